/*
 * Wraps an image message row in a list holder, adding nothing to the base holder's behaviour.
 */
package com.belsario.chat.android.easeui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowImage;

/**
 * Holder of an image row (format 4).
 */
public class EaseImageViewHolder extends EaseChatRowViewHolder {

    public EaseImageViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
    }

    /**
     * Each call builds a new EaseChatRowImage for the parent's context; isSender picks which side
     * it draws.
     */
    public static EaseChatRowViewHolder create(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        return new EaseImageViewHolder(new EaseChatRowImage(parent.getContext(), isSender), listener);
    }
}
