/*
 * Read-only wrapper where error_code and message give the outcome, and the nested ShareRecordData
 * carries only the shared card's page address.
 */
package com.belsario.chat.android.easeui.model;

/**
 * Answer of DIGITAL_SHARE_RECORD: the web page of the shared card.
 */
public class ShareRecordResponse {

    private int error_code;
    private String message;
    private ShareRecordData data;

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public ShareRecordData getData() {
        return data;
    }

    /**
     * Declared static, so its instances need no enclosing ShareRecordResponse.
     */
    public static class ShareRecordData {

        private String h5Url;

        public String getH5Url() {
            return h5Url;
        }
    }
}
