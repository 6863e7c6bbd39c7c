/*
 * Maps the navigation answer, which wraps its lists in two levels of data. Callers reach them
 * through getData().getData(), and a level absent from the JSON stays null, so each level needs a
 * null check.
 */
package com.belsario.newszys.mvp.model.entity;

/**
 * Answer of api/ydkpbj/getNagivateData: {data: {data: NavigateData}, error_code}.
 */
public class NavigateResponse {

    private DataBean data;
    /**
     * A text code, not a number, so compare it as a string.
     */
    private String error_code;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    /**
     * Middle level holding the navigation lists.
     */
    public static class DataBean {
        /**
         * The actual navigation lists; null when the inner "data" key is missing.
         */
        private NavigateData data;

        public NavigateData getData() {
            return data;
        }

        public void setData(NavigateData data) {
            this.data = data;
        }
    }
}
