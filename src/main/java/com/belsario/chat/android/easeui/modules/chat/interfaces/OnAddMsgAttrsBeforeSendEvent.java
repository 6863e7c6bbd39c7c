package com.belsario.chat.android.easeui.modules.chat.interfaces;

import com.hyphenate.chat.EMMessage;

/**
 * The easeui hook for adding attributes to a message before it is sent.
 */
public interface OnAddMsgAttrsBeforeSendEvent {

    /**
     * Called with the Hyphenate message just before it goes out.
     */
    void addMsgAttrsBeforeSend(EMMessage message);
}
