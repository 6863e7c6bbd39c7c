package com.belsario.newszys.mvp.model.entity;

/**
 * Inner data of a school backend login. code is text: "200" success, "40010" the password must be
 * changed at modifyPwdUrl, "40021" the phone must be registered at directUrl; status is the
 * message to show otherwise. yhm is the user's account name.
 */
public class OriginToken {

    private String access_token;
    /**
     * Text, so compare it with "200".equals(code); a numeric comparison never matches. "40010"
     * sends the user to modifyPwdUrl and "40021" to directUrl.
     */
    private String code;
    private String yhm;
    private String modifyPwdUrl;
    private String directUrl;
    /**
     * Only the message shown for codes other than those three.
     */
    private String status;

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

    public String getYhm() {
        return yhm;
    }

    public void setYhm(String yhm) {
        this.yhm = yhm;
    }

    public String getModifyPwdUrl() {
        return modifyPwdUrl;
    }

    public void setModifyPwdUrl(String modifyPwdUrl) {
        this.modifyPwdUrl = modifyPwdUrl;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
