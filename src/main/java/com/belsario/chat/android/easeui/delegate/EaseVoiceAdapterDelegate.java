/*
 * Claims messages whose format is "10" and builds voice rows for them.
 */
package com.belsario.chat.android.easeui.delegate;

import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.viewholder.EaseChatRowViewHolder;
import com.belsario.chat.android.easeui.viewholder.EaseVoiceViewHolder;
import com.belsario.chat.android.model.Message;

/**
 * Voice messages (format 10).
 */
public class EaseVoiceAdapterDelegate extends EaseMessageAdapterDelegate {

    @Override
    public boolean isForViewType(Message message) {
        // Exact string match on the format; any other value is left for later delegates or the
        // text fallback.
        return hasFormat(message, "10");
    }

    @Override
    public EaseChatRowViewHolder createViewHolder(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        // isSender selects the sent or received layout, and the listener handles the row's clicks.
        return EaseVoiceViewHolder.create(parent, isSender, listener);
    }
}
