/*
 * Claims formats "3" and "6" and builds text rows for them; the message adapter also uses it for
 * formats no delegate takes.
 */
package com.belsario.chat.android.easeui.delegate;

import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.viewholder.EaseChatRowViewHolder;
import com.belsario.chat.android.easeui.viewholder.EaseTextViewHolder;
import com.belsario.chat.android.model.Message;

/**
 * Text and quote-reply messages (formats 3 and 6).
 */
public class EaseTextAdapterDelegate extends EaseMessageAdapterDelegate {

    @Override
    public boolean isForViewType(Message message) {
        // Either listed format matches by exact string comparison; the adapter's fallback covers
        // everything else.
        return hasFormat(message, "3", "6");
    }

    @Override
    public EaseChatRowViewHolder createViewHolder(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        // isSender selects the sent or received layout, and the listener handles the row's clicks.
        return EaseTextViewHolder.create(parent, isSender, listener);
    }
}
