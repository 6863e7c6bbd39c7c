package com.belsario.chat.android.easeui.model;

/**
 * Answer of getFlowList: {code, success, message, data: FlowList}.
 */
public class FlowResponse {
    private int code;
    /**
     * Only code and data are mapped, the same shape as EmailResponse.
     */
    private FlowList data;

    public int getCode() {
        return code;
    }

    public FlowList getData() {
        return data;
    }
}
