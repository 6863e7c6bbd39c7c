package com.belsario.chat.android.model;

/**
 * A message for the open chat arrived over the socket (including the server's echo of a message this user
 * sent, and method "38" refresh orders); the chat screen adds or refreshes it.
 */
public class UpdateMessageEvent {

    private final Message message;

    /**
     * Holds the received message itself; the chat screen decides whether it is a new row or a
     * refresh.
     */
    public UpdateMessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
