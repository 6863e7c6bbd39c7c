/*
 * Wraps a merged chat record row in a list holder; the row view and click listener go to the base
 * holder as given.
 */
package com.belsario.chat.android.easeui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowMerge;

/**
 * Holder of a merged chat record row (format 11).
 */
public class EaseMergeViewHolder extends EaseChatRowViewHolder {

    public EaseMergeViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
    }

    /**
     * Builds a fresh EaseChatRowMerge per call; isSender selects its sent or received layout.
     */
    public static EaseChatRowViewHolder create(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        return new EaseMergeViewHolder(new EaseChatRowMerge(parent.getContext(), isSender), listener);
    }
}
