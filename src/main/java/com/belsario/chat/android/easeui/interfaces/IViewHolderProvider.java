/*
 * Lets a chat list hand off row creation: provideViewType maps a message to an integer view type,
 * and provideViewHolder builds a row holder for a given type, handing it the click listener and
 * the item style.
 */
package com.belsario.chat.android.easeui.interfaces;

import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.belsario.chat.android.easeui.model.styles.EaseMessageListItemStyle;
import com.belsario.chat.android.easeui.viewholder.EaseChatRowViewHolder;

public interface IViewHolderProvider {

    EaseChatRowViewHolder provideViewHolder(ViewGroup parent, int viewType, MessageListItemClickListener listener, EaseMessageListItemStyle messageListItemStyle);

    int provideViewType(EMMessage message);
}
