/*
 * Builds the contact card row for a sent or received message and wraps it in a holder; all binding
 * is inherited from EaseChatRowViewHolder.
 */
package com.belsario.chat.android.easeui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowCard;

/**
 * Holder of a contact card row (format 7).
 */
public class EaseCardViewHolder extends EaseChatRowViewHolder {

    public EaseCardViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
    }

    public static EaseChatRowViewHolder create(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        // The row itself is the item view, which lets the base constructor cast it to EaseChatRow.
        return new EaseCardViewHolder(new EaseChatRowCard(parent.getContext(), isSender), listener);
    }
}
