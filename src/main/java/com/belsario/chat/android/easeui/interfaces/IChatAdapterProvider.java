/*
 * Supplies the message adapter, typed to EMMessage, that a chat message list should use.
 */
package com.belsario.chat.android.easeui.interfaces;

import com.hyphenate.chat.EMMessage;
import com.belsario.chat.android.easeui.adapter.EaseBaseMessageAdapter;

public interface IChatAdapterProvider {
    EaseBaseMessageAdapter<EMMessage> provideMessageAdaper();
}
