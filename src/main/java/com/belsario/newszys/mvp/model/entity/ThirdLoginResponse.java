package com.belsario.newszys.mvp.model.entity;

/**
 * Answer of a WeChat/QQ login or bind at the login server. code "200" carries yhm and
 * access_token; "40011" means the account is not bound yet and carries the third-party profile
 * (bindType "sjwx"/"sjqq", openId, nickName, headImgurl); message explains other codes.
 */
public class ThirdLoginResponse {

    /**
     * Text: "200" fills yhm and access_token; "40011" fills the profile fields instead.
     */
    private String code;
    private String message;
    private String yhm;
    private String access_token;
    /**
     * Set only with "40011", as "sjwx" or "sjqq".
     */
    private String bindType;
    /**
     * openId, nickName and headImgurl describe the third-party account that is not bound yet.
     */
    private String openId;
    private String nickName;
    private String headImgurl;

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

    public String getYhm() {
        return yhm;
    }

    public void setYhm(String yhm) {
        this.yhm = yhm;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }
}
