package com.belsario.chat.android.easeui.modules.chat.presenter;

import android.net.Uri;

import com.hyphenate.chat.EMConversation;
import com.belsario.chat.android.easeui.modules.EaseBasePresenter;
import com.belsario.chat.android.easeui.modules.ILoadDataView;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.model.Message;

/**
 * Base for chat presenters: holds the conversation target and view, and declares every send,
 * resend, recall, delete and translate operation that the layout calls.
 */
public abstract class EaseHandleMessagePresenter extends EaseBasePresenter {
    // 聊天会话类型
    protected int chatType;

    protected String toChatUsername;
    protected IHandleMessageView mView;
    protected EMConversation conversation;

    public void setToChatUsername(String toChatUsername) {
        this.toChatUsername = toChatUsername;
    }

    @Override
    public void attachView(ILoadDataView mView) {
        // The cast throws ClassCastException if the view passed in does not implement
        // IHandleMessageView, so only handle-message views can be attached.
        this.mView = (IHandleMessageView) mView;
    }

    @Override
    public void detachView() {
        this.mView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is cleared after the base teardown, so nothing left running can reach a
        // destroyed view through mView.
        detachView();
    }

    /**
     * Both fields are overwritten together; setToChatUsername changes only the target and leaves
     * chatType as it was.
     */
    public void setupWithToUser(int chatType, String toChatUsername) {
        this.chatType = chatType;
        this.toChatUsername = toChatUsername;
    }

    // 会话类型 4 为群聊
    public boolean isGroupChat(){
        // Only chatType 4 counts as a group; every other value, including the default 0, is
        // treated as not group.
        return chatType == 4;
    }
    /**
     * 发送文本消息
     * @param content
     */
    public abstract void sendTextMessage(String content);
    /**
     * 发送文本消息
     * @param content message content
     * @param isNeedGroupAck is need group ack
     */
    public abstract void sendTextMessage(String content, boolean isNeedGroupAck);
    /**
     * 发送@类型消息
     * @param content 文本消息内容
     */
    public abstract void sendAtMessage(String content);
    /**
     * 发送大表情消息
     * @param content
     * @param path
     */
    public abstract void sendBigExpressionMessage(String content, String path);

    /**
     * 发送语音消息
     * @param fileEntity
     * @param id
     */
    public abstract void sendVoiceMessage(FileEntity fileEntity, String id);

    /**
     * 发送图片消息
     * @param imageUri
     * @param isOriginalImage
     */
    public abstract void sendImageMessage(Uri imageUri, boolean isOriginalImage);
    /**
     * 发送图片消息
     */
    public abstract void sendImageMessage(FileEntity fileEntity, String id);
    /**
     * 发送视频消息
     * @param videoUri
     * @param videoLength
     */
    public abstract void sendVideoMessage(Uri videoUri, int videoLength);
    /**
     * 发送文件消息
     * @param fileEntity
     */
    public abstract void sendFileMessage(FileEntity fileEntity, String id);

    /**
     * Coordinates are passed as raw doubles with no range check at this level.
     */
    public abstract void sendLocationMessage(double latitude, double longitude, String locationAddress, String imagePath);
    /**
     * 添加自定义消息属性
     */
    public abstract void addMessageAttributes(Message message);
    /**
     * 透传消息
     * @param action
     */
    public abstract void sendCmdMessage(String action);

    /**
     * Every typed send method builds a Message and ends here, so delivery and view callbacks live
     * in one place.
     */
    public abstract void sendMessage(Message message);
    /**
     * 重发消息
     */
    public abstract void resendMessage(Message message);

    /**
     * 撤回消息
     */
    public abstract void recallMessage(Message message);

    /**
     * delete message
     * @param message
     */
    public abstract void deleteMessage(Message message);

    /**
     * 消息翻译
     *
     * @param message     需要翻译的消息
     */
    public abstract void translateMessage(Message message, String curLanguage, boolean mLanguage);

    /**
     * 隐藏自己发送的消息的翻译内容
     *
     * @param message 当前需要隐藏翻译内容消息
     */
    public abstract void hideTranslate(Message message);

    /**
     * 发送引用消息
     *
     * @param content 消息内容
     * @param json    消息体
     */
    public abstract void sendQuoteMessage(String content, String json);
}
