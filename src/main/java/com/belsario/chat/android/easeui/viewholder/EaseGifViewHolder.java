/*
 * Wraps a GIF sticker row in a list holder, passing the row view and item click listener to the
 * base holder unchanged.
 */
package com.belsario.chat.android.easeui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowGifXz;

/**
 * Holder of a GIF sticker row (format 12).
 */
public class EaseGifViewHolder extends EaseChatRowViewHolder {

    public EaseGifViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
    }

    /**
     * Each call builds a fresh EaseChatRowGifXz on the parent's context; isSender picks the sent
     * or received side.
     */
    public static EaseChatRowViewHolder create(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        return new EaseGifViewHolder(new EaseChatRowGifXz(parent.getContext(), isSender), listener);
    }
}
