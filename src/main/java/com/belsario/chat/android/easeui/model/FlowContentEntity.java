package com.belsario.chat.android.easeui.model;

/**
 * The content JSON of a flow notice: title, text and the page that handles it.
 */
public class FlowContentEntity {
    /**
     * Parsed from FlowEntity.content, not sent as a field of its own.
     */
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
