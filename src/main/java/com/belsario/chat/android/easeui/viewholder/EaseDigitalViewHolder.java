/*
 * Creates a digital card row, on the side chosen by isSender, as a fresh view for each holder, and
 * leaves binding and clicks to EaseChatRowViewHolder.
 */
package com.belsario.chat.android.easeui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowDigital;

/**
 * Holder of a digital card row (format 9).
 */
public class EaseDigitalViewHolder extends EaseChatRowViewHolder {

    public EaseDigitalViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
    }

    public static EaseChatRowViewHolder create(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        // parent only supplies the Context; the row is not attached to it here, since RecyclerView
        // adds the item view itself.
        return new EaseDigitalViewHolder(new EaseChatRowDigital(parent.getContext(), isSender), listener);
    }
}
