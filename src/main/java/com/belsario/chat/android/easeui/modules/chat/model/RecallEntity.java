package com.belsario.chat.android.easeui.modules.chat.model;

/**
 * Extra of a recall notice (method 8): the recalled text, offered back to its sender for re-editing.
 */
public class RecallEntity {
    /**
     * Null when the notice carries no text, leaving nothing to re-edit.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
