/*
 * Claims messages whose format is "12" and builds GIF sticker rows for them.
 */
package com.belsario.chat.android.easeui.delegate;

import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.viewholder.EaseChatRowViewHolder;
import com.belsario.chat.android.easeui.viewholder.EaseGifViewHolder;
import com.belsario.chat.android.model.Message;

/**
 * GIF stickers (format 12).
 */
public class EaseGifAdapterDelegate extends EaseMessageAdapterDelegate {

    @Override
    public boolean isForViewType(Message message) {
        // Exact string match on the format; any other value is left for later delegates or the
        // text fallback.
        return hasFormat(message, "12");
    }

    @Override
    public EaseChatRowViewHolder createViewHolder(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        // isSender selects the sent or received layout, and the listener handles the row's clicks.
        return EaseGifViewHolder.create(parent, isSender, listener);
    }
}
