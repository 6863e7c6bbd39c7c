package com.belsario.newszys.mvp.model.entity;

/**
 * Answer of the school backend's api/ydkpbj/getBasicdata: the school record, or an error code and
 * message when it is missing.
 */
public class SchoolInfoResponse {

    /**
     * Null on failure; error_code and message then explain why.
     */
    private SchoolInfo data;
    /**
     * Text, so compare it as a string.
     */
    private String error_code;
    private String message;

    public SchoolInfo getData() {
        return data;
    }

    public void setData(SchoolInfo data) {
        this.data = data;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
