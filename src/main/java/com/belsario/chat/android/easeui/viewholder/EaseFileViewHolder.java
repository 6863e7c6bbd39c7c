/*
 * Wraps a file message row in a list holder; the base holder gets the row view and the item click
 * listener.
 */
package com.belsario.chat.android.easeui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowFile;

/**
 * Holder of a file row (format 5).
 */
public class EaseFileViewHolder extends EaseChatRowViewHolder {

    public EaseFileViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
    }

    /**
     * Each call builds a new EaseChatRowFile; isSender selects its sent or received layout.
     */
    public static EaseChatRowViewHolder create(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        return new EaseFileViewHolder(new EaseChatRowFile(parent.getContext(), isSender), listener);
    }
}
