/*
 * Listener for message list events, covering avatar and bubble clicks, resend requests and
 * multi-select toggles. It also receives a message's send lifecycle: creation, progress, then
 * success or an error with a code and text.
 */
package com.belsario.chat.android.easeui.interfaces;

import android.view.View;

import com.belsario.chat.android.model.Message;

public interface MessageListItemClickListener {
    void onUserAvatarClick(Message msg);

    void onUserAvatarLongClick(Message msg);

    /**
     * 消息气泡被点击
     * @param message
     * @return 如果为true，则后续事件不再处理
     *          如果为false，则后续程序会处理原生自带的处理逻辑
     */
    boolean onBubbleClick(Message message);

    boolean onSubBubbleClick(Message message);

    boolean onBubbleLongClick(View view, Message message);

    boolean onResendClick(Message message);

    void onMultiChooseClick(Message message, boolean checked);

    void onMessageCreate(Message message);

    void onMessageSuccess(Message message);

    void onMessageError(Message message, int code, String error);

    void onMessageInProgress(Message message, int progress);
}
