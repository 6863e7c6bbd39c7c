package com.belsario.newszys.mvp.model.entity;

import java.util.List;

/**
 * A news list answer: the items handed to NewsContract.View.initNews.
 */
public class News {

    /**
     * Null, not an empty list, when the answer has no data key.
     */
    private List<NewsDetail> data;

    public List<NewsDetail> getData() {
        return data;
    }

    public void setData(List<NewsDetail> data) {
        this.data = data;
    }
}
