/*
 * Declares what a host may do with the chat layout: reach its message list and input menu, send
 * each kind of message, act on shown messages and register listeners. Several sends come in two
 * forms, one taking raw input (path, Uri) and one taking a FileEntity with an id.
 */
package com.belsario.chat.android.easeui.modules.chat.interfaces;

import android.net.Uri;

import com.belsario.chat.android.easeui.modules.chat.EaseChatInputMenu;
import com.belsario.chat.android.easeui.modules.chat.EaseChatMessageListLayout;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.model.Message;

/**
 * The chat layout as its host uses it: its two parts (message list, input menu), the sends and the
 * listeners.
 */
public interface IChatLayout {

    EaseChatMessageListLayout getChatMessageListLayout();

    EaseChatInputMenu getChatInputMenu();

    String getInputContent();

    void turnOnTypingMonitor(boolean turnOn);

    void sendTextMessage(String content);

    /**
     * Same as the one-argument form, plus a group acknowledgement flag.
     */
    void sendTextMessage(String content, boolean isNeedGroupAck);

    void sendAtMessage(String content);

    void sendBigExpressionMessage(String name, String identityCode);

    /** A recorded voice file, before upload. */
    void sendVoiceMessage(String filePath, int length);

    /** An uploaded voice file; id is the local message id of its placeholder. */
    void sendVoiceMessage(FileEntity entity, String id);

    /**
     * Takes the same (FileEntity, id) pair as the uploaded-voice overload, and sendFileMessage
     * does too.
     */
    void sendImageMessage(FileEntity entity, String id);

    void sendImageMessage(Uri imageUri, boolean sendOriginalImage);

    void sendLocationMessage(double latitude, double longitude, String locationAddress, String buildingName);

    void sendVideoMessage(Uri videoUri, int videoLength);

    void sendFileMessage(FileEntity entity, String id);

    void sendMessage(Message message);

    void resendMessage(Message message);

    void deleteMessage(Message message);

    void recallMessage(Message message);

    void translateMessage(Message message, boolean showTranslationFailedTip);

    void hideTranslate(Message message);

    void addMessageAttributes(Message message);

    void setOnChatLayoutListener(OnChatLayoutListener listener);

    void setOnChatRecordTouchListener(OnChatRecordTouchListener listener);

    /**
     * Registers one listener per setter, each for its own kind of event.
     */
    void setOnRecallMessageResultListener(OnRecallMessageResultListener listener);

    void setOnAddMsgAttrsBeforeSendEvent(OnAddMsgAttrsBeforeSendEvent sendMsgEvent);

    void setOnTranslateListener(OnTranslateMessageListener listener);
}
