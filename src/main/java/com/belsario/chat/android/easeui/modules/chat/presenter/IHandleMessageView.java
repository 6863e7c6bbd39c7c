package com.belsario.chat.android.easeui.modules.chat.presenter;

import com.belsario.chat.android.easeui.modules.ILoadDataView;
import com.belsario.chat.android.model.Message;

/**
 * The view of EaseHandleMessagePresenter (the chat layout): told how each send went.
 */
public interface IHandleMessageView extends ILoadDataView {

    void createThumbFileFail(String reason);

    /**
     * Only a reason arrives, with no message, so the view cannot tell which send failed.
     */
    void sendMessageFail(String reason);

    /** The message was handed to the socket. */
    void sendMessageFinish(Message message);

    void deleteLocalMessageSuccess(Message message);

    /**
     * Same arguments as OnRecallMessageResultListener.recallFail, so they can be passed straight
     * on.
     */
    void recallMessageFail(int code, String reason);

    void recallMessageFinish(Message message);

    void addMsgAttrBeforeSend(Message message);

    void onPresenterMessageInProgress(Message message, int progress);

    void onPresenterMessageSuccess(Message message);

    void onPresenterMessageError(Message message, int code, String errorMsg);

    void translateMessageSuccess(Message message);

    void translateMessageFail(Message message, int code, String error);
}
