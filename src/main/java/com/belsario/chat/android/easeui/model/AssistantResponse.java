package com.belsario.chat.android.easeui.model;

/**
 * Answer of SEND_ASSISTANT_LIST: a page of the user's mass messages.
 */
public class AssistantResponse {

    /**
     * code carries the status; data holds the page.
     */
    private int code;
    private AssistantData data;

    public int getCode() {
        return code;
    }

    public AssistantData getData() {
        return data;
    }
}
