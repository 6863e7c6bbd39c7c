package com.belsario.newszys.mvp.model.entity;

/**
 * Token answer of the login server (mobile/getAccessToken, refresh_token, validate_token). code is
 * text: "200" is success, "40003" a rejected token; message gives the reason otherwise.
 */
public class ResponseAccessToken {

    private String access_token;
    /**
     * Text: compare it with "200" or "40003" as strings; a numeric comparison never matches.
     */
    private String code;
    private String message;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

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
