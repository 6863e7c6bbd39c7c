/*
 * Wraps an EaseChatRow as a RecyclerView item. The constructor stretches the row to full width,
 * and setData passes each message, its position, the click listener and this holder (as callback)
 * to the row's setUpView.
 */
package com.belsario.chat.android.easeui.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRow;
import com.belsario.chat.android.model.Message;

/**
 * Holds one chat row (the item view) and binds messages to it.
 */
public class EaseChatRowViewHolder extends RecyclerView.ViewHolder implements EaseChatRow.EaseChatRowActionCallback {
    private final EaseChatRow chatRow;
    private final MessageListItemClickListener itemClickListener;

    public EaseChatRowViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView);
        // The rows are built in code with no layout params from a parent, so full width and
        // content height are set here.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // itemView must be an EaseChatRow; any other view fails here with a ClassCastException.
        this.chatRow = (EaseChatRow) itemView;
        this.itemClickListener = itemClickListener;
    }

    public void setData(Message message, int position) {
        // A reused row must not report the previous message's selection when it is reset.
        CheckBox checkBox = itemView.findViewById(R.id.cb_multi);
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(null);
        }
        chatRow.setUpView(message, position, itemClickListener, this);
    }

    public EaseChatRow getChatRow() {
        return chatRow;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * Bubble clicks reported by the row end here with no action.
     */
    @Override
    public void onBubbleClick(Message message) {
    }
}
