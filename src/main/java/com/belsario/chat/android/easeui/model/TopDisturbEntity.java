/*
 * Carries six String fields, among them the isTop and isDisturb flags and a chatKey, through plain
 * getters and setters with no logic.
 */
package com.belsario.chat.android.easeui.model;

public class TopDisturbEntity {

    private String messageType;
    /**
     * The method field is only stored; the class never invokes or interprets it.
     */
    private String method;
    /**
     * isTop and isDisturb are Strings rather than booleans, so callers must agree on the text
     * values, and the class accepts any string or null.
     */
    private String isTop;
    private String chatKey;
    private String remark;
    private String isDisturb;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getChatKey() {
        return chatKey;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIsDisturb() {
        return isDisturb;
    }

    public void setIsDisturb(String isDisturb) {
        this.isDisturb = isDisturb;
    }
}
