package com.belsario.chat.android.easeui.delegate;

import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.viewholder.EaseChatRowViewHolder;
import com.belsario.chat.android.model.Message;

/**
 * One kind of chat row in the message adapter: which messages it shows, and its view holder.
 */
public abstract class EaseMessageAdapterDelegate {

    /**
     * The adapter uses the first delegate that returns true, in the order it added them.
     */
    public abstract boolean isForViewType(Message message);

    public abstract EaseChatRowViewHolder createViewHolder(ViewGroup parent, boolean isSender,
                                                           MessageListItemClickListener listener);

    /** Whether the message has one of these formats. */
    protected static boolean hasFormat(Message message, String... formats) {
        for (String format : formats) {
            // format.equals(...) is false for a null format; with no formats given the result is
            // false.
            if (format.equals(message.getFormat())) {
                return true;
            }
        }
        return false;
    }
}
