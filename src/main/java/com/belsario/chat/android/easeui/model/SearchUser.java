/*
 * Mutable holder for one user entry in search results, with six String fields behind getters and
 * setters and no validation or defaults.
 */
package com.belsario.chat.android.easeui.model;

public class SearchUser {
    /**
     * Nothing here makes userId unique or non-null. Since equals is not overridden, comparing two
     * entries means comparing this field explicitly.
     */
    private String userId;
    private String xm;
    private String avatar;
    private String bmmc;//部门名称
    private String jgdm;//机构代码

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBmmc() {
        return bmmc;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }

    public String getJgdm() {
        return jgdm;
    }

    public void setJgdm(String jgdm) {
        this.jgdm = jgdm;
    }

    private String chatKey;

    public String getChatKey() {
        return chatKey;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }
}
