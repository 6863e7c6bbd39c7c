/*
 * Claims messages whose format is "9" and builds digital business card rows for them.
 */
package com.belsario.chat.android.easeui.delegate;

import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.viewholder.EaseChatRowViewHolder;
import com.belsario.chat.android.easeui.viewholder.EaseDigitalViewHolder;
import com.belsario.chat.android.model.Message;

/**
 * Digital business cards (format 9).
 */
public class EaseDigitalAdapterDelegate extends EaseMessageAdapterDelegate {

    @Override
    public boolean isForViewType(Message message) {
        // Exact string match on the format; anything else is left for later delegates or the text
        // fallback.
        return hasFormat(message, "9");
    }

    @Override
    public EaseChatRowViewHolder createViewHolder(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        // isSender selects the sent or received layout, and the listener handles the row's clicks.
        return EaseDigitalViewHolder.create(parent, isSender, listener);
    }
}
