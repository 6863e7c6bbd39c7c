/*
 * Gson model of the getMergeForward reply: a status code at the top level, and a nested
 * MergeDetail holding the merged record's id, title and content text.
 */
package com.belsario.chat.android.easeui.modules.conversation.model;

/**
 * Answer of getMergeForward: data.contentText is a JSON array of the merged record's messages.
 */
public class MergeDetailRes {
    /**
     * There are no setters, because Gson fills the fields by reflection. A missing key leaves code
     * at 0 and data null.
     */
    private int code;
    private MergeDetail data;

    public int getCode() {
        return code;
    }

    public MergeDetail getData() {
        return data;
    }

    public static class MergeDetail {
        private String id;
        private String title;
        private String contentText;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContentText() {
            return contentText;
        }
    }
}
