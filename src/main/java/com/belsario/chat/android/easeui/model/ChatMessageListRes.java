/*
 * Read-only envelope around one chat history page: code, success and message give the outcome, and
 * data holds the messages and cursor.
 */
package com.belsario.chat.android.easeui.model;

/**
 * Answer of the chat history lists (getPrivateChat, getGroupChat, fileAssistantList).
 */
public class ChatMessageListRes {
    private int code;
    private boolean success;
    private String message;
    /**
     * Nothing in this class assigns it, so it may be null.
     */
    private ChatMessageListData data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ChatMessageListData getData() {
        return data;
    }
}
