package com.belsario.chat.android.easeui.model;

/**
 * One school e-mail notice of getEmailList. content is a JSON string
 * ({@link com.belsario.chat.android.easeui.modules.conversation.model.EmailEntity}: sender, subject,
 * address); contentType "0" means read.
 */
public class EmailEntity {
    /**
     * JSON text for the conversation EmailEntity, a different class with the same name.
     */
    private String content;
    private String contentType;
    private String createdTime;

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Settable so the read state can change on the device.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}
