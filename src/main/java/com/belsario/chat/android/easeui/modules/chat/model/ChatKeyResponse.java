/*
 * Holder for the chat-key answer, filled from JSON and only read: code, success and message
 * describe the outcome, and the key sits one level down in Data.
 */
package com.belsario.chat.android.easeui.modules.chat.model;

/**
 * Answer of api/chatMessage/getChatKey: the key of the conversation between two users.
 */
public class ChatKeyResponse {
    private int code;
    private boolean success;
    private String message;
    /**
     * Stays null when the answer has no data object, so the key is reached as
     * getData().getChatKey() only after a null check.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String chatKey;

        public String getChatKey() {
            return chatKey;
        }
    }
}
