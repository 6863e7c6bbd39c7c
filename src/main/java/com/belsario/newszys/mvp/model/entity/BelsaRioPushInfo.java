/*
 * Holds seven plain string values for one pushed message. The class has no logic, checks or
 * defaults, so every field is null until its setter runs. Callers must handle a missing value
 * themselves.
 */
package com.belsario.newszys.mvp.model.entity;

/**
 * Getters and setters map one-to-one onto the fields and keep their names as spelled. xxbh has no
 * helper to interpret it, so any code that reads it must parse the text on its own.
 */
public class BelsaRioPushInfo {

    private String xxbh;
    private String title;
    private String fileName;
    private String exName;
    private String msgDisplay;
    private String msgUrl;
    private String content;

    public String getXxbh() {
        return xxbh;
    }

    public void setXxbh(String xxbh) {
        this.xxbh = xxbh;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExName() {
        return exName;
    }

    public void setExName(String exName) {
        this.exName = exName;
    }

    public String getMsgDisplay() {
        return msgDisplay;
    }

    public void setMsgDisplay(String msgDisplay) {
        this.msgDisplay = msgDisplay;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
