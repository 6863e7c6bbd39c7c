/*
 * Wraps a group card row in a list holder; all binding and tap handling comes from the base
 * holder.
 */
package com.belsario.chat.android.easeui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowGroup;

/**
 * Holder of a group card row (format 8).
 */
public class EaseGroupCardViewHolder extends EaseChatRowViewHolder {

    public EaseGroupCardViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
    }

    /**
     * Builds a new EaseChatRowGroup with the parent's context; isSender selects the sent or
     * received layout.
     */
    public static EaseChatRowViewHolder create(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        return new EaseGroupCardViewHolder(new EaseChatRowGroup(parent.getContext(), isSender), listener);
    }
}
