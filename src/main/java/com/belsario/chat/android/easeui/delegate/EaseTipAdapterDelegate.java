/*
 * Decides by method and message type instead of by format, so notices show as tip rows whatever
 * format they carry.
 */
package com.belsario.chat.android.easeui.delegate;

import android.view.ViewGroup;

import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.viewholder.EaseChatRowViewHolder;
import com.belsario.chat.android.easeui.viewholder.EaseTipViewHolder;
import com.belsario.chat.android.model.Message;

/**
 * Tip rows, whatever their format: recall notices (method 8), and in single, group and system chats
 * the friend and group changes (methods 7, 2, 5, 10, 400).
 */
public class EaseTipAdapterDelegate extends EaseMessageAdapterDelegate {

    @Override
    public boolean isForViewType(Message message) {
        String method = message.getMethod();
        String type = message.getMessageType();
        // A recall notice is a tip whatever its message type.
        if ("8".equals(method)) {
            return true;
        }
        // Otherwise both parts must hold, the type and the method: e.g. type "4" with method "5"
        // is a tip, while type "4" with method "3" is not.
        return ("3".equals(type) || "4".equals(type) || "400".equals(type))
                && ("7".equals(method) || "2".equals(method) || "5".equals(method)
                || "10".equals(method) || "400".equals(method));
    }

    @Override
    public EaseChatRowViewHolder createViewHolder(ViewGroup parent, boolean isSender, MessageListItemClickListener listener) {
        // isSender selects the sent or received layout, and the listener handles the row's clicks.
        return EaseTipViewHolder.create(parent, isSender, listener);
    }
}
