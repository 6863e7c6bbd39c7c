package com.belsario.chat.android.easeui.modules.chat.interfaces;

/**
 * Told when a recall fails.
 */
public interface OnRecallMessageResultListener {

    /**
     * Only failures are reported; a recall that succeeds calls nothing here.
     */
    void recallFail(int code, String reason);
}
