package com.belsario.newszys.mvp.model.entity;

/**
 * Outer answer of the school backend's token calls (api/ydkpbj/getToken, getUserToken): the token
 * data, or an error code and message when data is missing.
 */
public class OriginLoginOne {

    /**
     * Null on failure; error_code and message then give the reason.
     */
    private OriginToken data;
    /**
     * Text, so compare it as a string.
     */
    private String error_code;
    private String message;

    public OriginToken getData() {
        return data;
    }

    public void setData(OriginToken data) {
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
