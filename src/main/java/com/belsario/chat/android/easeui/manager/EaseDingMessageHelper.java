package com.belsario.chat.android.easeui.manager;

import java.util.List;

/**
 * Group read receipts ("ding" messages).
 */
public class EaseDingMessageHelper {

    /**
     * Told the ids of the users who have read a message so far.
     */
    public interface IAckUserUpdateListener {
        /**
         * Receives user ids; the list may change as more users read the message.
         */
        void onUpdate(List<String> list);
    }
}
