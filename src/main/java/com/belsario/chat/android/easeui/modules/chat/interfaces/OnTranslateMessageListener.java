/*
 * Callback pair for a message translation: the message alone on success, or with an error code and
 * text on failure.
 */
package com.belsario.chat.android.easeui.modules.chat.interfaces;

import com.hyphenate.chat.EMMessage;

/**
 * The easeui translation results.
 */
public interface OnTranslateMessageListener {

    void translateMessageSuccess(EMMessage message);

    void translateMessageFail(EMMessage message, int code, String error);
}
