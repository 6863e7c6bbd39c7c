package com.belsario.chat.android.easeui.modules.chat.model;

/**
 * One preview line of a merged chat record: who sent it and its text.
 */
public class MergeContentEntity {
    /**
     * Both fields have no setter and stay null when the JSON lacks them.
     */
    private String sender;
    private String text;

    public String getSender() {
        return sender;
    }

    public String getText() {
        return text;
    }
}
