package com.belsario.newszys.mvp.model.entity;

/**
 * One news item: its title and the page that shows it.
 */
public class NewsDetail {

    /**
     * Field names must equal the JSON keys, since nothing maps them otherwise.
     */
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
