package com.belsario.newszys.mvp.model.entity;

/**
 * Answer of mobile/getAppid at the login server, handed whole to the login screen; code is text,
 * "200" on success, message explains a failure.
 */
public class WxQQEntity {

    /**
     * Text, so compare it with "200" as a string; on any other code, message gives the reason.
     */
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
