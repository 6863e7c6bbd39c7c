/*
 * Holds three string values from a binding-status reply: code, sfbdsjwx and sfbdsjqq. None of them
 * is parsed, so callers must compare the raw text.
 */
package com.belsario.newszys.mvp.model.entity;

//获取第三方账号的绑定状态
public class ThirdBindState {
    private String code;
    private String sfbdsjwx;
    private String sfbdsjqq;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSfbdsjwx() {
        return sfbdsjwx;
    }

    public void setSfbdsjwx(String sfbdsjwx) {
        this.sfbdsjwx = sfbdsjwx;
    }

    public String getSfbdsjqq() {
        return sfbdsjqq;
    }

    public void setSfbdsjqq(String sfbdsjqq) {
        this.sfbdsjqq = sfbdsjqq;
    }

}
