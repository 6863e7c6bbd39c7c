package com.belsario.chat.android.model;

/**
 * The open chat has a new title (e.g. a renamed group); the chat screen shows getMessage() as its title.
 */
public class UpdateTitleEvent {

    private final String message;

    /**
     * The new title text, which the chat screen shows as it is.
     */
    public UpdateTitleEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
