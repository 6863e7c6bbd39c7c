package com.belsario.chat.android.easeui.modules.chat.interfaces;

import android.view.View;

import com.belsario.chat.android.model.Message;

/**
 * What the chat layout hands on to its host (the chat fragment): taps on rows, recorded voice, extend
 * menu items, errors and finished sends.
 */
public interface OnChatLayoutListener {

    boolean onBubbleClick(Message message);

    /** The quote inside a reply, or the "重新编辑" link of a recall notice. */
    boolean onSubBubbleClick(Message message);

    boolean onBubbleLongClick(View v, Message message);

    /**
     * A row's selection changed in multi-select.
     */
    void onMessageMultiClick(Message message, boolean isSelected);

    void onUserAvatarClick(Message message);

    /**
     * In group chats this is where a mention is started.
     */
    void onUserAvatarLongClick(Message message);

    void onChatExtendMenuItemClick(View view, int itemId);

    void onTextChanged(CharSequence s, int start, int before, int count);

    /**
     * A finished recording: the file path and its length.
     */
    void sendVoiceMessage(String voicePath, int voiceTimeLength);

    void onChatError(int code, String errorMsg);

    /**
     * A send that finished.
     */
    void onChatSuccess(Message message);

    /** The other side started or stopped typing (single chats). */
    default void onOtherTyping(String action) {
    }
}
