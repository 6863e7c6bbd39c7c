/*
 * Claims messages whose format is "4" and builds image rows for them.
 */
package com.belsario.chat.android.easeui.delegate;

import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.viewholder.EaseChatRowViewHolder;
import com.belsario.chat.android.easeui.viewholder.EaseImageViewHolder;
import com.belsario.chat.android.model.Message;

/**
 * Image messages (format 4).
 */
public class EaseImageAdapterDelegate extends EaseMessageAdapterDelegate {

    @Override
    public boolean isForViewType(Message message) {
        // Exact string match on the format; any other value is left for later delegates or the
        // text fallback.
        return hasFormat(message, "4");
    }

    @Override
    public EaseChatRowViewHolder createViewHolder(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        // isSender selects the sent or received layout, and the listener handles the row's clicks.
        return EaseImageViewHolder.create(parent, isSender, listener);
    }
}
