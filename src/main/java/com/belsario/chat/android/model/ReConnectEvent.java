package com.belsario.chat.android.model;

/**
 * Asks for a message to be sent again (posted by the chat row's timeout and the "重发" menu); the socket
 * connector subscribes and resends it.
 */
public class ReConnectEvent {

    /**
     * The message to resend, as the poster holds it; the event does not copy it.
     */
    private final Message message;

    public ReConnectEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
