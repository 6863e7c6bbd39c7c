/*
 * Claims messages whose format is "7" and builds contact-card rows for them.
 */
package com.belsario.chat.android.easeui.delegate;

import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.viewholder.EaseChatRowViewHolder;
import com.belsario.chat.android.easeui.viewholder.EaseCardViewHolder;
import com.belsario.chat.android.model.Message;

/**
 * Contact cards (format 7).
 */
public class EaseCardAdapterDelegate extends EaseMessageAdapterDelegate {

    @Override
    public boolean isForViewType(Message message) {
        // The format is compared as an exact string, so a format not equal to "7" is left for
        // later delegates or the text fallback.
        return hasFormat(message, "7");
    }

    @Override
    public EaseChatRowViewHolder createViewHolder(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        // isSender selects the sent or received layout, and the listener handles the row's clicks.
        return EaseCardViewHolder.create(parent, isSender, listener);
    }
}
