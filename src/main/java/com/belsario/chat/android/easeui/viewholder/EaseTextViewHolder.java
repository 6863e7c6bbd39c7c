/*
 * Wraps an EaseChatRowText in a list holder and passes the row view and item click listener to the
 * base holder.
 */
package com.belsario.chat.android.easeui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowText;

/**
 * Holder of a text or quote-reply row (formats 3 and 6).
 */
public class EaseTextViewHolder extends EaseChatRowViewHolder {

    public EaseTextViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
    }

    /**
     * Builds a new row on the parent's context per call; isSender selects the sent or received
     * layout.
     */
    public static EaseChatRowViewHolder create(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        return new EaseTextViewHolder(new EaseChatRowText(parent.getContext(), isSender), listener);
    }
}
