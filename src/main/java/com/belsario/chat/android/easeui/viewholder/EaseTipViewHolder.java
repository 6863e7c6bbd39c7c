/*
 * Wraps an EaseChatRowCustom in a list holder; the base holder receives the row and the click
 * listener.
 */
package com.belsario.chat.android.easeui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowCustom;

/**
 * Holder of a tip row: recall notices and group or friend changes.
 */
public class EaseTipViewHolder extends EaseChatRowViewHolder {

    public EaseTipViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
    }

    /**
     * Each call builds a new row for the parent's context; isSender is passed on to the row.
     */
    public static EaseChatRowViewHolder create(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        return new EaseTipViewHolder(new EaseChatRowCustom(parent.getContext(), isSender), listener);
    }
}
