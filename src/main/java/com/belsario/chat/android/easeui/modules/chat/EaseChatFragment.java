/*
 * Runs one chat screen: it reads the conversation arguments, makes itself the listener for the
 * EaseChatLayout it inflates, and turns taps, long presses and picker results into outgoing
 * messages. Each outgoing image, file, voice, card or contact recommendation is first saved
 * locally through DataUtils with a generated id and notReceived set to true, and shown at once. It
 * is then uploaded or posted with OkGo, and a failed upload deletes that local row by the same id.
 * Incoming changes arrive as UpdateMessageEvent on the simple EventBus, registered in
 * onViewCreated and unregistered in onDestroy. Much of the shared state lives in SpTools
 * preferences rather than in fields: CONVERTYPE and CHATKEY decide how each outgoing message is
 * addressed, and MULTICHOOSE blocks long presses while multi-select is on.
 */
package com.belsario.chat.android.easeui.modules.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.belsario.chat.R;
import com.belsario.chat.android.CIMPushManager;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.customcamera.CameraActivity;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.filepicker.FileSizeUtil;
import com.belsario.chat.android.easeui.interfaces.MultiChooseClickListener;
import com.belsario.chat.android.easeui.interfaces.NoticeChangeInterface;
import com.belsario.chat.android.easeui.model.DigitalEntity;
import com.belsario.chat.android.easeui.model.DigitalResponse;
import com.belsario.chat.android.easeui.model.GroupContentEntity;
import com.belsario.chat.android.easeui.model.InGroupResponse;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.interfaces.OnAddMsgAttrsBeforeSendEvent;
import com.belsario.chat.android.easeui.modules.chat.interfaces.OnChatLayoutListener;
import com.belsario.chat.android.easeui.modules.chat.interfaces.OnChatRecordTouchListener;
import com.belsario.chat.android.easeui.modules.chat.interfaces.OnMenuChangeListener;
import com.belsario.chat.android.easeui.modules.chat.interfaces.OnTranslateMessageListener;
import com.belsario.chat.android.easeui.modules.chat.model.ExtraEntity;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntityResponse;
import com.belsario.chat.android.easeui.modules.chat.model.MergeContent;
import com.belsario.chat.android.easeui.modules.chat.model.MergeExtra;
import com.belsario.chat.android.easeui.modules.chat.model.QuoteEntity;
import com.belsario.chat.android.easeui.modules.chat.model.RecallEntity;
import com.belsario.chat.android.easeui.modules.contact.ContactDetailActivity;
import com.belsario.chat.android.easeui.modules.contact.ForwardActivity;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.modules.conversation.MergeDetailActivity;
import com.belsario.chat.android.easeui.modules.digital.DigitalCardInfoActivity;
import com.belsario.chat.android.easeui.modules.digital.DigitalVisitDetailActivity;
import com.belsario.chat.android.easeui.modules.group.JoinGroupActivity;
import com.belsario.chat.android.easeui.modules.menu.EasePopupWindowHelper;
import com.belsario.chat.android.easeui.modules.menu.MenuItemBean;
import com.belsario.chat.android.easeui.ui.EaseBaiduMapActivity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseFragment;
import com.belsario.newszys.utils.AESEncrypt;
import com.belsario.chat.android.easeui.utils.ChatTimeUtils;
import com.belsario.chat.android.easeui.utils.EaseCommonUtils;
import com.belsario.chat.android.easeui.utils.QPopuWindow;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowVoicePlayer;
import com.belsario.chat.android.easeui.widget.imageviewer.ImageViewer;
import com.belsario.chat.android.easeui.widget.imageviewer.loader.GlideImageLoader;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.model.ReConnectEvent;
import com.belsario.chat.android.model.UpdateMessageEvent;
import com.belsario.chat.android.photopicker.PhotoPicker;
import com.belsario.chat.android.utils.SpTools;
import com.belsario.chat.android.utils.selectable.SelectableOnChangeListener;
import com.belsario.chat.android.utils.selectable.SelectableTextHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements six listener interfaces so chatLayout can call back into it. The EMMessage-based
 * callbacks near the end are left empty or return false; the Message-based ones do the work.
 */
public class EaseChatFragment extends EaseBaseFragment implements
        OnChatLayoutListener,
        OnMenuChangeListener,
        OnAddMsgAttrsBeforeSendEvent,
        OnChatRecordTouchListener,
        OnTranslateMessageListener, MultiChooseClickListener {


    /**
     * Request codes for startActivityForResult. onActivityResult matches on these values to pick
     * one handler, so each must stay distinct from the others.
     */
    protected static final int REQUEST_CODE_MAP = 1;
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    protected static final int REQUEST_CODE_DING_MSG = 4;
    private static final String TAG = "EaseChatFragment";
    protected static final int REQUEST_CODE_SELECT_VIDEO = 11;
    protected static final int REQUEST_CODE_SELECT_FILE = 12;
    protected File cameraFile;
    /**
     * Set by initArguments from the fragment arguments before the view is inflated. Each is null
     * when its key is missing, except chatType, which falls back to 3.
     */
    public String conversationId;
    /**
     * Compared with the stored USERNAME when a message is built; equality selects the
     * self-addressed message type, and otherwise it is used as the receiver.
     */
    public String toChatId;
    public String historyMsgId;
    /**
     * In the shown code only recommendFriend reads this, where 4 switches the request to send a
     * group id instead of a receiver. Message addressing elsewhere reads CONVERTYPE from SpTools
     * instead.
     */
    public int chatType;
    public boolean isRoam;
    private String recommendId, recommendName, recommendPic;
    /**
     * Optional outer listener. Only avatar long clicks, chat errors and a map result without an
     * address are forwarded, each after a null check.
     */
    private OnChatLayoutListener listener;
    public String messageId;

    public boolean isMessageInit;
    public EaseChatLayout chatLayout;

    /**
     * Taken from the host activity in onAttach and used to change the shown title when a method
     * "10" event arrives for this chat.
     */
    private NoticeChangeInterface mNoticeChangeInterface;

    /**
     * Messages picked in multi-select mode, kept oldest first by onMessageMultiClick. Cleared
     * whenever the mode is entered and handed whole to ForwardActivity by the bottom bar.
     */
    private final List<Message> multiChooseList = new ArrayList<>();

    /**
     * Entry point for pushed updates posted on the simple EventBus; only called between register
     * in onViewCreated and unregister in onDestroy, so chatLayout is already set.
     */
    @Subscriber
    public void RefreshMessage(UpdateMessageEvent event) {
        Message message = event.getMessage();

        // Method "38" reloads the whole list, and only when the event's chat key matches the
        // current CHATKEY. Events for other chats are ignored here.
        if ("38".equals(message.getMethod())) {
            if (SpTools.getString(getContext(), SpKey.CHATKEY).equals(message.getChatKey())) {
                chatLayout.getChatMessageListLayout().refreshMessages();
            }
        } else if ("8".equals(message.getMethod())) {
            // Method "8" is the same method value that backMessage posts. These events go to
            // refreshBackMessage instead of being appended as new rows.
            chatLayout.getChatMessageListLayout().refreshBackMessage(message);
        } else {
            // Method "10" first updates the screen title through the host activity, then falls
            // through to the append below like any other method.
            if ("10".equals(message.getMethod())) {
                LocalUser targetLocalUser = DataUtils.getTargetLocalUser(getContext(), toChatId);
                if (targetLocalUser != null && mNoticeChangeInterface != null) {
                    // Message type "4" gets the member count appended. For example, xm "Team" with
                    // groupNum 5 is shown as "Team(5)".
                    if ("4".equals(message.getMessageType())) {
                        mNoticeChangeInterface.getNoticeChangeListener(targetLocalUser.getXm() + "(" + targetLocalUser.getGroupNum() + ")");
                    } else {
                        mNoticeChangeInterface.getNoticeChangeListener(targetLocalUser.getXm());
                    }

                }

            }
            // Every method other than "38" and "8" appends the message, with no chat key check at
            // this point.
            chatLayout.addNewMessage(message);

        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unchecked cast: the host activity must implement NoticeChangeInterface, or attaching
        // throws ClassCastException.
        mNoticeChangeInterface = (NoticeChangeInterface) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments have to be read before onViewCreated, because initView passes toChatId to the
        // layout and recommendFriend needs recommendId.
        initArguments();
        // Inflated without a parent, so the root's XML layout parameters are not applied here; the
        // fragment framework attaches the returned view itself.
        return inflater.inflate(getLayoutId(), null);
    }

    private int getLayoutId() {
        return R.layout.ease_fragment_chat_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering before initView means an event could be delivered before chatLayout is
        // assigned. Both calls run one after the other on the main thread.
        EventBus.getDefault().register(this);
        initView();
        initListener();

        // A recommendId argument means the screen was opened to share a contact card. It is sent
        // once the layout exists, because recommendFriend writes into chatLayout.
        if (recommendId != null) {
            recommendFriend();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData is empty here and runs after the view is set up. Subclasses can override it to
        // load data once the activity exists.
        initData();
    }

    public void initData() {
    }

    public void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            conversationId = bundle.getString("conversationId");
            // When no chatType is given it defaults to 3. In recommendFriend any value other than
            // 4 is treated as a one-to-one chat.
            chatType = bundle.getInt("chatType", 3);
            historyMsgId = bundle.getString("historyId");
            toChatId = bundle.getString("toChatId");
            isRoam = bundle.getBoolean("isRoaming", false);
            recommendId = bundle.getString("recommendId");
            recommendName = bundle.getString("recommendName");
            recommendPic = bundle.getString("recommendPic");
        }
    }

    /**
     * Sends a contact card (format "7") for recommendId. The card is shown locally first and then
     * reported to the server. It is never uploaded as a file, and a failed request removes the
     * local copy again.
     */
    private void recommendFriend() {
        // The same id is stored locally and sent as the "id" parameter, so the onError branch can
        // delete exactly this row.
        String id = String.valueOf(createSessionId());
        String convertType = SpTools.getString(getActivity(), SpKey.CONVERTYPE);

        Message message = new Message();
        // Addressing block repeated in every send path. A chat with oneself wins first, then
        // CONVERTYPE "3" or "4". If none of the three match, type, title, method, group and
        // receiver all stay unset.
        if (SpTools.getString(getActivity(), SpKey.USERNAME).equals(toChatId)) {
            message.setMessageType("7");
            message.setTitle("文件传输消息");
            message.setGroupId("");
            message.setMethod("71");
            message.setReceiver(toChatId);
        } else if ("3".equals(convertType)) {
            message.setMessageType("3");
            message.setTitle("普通消息");
            message.setGroupId("");
            message.setMethod("3");
            message.setReceiver(toChatId);
        } else if ("4".equals(convertType)) {
            message.setMessageType("4");
            message.setTitle("群聊消息");
            // Group messages take their group id from CHATKEY and leave the receiver empty, the
            // opposite of the one-to-one branch.
            message.setGroupId(SpTools.getString(getActivity(), SpKey.CHATKEY));
            message.setReceiver("");
            message.setMethod("4");
        }

        message.setChatKey(SpTools.getString(getActivity(), SpKey.CHATKEY));
        message.setSender(SpTools.getString(getActivity(), SpKey.USERNAME));
        UserEntity entity = new UserEntity();
        // The card always carries the user id. Avatar and name are filled only when the local
        // database knows the user, so an unknown contact is sent with the id alone.
        entity.setUserId(recommendId);

        LocalUser targetLocalUser = DataUtils.getTargetLocalUser(getActivity(), recommendId);

        if (targetLocalUser != null) {
            entity.setAvatar(targetLocalUser.getAvatar());
            entity.setXm(targetLocalUser.getXm());
        }
        message.setContent(new Gson().toJson(entity));
        message.setTimestamp(System.currentTimeMillis());
        message.setExtra("");
        // notReceived marks the row as not yet confirmed. onBubbleLongClick offers delete and
        // resend for such rows instead of the normal menu.
        message.setNotReceived(true);
        message.setFormat("7");
        message.setId(id);
        DataUtils.putChatData(getActivity(), message, true);
        // Shows the new row immediately, before the network call returns.
        chatLayout.getChatMessageListLayout().refreshToLatest(message);

        String baseUrl = SpTools.getString(getActivity(), UrlConstant.BASE_URL);
        String url = baseUrl + UrlConstant.RECOMMEND_USER;
        String username = SpTools.getString(getActivity(), SpKey.USERNAME);
        String chatKey = SpTools.getString(getActivity(), SpKey.CHATKEY);

        String token = SpTools.getString(getActivity(), SpKey.TOKEN);
        OkGo.<String>post(url).tag(this)//
                .headers(new HttpHeaders("Authorization", token))
                .params("receiver", 4 == chatType ? "" : toChatId)
                .params("userId", username)
                .params("friendId", recommendId)
                .params("id", id)
                .params("groupId", 4 == chatType ? chatKey : "")
                .execute(new StringCallback() {
                    // Nothing happens on success, so the local row keeps notReceived as it was set
                    // above.
                    @Override
                    public void onSuccess(Response<String> response) {

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                        // Rolls back the optimistic insert: the row is deleted by the same id and
                        // chat key, and refreshToLatest(null) redraws the list without it.
                        DataUtils.deleteLocalMessage(getActivity(), id, chatKey);
                        chatLayout.getChatMessageListLayout().refreshToLatest(null);
                    }
                });

    }

    public void initView() {
        // Must run before initListener and before any send path, since they all dereference
        // chatLayout.
        chatLayout = findViewById(R.id.layout_chat);
        chatLayout.getChatMessageListLayout().setItemShowType(EaseChatMessageListLayout.ShowType.NORMAL);
        chatLayout.getChatMessageListLayout().setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray));
        // Hands the peer id to the layout, which needs it for its own sends.
        chatLayout.setToChatId(toChatId);
    }

    public void initListener() {
        // Routes every layout callback back into this fragment. The outer listener field is
        // separate and only receives a few forwarded events.
        chatLayout.setOnChatLayoutListener(this);
        chatLayout.setOnPopupWindowItemClickListener(this);
        chatLayout.setOnAddMsgAttrsBeforeSendEvent(this);
        chatLayout.setOnChatRecordTouchListener(this);
        chatLayout.setOnTranslateListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void setOnChatLayoutListener(OnChatLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void sendVoiceMessage(String voicePath, int mVoiceTimeLength) {
        // Voice recordings are uploaded by uploadVoice and reach chatLayout only after the server
        // answers.
        uploadVoice(voicePath, mVoiceTimeLength);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Opens whatever the tapped bubble refers to, choosing by the message's format code. The
     * content JSON is parsed into the matching model, and every path returns false.
     */
    @Override
    public boolean onBubbleClick(Message message) {
        String format = message.getFormat();
        // Format "11" needs both the merge id from extra and the title from content. With an empty
        // extra the tap does nothing.
        if ("11".equals(format)) {
            String extra = message.getExtra();
            if (extra == null || extra.isEmpty()) {

            } else {
                Gson gson = new Gson();
                MergeExtra mergeExtra = gson.fromJson(extra, MergeExtra.class);
                String recordId = mergeExtra.getMergeId();
                MergeContent mergeContent = gson.fromJson(message.getContent(), MergeContent.class);
                String mergeTitle = mergeContent.getTittle();
                Bundle bundle = new Bundle();
                bundle.putString("mergeId", recordId);
                bundle.putString("mergeTitle", mergeTitle);
                Intent intent1 = new Intent(getContext(), MergeDetailActivity.class);
                intent1.putExtras(bundle);
                startActivity(intent1);
            }

        }

        if ("8".equals(format)) {


            // Format "8" content is parsed as a group invitation card. It has no null check, so a
            // content that is not JSON of this shape throws here.
            GroupContentEntity groupContentEntity = new Gson().fromJson(message.getContent(), GroupContentEntity.class);

            String username = SpTools.getString(getContext(), SpKey.USERNAME);

            // The user who shared the card goes straight into the group. Anyone else is first
            // checked against the server by isUserInGroup.
            if (groupContentEntity.getShareId().equals(username)) {
                String groupId = groupContentEntity.getGroupId();

                // ChatActivity's senders read CONVERSATIONID and CONVERTYPE from preferences, so
                // these must be written before the new screen starts; otherwise the group chat
                // would address messages as one-to-one.
                SpTools.putString(getContext(), SpKey.CONVERSATIONID, groupId);
                SpTools.putString(getContext(), SpKey.CONVERTYPE, "4");

                Bundle bundle = new Bundle();
                bundle.putString("conversationId", groupContentEntity.getGroupId());
                bundle.putString("historyId", groupContentEntity.getGroupId());

                bundle.putString("toChatId", groupContentEntity.getGroupId());
                bundle.putString("toChatUserName", groupContentEntity.getName());

                bundle.putString("chatKey", groupContentEntity.getGroupId());
                bundle.putInt("chatType", 4);
                bundle.putString("avatar", groupContentEntity.getAvatar());
                Intent intent = new Intent(getContext(), ChatActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing the current activity replaces this chat with the group chat instead of
                // stacking one on top of the other.
                getActivity().finish();
            } else {
                isUserInGroup(groupContentEntity);
            }


            return false;
        }

        if ("7".equals(format)) {
            // Format "7" is a contact card. Its user id opens ContactDetailActivity through the
            // host activity with request code 111, so that activity receives the result, not this
            // fragment.
            UserEntity userEntity = new Gson().fromJson(message.getContent(), UserEntity.class);
            Intent intent = new Intent(getContext(), ContactDetailActivity.class);
            intent.putExtra("name", userEntity.getUserId());
            getActivity().startActivityForResult(intent, 111);
            return false;
        }

        // Format "4" builds a gallery of every format "4" message in the same chat, so the viewer
        // can swipe through all images, starting at the tapped one.
        if ("4".equals(format)) {
            Gson gson = new Gson();
            List<String> images = new ArrayList<>();


            ArrayList<Message> messages = DataUtils.readSingleChatList(getActivity(), message.getChatKey());

            if (messages != null && messages.size() > 0) {
                // If the tapped id is not found, the selection stays -1.
                int position = -1;
                for (int i = 0; i < messages.size(); i++) {
                    Message localM = messages.get(i);
                    if ("4".equals(localM.getFormat())) {
                        FileEntity fileEntity = gson.fromJson(localM.getContent(), FileEntity.class);
                        images.add(fileEntity.getFileUrl());
                        String messageId = localM.getId();

                        // Position is counted among images only. For formats [3,4,4,5,4] with the
                        // tap on the third message, images get indexes 0 and 1, so the selection
                        // is 1.
                        if (messageId.equals(message.getId())) {
                            position = images.size() - 1;
                        }
                    }
                }
                ImageViewer.load(images)
                        .imageLoader(new GlideImageLoader())
                        .selection(position)
                        .start(this);
            }

            return false;

        }

        // Format "9" holds a card entity. An empty content does nothing, and any parse failure is
        // swallowed and reported as false.
        if ("9".equals(format)) {
            String content = message.getContent();
            Gson gson = new Gson();
            if (content == null || content.isEmpty()) {

            } else {

                try {
                    String username = SpTools.getString(getContext(), SpKey.USERNAME);
                    DigitalEntity digitalEntity = gson.fromJson(content, DigitalEntity.class);
                    String gh = digitalEntity.getGh();
                    // The card's gh is compared with the logged-in username: your own card opens
                    // the info screen, while another user's opens the visit screen with gh as
                    // visitId.
                    if (username.equals(gh)) {
                        Intent intent = new Intent(getContext(), DigitalCardInfoActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), DigitalVisitDetailActivity.class);
                        intent.putExtra("visitId", gh);
                        startActivity(intent);
                    }

                    return false;
                } catch (Exception e) {
                    return false;
                }


            }
        }


        // Format "5" is a file that opens in an activity looked up by class name at run time. If
        // that class is absent from the build, the tap is logged and ignored instead of crashing.
        if ("5".equals(format)) {
            FileEntity fileEntity = new Gson().fromJson(message.getContent(), FileEntity.class);

            Class browser = null;
            try {
                browser = Class.forName("com.belsario.newszys.mvp.ui.activity.TbsFileOpenActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            Intent intent = new Intent(getContext(), browser);
            intent.putExtra("fileUrl", fileEntity.getFileUrl());
            intent.putExtra("fileName", fileEntity.getFileName());
            startActivity(intent);
            return false;
        }

        return false;
    }

    /**
     * Handles taps on the sub-area of a bubble, whose data lives in the message's extra JSON
     * rather than its content. A recall entry with text wins; otherwise the quote is opened by its
     * own format code.
     */
    @Override
    public boolean onSubBubbleClick(Message message) {


        if (message == null) {
            return false;
        } else {
            String extra = message.getExtra();
            if (extra == null || extra.isEmpty()) {
                return false;
            } else {
                Gson gson = new Gson();
                // Gson returns null for an extra that is JSON null, which this check turns into a
                // plain false.
                ExtraEntity extraEntity = gson.fromJson(extra, ExtraEntity.class);
                if (extraEntity == null) {
                    return false;
                } else {
                    RecallEntity recall = extraEntity.getRecall();
                    // A recall with non-empty content is shown as text through the layout, and the
                    // quote is not looked at.
                    if (recall != null && recall.getContent() != null && !recall.getContent().isEmpty()) {
                        chatLayout.showBackText(message);
                        return false;
                    } else {
                        QuoteEntity quote = extraEntity.getQuote();

                        if (quote == null) {
                            return false;
                        } else {
                            // These checks are separate ifs, not else-ifs, but a quote has one
                            // format, so at most one branch runs.
                            String format = quote.getFormat();

                            String content = quote.getContent();
                            if ("7".equals(format)) {
                                UserEntity userEntity = gson.fromJson(content, UserEntity.class);
                                Intent intent = new Intent(getContext(), ContactDetailActivity.class);
                                intent.putExtra("name", userEntity.getUserId());
                                getActivity().startActivityForResult(intent, 111);
                            }

                            if ("10".equals(format)) {
                                // Format "10" plays the quoted voice through the shared player,
                                // keyed by the outer message id. The completion callback does
                                // nothing.
                                EaseChatRowVoicePlayer.getInstance(getContext()).subPlay(message.getId(), content, new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {

                                    }
                                });
                            }


                            if ("11".equals(format)) {
                                String quoteExtra = quote.getExtra();
                                if (quoteExtra == null || quoteExtra.isEmpty()) {

                                } else {
                                    MergeExtra mergeExtra = gson.fromJson(quoteExtra, MergeExtra.class);
                                    String recordId = mergeExtra.getMergeId();
                                    MergeContent mergeContent = gson.fromJson(quote.getContent(), MergeContent.class);
                                    String mergeTitle = mergeContent.getTittle();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("mergeId", recordId);
                                    bundle.putString("mergeTitle", mergeTitle);
                                    Intent intent1 = new Intent(getContext(), MergeDetailActivity.class);
                                    intent1.putExtras(bundle);
                                    startActivity(intent1);
                                }

                            }

                            if ("4".equals(format)) {
                                List<Object> images = new ArrayList<>();
                                FileEntity fileEntity = gson.fromJson(content, FileEntity.class);

                                // Prefers a cached copy under the app's external "chatImage"
                                // folder named after fileName, and falls back to the remote URL
                                // when that file is missing.
                                File file = new File(getActivity().getExternalFilesDir("chatImage"), fileEntity.getFileName());
                                if (file.exists()) {
                                    try {
                                        File imageFile = new File(getActivity().getExternalFilesDir("chatImage"), fileEntity.getFileName());
                                        images.add(imageFile);
                                    } catch (Exception e) {
                                        images.add(fileEntity.getFileUrl());
                                    }

                                } else {
                                    images.add(fileEntity.getFileUrl());
                                }
                                // The viewer gets a single entry, so selection 0 is the only valid
                                // index.
                                ImageViewer.load(images)
                                        .imageLoader(new GlideImageLoader())
                                        .selection(0)
                                        .start(this);
                            }


                            if ("5".equals(format)) {
                                FileEntity fileEntity = gson.fromJson(content, FileEntity.class);
                                Class browser = null;
                                try {
                                    browser = Class.forName("com.belsario.newszys.mvp.ui.activity.TbsFileOpenActivity");
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                    return false;
                                }
                                Intent intent = new Intent(getContext(), browser);
                                intent.putExtra("fileUrl", fileEntity.getFileUrl());
                                intent.putExtra("fileName", fileEntity.getFileName());
                                startActivity(intent);
                            }

                            if ("9".equals(format)) {
                                String content1 = quote.getContent();
                                if (content1 == null || content1.isEmpty()) {

                                } else {
                                    try {
                                        String username = SpTools.getString(getContext(), SpKey.USERNAME);
                                        DigitalEntity digitalEntity = gson.fromJson(content1, DigitalEntity.class);
                                        String gh = digitalEntity.getGh();
                                        if (username.equals(gh)) {
                                            Intent intent = new Intent(getContext(), DigitalCardInfoActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getContext(), DigitalVisitDetailActivity.class);
                                            intent.putExtra("visitId", gh);
                                            startActivity(intent);
                                        }

                                        return false;
                                    } catch (Exception e) {
                                        return false;
                                    }

                                }
                            }


                            // Same flow as a tap on a format "8" bubble, but the card JSON comes
                            // from the quote's content.
                            if ("8".equals(format)) {
                                String content1 = quote.getContent();
                                GroupContentEntity groupContentEntity = gson.fromJson(content1, GroupContentEntity.class);

                                String username = SpTools.getString(getContext(), SpKey.USERNAME);

                                if (groupContentEntity.getShareId().equals(username)) {
                                    String groupId = groupContentEntity.getGroupId();

                                    SpTools.putString(getContext(), SpKey.CONVERSATIONID, groupId);
                                    SpTools.putString(getContext(), SpKey.CONVERTYPE, "4");

                                    Bundle bundle = new Bundle();
                                    bundle.putString("conversationId", groupContentEntity.getGroupId());
                                    bundle.putString("historyId", groupContentEntity.getGroupId());

                                    bundle.putString("toChatId", groupContentEntity.getGroupId());
                                    bundle.putString("toChatUserName", groupContentEntity.getName());

                                    bundle.putString("chatKey", groupContentEntity.getGroupId());
                                    bundle.putInt("chatType", 4);
                                    bundle.putString("avatar", groupContentEntity.getAvatar());
                                    Intent intent = new Intent(getContext(), ChatActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    getActivity().finish();
                                } else {
                                    isUserInGroup(groupContentEntity);
                                }


                            }
                        }
                    }
                }


            }
        }


        return false;
    }

    /**
     * Shows the context menu for a bubble. The menu depends on three things, checked in order:
     * whether the row is still unconfirmed, whether the current user sent it, and whether its
     * format is selectable text ("3" or "6"). Every path returns false.
     */
    @Override
    public boolean onBubbleLongClick(View view, final Message message) {


        // While multi-select is on, long presses are ignored, so the menus below cannot open a
        // second selection session.
        boolean multiChoose = SpTools.getBoolean(getContext(), SpKey.MULTICHOOSE);
        if (multiChoose) {
            return false;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int xOffset = location[0];

        int yOffset = location[1];
        // The popup points at the horizontal centre of the bubble and 12 px above its top. A
        // bubble at screen x 100 and y 500 that is 300 px wide gives pointerX 250 and y 488.
        int pointerX = xOffset + (view.getRight() - view.getLeft()) / 2;

        int y = yOffset - 12;


        // Unconfirmed rows only offer delete (index 0) and resend (index 1), whoever sent them.
        if (message.isNotReceived()) {
            QPopuWindow.getInstance(getContext())
                    .builder
                    .bindView(view, 0)
                    .setPopupItemList(new String[]{"删除", "重发"})
                    .setTextDrawableRes(new Integer[]{R.drawable.icon_delete_pop, R.drawable.icon_resend})
                    .setPointers(pointerX, y)
                    .setOnPopuListItemClickListener(new QPopuWindow.OnPopuListItemClickListener() {
                        @Override
                        public void onPopuListItemClick(View view, int position, int clickIndex) {
                            if (clickIndex == 0) {

                                // Deletes the row under the current CHATKEY rather than the
                                // message's own chat key, then removes it from the list by id.
                                DataUtils.deleteLocalMessage(getActivity(), message.getId(), SpTools.getString(getActivity(), SpKey.CHATKEY));
                                chatLayout.getChatMessageListLayout().refreshAfterDelete(message.getId());

                            } else {
                                if (CIMPushManager.isNetworkConnected(getActivity())) {
                                    // Resend is handed off as a ReConnectEvent on the EventBus,
                                    // and only when a network is available; otherwise a toast is
                                    // shown and nothing is queued.
                                    EventBus.getDefault().post(new ReConnectEvent(message));
                                } else {
                                    Toast.makeText(getContext(), "网络连接不可用", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }).show();
        } else {
            if (message.getSender().equals(SpTools.getString(getContext(), SpKey.USERNAME))) {
                // Your own non-text messages get recall, forward, reply and multi-select, so the
                // four indexes map to backMessage, ForwardActivity, showQuoteText and
                // multi-select.
                if (!"3".equals(message.getFormat()) && !"6".equals(message.getFormat())) {


                    String[] itemList = {"撤回", "转发", "回复", "多选"};
                    Integer[] imgList = {R.drawable.icon_chehui, R.drawable.icon_forword, R.drawable.icon_quote, R.drawable.icon_multi};

                    // Format "10" drops forward, which shifts every later index down by one. The
                    // click handler below therefore branches on format again, so the same index
                    // runs the right action.
                    if ("10".equals(message.getFormat())) {
                        itemList = new String[]{"撤回", "回复", "多选"};
                        imgList = new Integer[]{R.drawable.icon_chehui, R.drawable.icon_quote, R.drawable.icon_multi};

                    }

                    QPopuWindow.getInstance(getContext())
                            .builder
                            .bindView(view, 0)
                            .setPopupItemList(itemList)
                            .setTextDrawableRes(imgList)
                            .setPointers(pointerX, y)
                            .setOnPopuListItemClickListener(new QPopuWindow.OnPopuListItemClickListener() {
                                @Override
                                public void onPopuListItemClick(View view, int position, int clickIndex) {
                                    if ("10".equals(message.getFormat())) {
                                        if (clickIndex == 0) {
                                            backMessage(message);
                                        } else if (clickIndex == 1) {
                                            chatLayout.showQuoteText(message);
                                        } else if (clickIndex == 2) {
                                            // Entering multi-select: set the shared flag, empty
                                            // any earlier selection, redraw the rows so they show
                                            // selection state, then switch the layout's bottom bar
                                            // with this fragment as its listener. The same four
                                            // steps appear in every multi-select entry.
                                            SpTools.putBoolean(getContext(), SpKey.MULTICHOOSE, true);
                                            multiChooseList.clear();
                                            chatLayout.getChatMessageListLayout().notifyDataSetChangedWithChangePosition();
                                            chatLayout.setMultiChooseMode(EaseChatFragment.this);
                                        }
                                    } else {
                                        if (clickIndex == 0) {
                                            backMessage(message);
                                        } else if (clickIndex == 1) {
                                            Intent intent = new Intent(getContext(), ForwardActivity.class);
                                            intent.putExtra("forwardMessage", message);
                                            startActivity(intent);
                                        } else if (clickIndex == 2) {
                                            chatLayout.showQuoteText(message);
                                        } else if (clickIndex == 3) {
                                            SpTools.putBoolean(getContext(), SpKey.MULTICHOOSE, true);
                                            multiChooseList.clear();
                                            chatLayout.getChatMessageListLayout().notifyDataSetChangedWithChangePosition();
                                            chatLayout.setMultiChooseMode(EaseChatFragment.this);
                                        }
                                    }

                                }
                            }).show();
                } else {
                    // Text formats use a selectable-text popup instead of a list. The bubble view
                    // must be a TextView here, or the cast throws.
                    TextView textView = (TextView) view;
                    View popview = LayoutInflater.from(getContext()).inflate(R.layout.view_select_text_operate, null);
                    SelectableTextHelper selectableTextHelper = new SelectableTextHelper(popview, R.drawable.icon_sanj);
                    selectableTextHelper.showSelectView(textView, pointerX, y);
                    LinearLayout llCopy = popview.findViewById(R.id.ll_copy);
                    LinearLayout llBack = popview.findViewById(R.id.ll_back_chehui);
                    LinearLayout llForward = popview.findViewById(R.id.ll_forward);
                    LinearLayout llQuote = popview.findViewById(R.id.ll_quote);
                    LinearLayout llMultiChoose = popview.findViewById(R.id.ll_multi_choose);

                    View view_sp3 = popview.findViewById(R.id.view_sp3);
                    View view_sp2 = popview.findViewById(R.id.view_sp2);
                    View view_sp1 = popview.findViewById(R.id.view_sp1);
                    View view_sp4 = popview.findViewById(R.id.view_sp4);


                    selectableTextHelper.setSelectableOnChangeListener(new SelectableOnChangeListener() {
                        @Override
                        public void onChange(CharSequence newSelectString, boolean isAllSelected) {
                            // Selecting the whole text shows every action with its separators. A
                            // partial selection leaves only copy, because recall, forward, reply
                            // and multi-select act on the whole message.
                            if (isAllSelected) {
                                llCopy.setVisibility(View.VISIBLE);
                                llBack.setVisibility(View.VISIBLE);
                                llForward.setVisibility(View.VISIBLE);
                                llQuote.setVisibility(View.VISIBLE);
                                llMultiChoose.setVisibility(View.VISIBLE);
                                view_sp3.setVisibility(View.VISIBLE);
                                view_sp2.setVisibility(View.VISIBLE);
                                view_sp1.setVisibility(View.VISIBLE);
                                view_sp4.setVisibility(View.VISIBLE);

                            } else {
                                llCopy.setVisibility(View.VISIBLE);
                                llBack.setVisibility(View.GONE);
                                llForward.setVisibility(View.GONE);
                                llQuote.setVisibility(View.GONE);
                                llMultiChoose.setVisibility(View.GONE);
                                view_sp1.setVisibility(View.GONE);
                                view_sp2.setVisibility(View.GONE);
                                view_sp3.setVisibility(View.GONE);
                                view_sp4.setVisibility(View.GONE);

                            }
                        }
                    });

                    llCopy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
                            selectableTextHelper.copyText();
                            selectableTextHelper.dismiss();
                        }
                    });


                    llBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backMessage(message);
                            selectableTextHelper.dismiss();
                        }
                    });


                    llForward.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), ForwardActivity.class);
                            intent.putExtra("forwardMessage", message);
                            startActivity(intent);
                            selectableTextHelper.dismiss();
                        }
                    });

                    llQuote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chatLayout.showQuoteText(message);
                            selectableTextHelper.dismiss();
                        }
                    });

                    llMultiChoose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpTools.putBoolean(getContext(), SpKey.MULTICHOOSE, true);
                            multiChooseList.clear();
                            selectableTextHelper.dismiss();
                            chatLayout.getChatMessageListLayout().notifyDataSetChangedWithChangePosition();
                            chatLayout.setMultiChooseMode(EaseChatFragment.this);
                        }
                    });


                }


            } else {
                // Messages from other users never offer recall, so their menus start at forward,
                // or at reply for format "10".
                if (!"3".equals(message.getFormat()) && !"6".equals(message.getFormat())) {
                    if ("10".equals(message.getFormat())) {
                        QPopuWindow.getInstance(getContext())
                                .builder
                                .bindView(view, 0)
                                .setPopupItemList(new String[]{"回复", "多选"})
                                .setTextDrawableRes(new Integer[]{R.drawable.icon_quote, R.drawable.icon_multi})
                                .setPointers(pointerX, y)
                                .setOnPopuListItemClickListener(new QPopuWindow.OnPopuListItemClickListener() {
                                    @Override
                                    public void onPopuListItemClick(View
                                                                            view, int position, int clickIndex) {
                                        if (clickIndex == 0) {
                                            chatLayout.showQuoteText(message);
                                        } else if (clickIndex == 1) {
                                            SpTools.putBoolean(getContext(), SpKey.MULTICHOOSE, true);
                                            multiChooseList.clear();
                                            chatLayout.getChatMessageListLayout().notifyDataSetChangedWithChangePosition();
                                            chatLayout.setMultiChooseMode(EaseChatFragment.this);
                                        }
                                    }
                                }).show();
                    } else {
                        QPopuWindow.getInstance(getContext())
                                .builder
                                .bindView(view, 0)
                                .setPopupItemList(new String[]{"转发", "回复", "多选"})
                                .setTextDrawableRes(new Integer[]{R.drawable.icon_forword, R.drawable.icon_quote, R.drawable.icon_multi})
                                .setPointers(pointerX, y)
                                .setOnPopuListItemClickListener(new QPopuWindow.OnPopuListItemClickListener() {
                                    @Override
                                    public void onPopuListItemClick(View
                                                                            view, int position, int clickIndex) {
                                        if (clickIndex == 0) {
                                            Intent intent = new Intent(getContext(), ForwardActivity.class);
                                            intent.putExtra("forwardMessage", message);
                                            startActivity(intent);
                                        } else if (clickIndex == 1) {
                                            chatLayout.showQuoteText(message);
                                        } else if (clickIndex == 2) {
                                            SpTools.putBoolean(getContext(), SpKey.MULTICHOOSE, true);
                                            multiChooseList.clear();
                                            chatLayout.getChatMessageListLayout().notifyDataSetChangedWithChangePosition();
                                            chatLayout.setMultiChooseMode(EaseChatFragment.this);
                                        }
                                    }
                                }).show();
                    }


                } else {
                    TextView textView = (TextView) view;
                    View popview = LayoutInflater.from(getContext()).inflate(R.layout.view_select_text_operate, null);
                    SelectableTextHelper selectableTextHelper = new SelectableTextHelper(popview, R.drawable.icon_sanj);
                    selectableTextHelper.showSelectView(textView, pointerX, y);
                    LinearLayout llCopy = popview.findViewById(R.id.ll_copy);
                    LinearLayout llBack = popview.findViewById(R.id.ll_back_chehui);
                    // Recall and its separator are hidden up front for other users' text, and the
                    // change listener below never shows them again.
                    llBack.setVisibility(View.GONE);
                    LinearLayout llMultiChoose = popview.findViewById(R.id.ll_multi_choose);
                    LinearLayout llForward = popview.findViewById(R.id.ll_forward);
                    LinearLayout llQuote = popview.findViewById(R.id.ll_quote);

                    View view_sp4 = popview.findViewById(R.id.view_sp4);
                    View view_sp3 = popview.findViewById(R.id.view_sp3);
                    View view_s2 = popview.findViewById(R.id.view_sp2);
                    view_s2.setVisibility(View.GONE);
                    View view_s1 = popview.findViewById(R.id.view_sp1);


                    selectableTextHelper.setSelectableOnChangeListener(new SelectableOnChangeListener() {
                        @Override
                        public void onChange(CharSequence newSelectString, boolean isAllSelected) {
                            if (isAllSelected) {
                                llCopy.setVisibility(View.VISIBLE);
                                llForward.setVisibility(View.VISIBLE);
                                llQuote.setVisibility(View.VISIBLE);
                                llMultiChoose.setVisibility(View.VISIBLE);
                                view_sp3.setVisibility(View.VISIBLE);
                                view_s1.setVisibility(View.VISIBLE);
                                view_sp4.setVisibility(View.VISIBLE);
                            } else {
                                llCopy.setVisibility(View.VISIBLE);
                                llForward.setVisibility(View.GONE);
                                llMultiChoose.setVisibility(View.GONE);
                                llQuote.setVisibility(View.GONE);
                                view_sp3.setVisibility(View.GONE);
                                view_s1.setVisibility(View.GONE);
                                view_sp4.setVisibility(View.GONE);
                            }
                        }
                    });

                    llCopy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
                            selectableTextHelper.copyText();
                            selectableTextHelper.dismiss();
                        }
                    });


                    llForward.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), ForwardActivity.class);
                            intent.putExtra("forwardMessage", message);
                            startActivity(intent);
                            selectableTextHelper.dismiss();
                        }
                    });


                    llQuote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            chatLayout.showQuoteText(message);
                            selectableTextHelper.dismiss();
                        }

                    });


                    llMultiChoose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SpTools.putBoolean(getContext(), SpKey.MULTICHOOSE, true);
                            multiChooseList.clear();
                            selectableTextHelper.dismiss();
                            chatLayout.getChatMessageListLayout().notifyDataSetChangedWithChangePosition();
                            chatLayout.setMultiChooseMode(EaseChatFragment.this);

                        }

                    });


                }


            }
        }


        return false;
    }


    /**
     * Acts on the bottom bar of multi-select. Index 0 and 1 forward the selection with mode 0 or
     * 1, and index 2 saves the selected images. With an empty selection, every index does nothing
     * and the mode stays on.
     */
    @Override
    public void setOnMultiChooseBottomClick(int clickIndex) {
        if (multiChooseList.size() > 0) {
            if (clickIndex == 0) {
                // The flag is cleared and the layout leaves selection mode before ForwardActivity
                // starts, so returning to this screen shows normal rows.
                SpTools.putBoolean(getContext(), SpKey.MULTICHOOSE, false);
                exitChooseMode();
                Intent intent = new Intent(getContext(), ForwardActivity.class);
                // The list is passed as a Serializable extra. The intent keeps its own serialized
                // copy, which is why the later clear on the next selection does not affect what
                // was forwarded.
                intent.putExtra("forwardMessageList", (Serializable) multiChooseList);
                intent.putExtra("mode", 0);
                startActivity(intent);
            } else if (clickIndex == 2) {
                List<String> images = new ArrayList<>();
                Gson gson = new Gson();

                for (int i = 0; i < multiChooseList.size(); i++) {
                    Message message = multiChooseList.get(i);
                    if ("4".equals(message.getFormat())) {
                        FileEntity fileEntity = gson.fromJson(message.getContent(), FileEntity.class);
                        images.add(fileEntity.getFileUrl());
                    }
                }
                // The mode is only left when at least one image was selected. With no format "4"
                // messages a toast is shown and multi-select stays open.
                if (images.size() > 0) {
                    SpTools.putBoolean(getContext(), SpKey.MULTICHOOSE, false);
                    exitChooseMode();
                    for (int i = 0; i < images.size(); i++) {
                        String picStr = images.get(i);

                        OkGo.<Bitmap>get(picStr).tag(this).execute(new BitmapCallback() {
                            @Override
                            public void onSuccess(Response<Bitmap> response) {
                                Bitmap bitmap = response.body();
                                if (bitmap != null) {
                                    // Android 10 and above write through MediaStore, and older
                                    // versions write a file directly and ask the media scanner to
                                    // index it.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        saveQUp(bitmap, getContext(), Uri.parse(picStr).getLastPathSegment(), 50);
                                    } else {
                                        saveQNext(bitmap, getContext(), Uri.parse(picStr).getLastPathSegment(), 50);
                                    }
                                }
                            }
                        });

                    }


                } else {
                    Toast.makeText(getContext(), "选中的消息中没有图片", Toast.LENGTH_SHORT).show();
                }
            } else if (clickIndex == 1) {
                SpTools.putBoolean(getContext(), SpKey.MULTICHOOSE, false);
                exitChooseMode();
                Intent intent = new Intent(getContext(), ForwardActivity.class);
                intent.putExtra("forwardMessageList", (Serializable) multiChooseList);
                intent.putExtra("mode", 1);
                startActivity(intent);
            }
        }


    }

    /**
     * Only resets the layout. Callers clear the MULTICHOOSE flag themselves, just before calling
     * this.
     */
    public void exitChooseMode() {
        chatLayout.cancelMultiChooseMode();
    }

    /**
     * Keeps multiChooseList in step with row selection. Every added message is made to carry both
     * a createdTime string and a matching timestamp, so the sort and the forward screen can rely
     * on either.
     */
    @Override
    public void onMessageMultiClick(Message message,
                                    boolean isSelected) {
        if (isSelected) {
            if (multiChooseList.size() == 0) {


                // For the first pick, a missing createdTime is built from the timestamp; otherwise
                // the timestamp is rebuilt from createdTime, and the string is treated as the more
                // reliable value.
                if (message.getCreatedTime() == null || message.getCreatedTime().isEmpty()) {
                    message.setCreatedTime(ChatTimeUtils.formatLongToStr(message.getTimestamp()));
                    multiChooseList.add(message);
                } else {
                    message.setTimestamp(ChatTimeUtils.formatStrToLong(message.getCreatedTime()));
                    multiChooseList.add(message);


                }
            } else {
                // Later picks apply the same rule as two checks: parse the timestamp from
                // createdTime when it exists, and fill createdTime from the timestamp when it does
                // not.
                if (message.getCreatedTime() != null && !message.getCreatedTime().isEmpty()) {
                    message.setTimestamp(ChatTimeUtils.formatStrToLong(message.getCreatedTime()));
                }
                if (message.getCreatedTime() == null || message.getCreatedTime().isEmpty()) {
                    message.setCreatedTime(ChatTimeUtils.formatLongToStr(message.getTimestamp()));
                }
                multiChooseList.add(message);

                // Re-sorted after each add so the list stays oldest first. Picking timestamps 300
                // then 100 gives [100, 300] after the second pick.
                Collections.sort(multiChooseList, new Comparator<Message>() {
                    public int compare(Message o1, Message o2) {
                        if (o2.getTimestamp() - o1.getTimestamp() > 0) {
                            return -1;
                        }
                        return 1;
                    }
                });


            }

        } else {
            // Deselection removes the first entry with the same id and stops there. An id that is
            // not in the list leaves it unchanged.
            if (multiChooseList.size() > 0) {
                for (int i = 0; i < multiChooseList.size(); i++) {
                    Message message1 = multiChooseList.get(i);
                    if (message1.getId().equals(message.getId())) {
                        multiChooseList.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Asks the server whether the current user already belongs to the shared group. A true answer
     * enters the group chat as the sharer path does, while a false answer opens JoinGroupActivity
     * with the group's name, id and avatar plus the sharer.
     */
    private void isUserInGroup(GroupContentEntity groupContentEntity) {
        String baseUrl = SpTools.getString(getContext(), UrlConstant.BASE_URL);
        String url = baseUrl + UrlConstant.IS_IN_GROUP;
        String username = SpTools.getString(getContext(), SpKey.USERNAME);
        OkGo.<String>post(url).tag(this)//
                .headers(new HttpHeaders("Authorization", SpTools.getString(getContext(), SpKey.TOKEN)))
                .params("userId", username)
                .params("groupId", groupContentEntity.getGroupId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Any parse error or null body is swallowed, so a bad response leaves the
                        // user on the current screen with no message.
                        try {
                            InGroupResponse inGroupResponse = new Gson().fromJson(response.body(), InGroupResponse.class);
                            boolean data = inGroupResponse.isData();
                            if (data) {
                                //群聊还在的话就直接进入群聊页面

                                String groupId = groupContentEntity.getGroupId();

                                SpTools.putString(getContext(), SpKey.CONVERSATIONID, groupId);
                                SpTools.putString(getContext(), SpKey.CONVERTYPE, "4");

                                Bundle bundle = new Bundle();
                                bundle.putString("conversationId", groupContentEntity.getGroupId());
                                bundle.putString("historyId", groupContentEntity.getGroupId());

                                bundle.putString("toChatId", groupContentEntity.getGroupId());
                                bundle.putString("toChatUserName", groupContentEntity.getName());

                                bundle.putString("chatKey", groupContentEntity.getGroupId());
                                bundle.putInt("chatType", 4);
                                bundle.putString("avatar", groupContentEntity.getAvatar());
                                Intent intent = new Intent(getContext(), ChatActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                getActivity().finish();

                            } else {
                                Intent intent = new Intent(getContext(), JoinGroupActivity.class);
                                intent.putExtra("groupName", groupContentEntity.getName());
                                intent.putExtra("groupId", groupContentEntity.getGroupId());
                                intent.putExtra("groupAvatar", groupContentEntity.getAvatar());
                                intent.putExtra("sender", groupContentEntity.getShareId());//邀请人的用户名
                                // Type 1 is passed through unchanged to JoinGroupActivity; its
                                // meaning is decided there.
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }


    /**
     * Posts a recall request (method "8") that repeats the message's id, chat key, format, content
     * and sender. The list is not changed here, since neither callback updates the UI.
     */
    private void backMessage(Message message) {
        String baseUrl = SpTools.getString(getContext(), UrlConstant.BASE_URL);
        String url = baseUrl + UrlConstant.ADD_FRIEND;
        String username = SpTools.getString(getContext(), SpKey.USERNAME);
        // Group messages (type "4") send an empty receiver and reuse the chat key as groupId. Any
        // other type sends the message's receiver and no groupId parameter.
        if ("4".equals(message.getMessageType())) {
            OkGo.<String>post(url).tag(this)//
                    .headers(new HttpHeaders("Authorization", SpTools.getString(getContext(), SpKey.TOKEN)))
                    .params("messageType", message.getMessageType())
                    .params("method", "8")
                    .params("id", message.getId())
                    .params("chatKey", message.getChatKey())
                    .params("receiver", "")
                    .params("groupId", message.getChatKey())
                    .params("format", message.getFormat())
                    .params("content", message.getContent())
                    .params("sender", message.getSender())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);


                        }
                    });
        } else {
            OkGo.<String>post(url).tag(this)//
                    .headers(new HttpHeaders("Authorization", SpTools.getString(getContext(), SpKey.TOKEN)))
                    .params("messageType", message.getMessageType())
                    .params("method", "8")
                    .params("id", message.getId())
                    .params("chatKey", message.getChatKey())
                    .params("receiver", message.getReceiver())
                    .params("format", message.getFormat())
                    .params("content", message.getContent())
                    .params("sender", message.getSender())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.d("----", "onSuccess: " + response);
                        }


                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);


                        }
                    });
        }
    }

    /**
     * Opens the sender's contact page through the host activity with request code 111, the same
     * code the contact card taps use.
     */
    @Override
    public void onUserAvatarClick(Message message) {

        String username = SpTools.getString(getActivity(), SpKey.USERNAME);
        Intent intent = new Intent(getContext(), ContactDetailActivity.class);
        intent.putExtra("name", message.getSender());
        getActivity().startActivityForResult(intent, 111);

    }

    @Override
    public void onUserAvatarLongClick(Message message) {
        if (listener != null) {
            listener.onUserAvatarLongClick(message);
        }
    }

    @Override
    public void onChatError(int code, String errorMsg) {
        if (listener != null) {
            listener.onChatError(code, errorMsg);
        }
    }

    /**
     * Dispatches the extend-menu items by view id. Camera and gallery are gated by runtime
     * permissions; location, video and file pickers start directly.
     */
    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
        if (itemId == R.id.extend_item_take_picture) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                selectPicFromCamera();
            } else {
                // Denied camera access is asked for with code 100, and onRequestPermissionsResult
                // resumes with selectPicFromCamera once it is granted.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
            }
        } else if (itemId == R.id.extend_item_picture) {
            // Android 13 (TIRAMISU) replaced READ_EXTERNAL_STORAGE with READ_MEDIA_IMAGES for
            // reading images. Both requests use code 101, so one result handler serves both
            // versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    selectPicFromLocal();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
                }
            } else {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                    selectPicFromLocal();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 101);
                }
            }

        } else if (itemId == R.id.extend_item_location) {
            startMapLocation(REQUEST_CODE_MAP);
        } else if (itemId == R.id.extend_item_video) {
            selectVideoFromLocal();
        } else if (itemId == R.id.extend_item_file) {

            selectFileFromLocal();

        } else if (itemId == R.id.extend_item_digital) {

            // The card item only works on API 26 and above, and does nothing below. Any exception
            // from building the request is rethrown unchecked and reaches the caller.
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    getUserInfoDetail();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }


        }
    }

    /**
     * Fetches the current user's card and sends it as a format "9" message. It is stored and shown
     * first, and then passed straight to chatLayout.sendMessage, since there is no file to upload.
     */
    private void getUserInfoDetail() throws Exception {
        // The host comes from a separate DIGITAL_KEY preference, not BASE_URL, and the username is
        // AES-encrypted before it is sent as "yhm"; encrypt may throw, which is why the method
        // declares Exception.
        OkGo.<String>get(SpTools.getString(getContext(), UrlConstant.DIGITAL_KEY) + UrlConstant.DIGITAL_CARD_INFO).tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(getContext(), SpKey.TOKEN))).
                params("yhm", AESEncrypt.getInstance().encrypt(SpTools.getString(getActivity(), SpKey.USERNAME)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {

                            Gson gson = new Gson();
                            DigitalResponse digitalResponse = gson.fromJson(response.body(), DigitalResponse.class);

                            // Only error_code 0 sends anything. Other codes, parse errors and
                            // network errors all end silently.
                            if (digitalResponse.getError_code() == 0) {
                                DigitalEntity digitalEntity = digitalResponse.getData();


                                String convertType = SpTools.getString(getActivity(), SpKey.CONVERTYPE);
                                Message message = new Message();
                                if (SpTools.getString(getActivity(), SpKey.USERNAME).equals(toChatId)) {
                                    message.setMessageType("7");
                                    message.setTitle("文件传输消息");
                                    message.setGroupId("");
                                    message.setMethod("71");
                                    message.setReceiver(toChatId);
                                } else if ("3".equals(convertType)) {
                                    message.setMessageType("3");
                                    message.setTitle("普通消息");
                                    message.setGroupId("");
                                    message.setMethod("3");
                                    message.setReceiver(toChatId);
                                } else if ("4".equals(convertType)) {
                                    message.setMessageType("4");
                                    message.setTitle("群聊消息");
                                    message.setGroupId(SpTools.getString(getActivity(), SpKey.CHATKEY));
                                    message.setReceiver("");
                                    message.setMethod("4");
                                }

                                message.setChatKey(SpTools.getString(getActivity(), SpKey.CHATKEY));
                                message.setSender(SpTools.getString(getActivity(), SpKey.USERNAME));


                                String s = gson.toJson(digitalEntity);
                                message.setContent(s);
                                message.setTimestamp(System.currentTimeMillis());
                                message.setExtra("");
                                message.setNotReceived(true);
                                message.setFormat("9");
                                message.setId(String.valueOf(createSessionId()));

                                DataUtils.putChatData(getActivity(), message, true);
                                chatLayout.getChatMessageListLayout().refreshToLatest(message);
                                chatLayout.sendMessage(message);


                            }

                        } catch (Exception e) {

                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });

    }


    /**
     * Handles results for codes 100 (camera), 101 (images) and 102 (files). A grant resumes the
     * action that asked; a denial opens this app's system settings page so the user can grant it
     * there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        if (requestCode == 100) {
            // Reads grantResults[0] directly, so it expects one permission per request, which
            // matches every requestPermissions call in this class.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPicFromCamera();
            } else {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
            }
        }

        if (requestCode == 101) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPicFromLocal();
            } else {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
            }
        }

        if (requestCode == 102) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectFileFromLocal();
            } else {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored. On success the extend panel is hidden first,
        // and then the result goes to the handler for its request code.
        if (resultCode == Activity.RESULT_OK) {
            chatLayout.getChatInputMenu().hideExtendContainer();
            if (requestCode == REQUEST_CODE_CAMERA) {// capture new image
                onActivityResultForCamera(data);
            } else if (requestCode == REQUEST_CODE_LOCAL) { // send local image
                onActivityResultForLocalPhotos(data);
            } else if (requestCode == REQUEST_CODE_MAP) { // location
                onActivityResultForMapLocation(data);
            } else if (requestCode == REQUEST_CODE_DING_MSG) { // To send the "Ding" message
                onActivityResultForDingMsg(data);
            } else if (requestCode == REQUEST_CODE_SELECT_FILE) {
                onActivityResultForLocalFiles(data);
            } else if (requestCode == REQUEST_CODE_SELECT_VIDEO) { // send local video
                onActivityResultForLocalVideos(data);
            }

        }
    }


    /**
     * Reads the video's length by preparing a MediaPlayer on the picked Uri, then lets the layout
     * send the Uri with that duration.
     */
    private void onActivityResultForLocalVideos(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(mContext, uri);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If setDataSource or prepare failed, only the stack trace is printed and getDuration
            // is still called on this player.
            int duration = mediaPlayer.getDuration();
            chatLayout.sendVideoMessage(uri, duration);
        }
    }

    protected void selectPicFromCamera() {
        // Camera results come back through onActivityResultForCamera as an "imagePath" string
        // extra.
        Intent intent = new Intent(getContext(), CameraActivity.class);
        intent.putExtra("MongolianLayerType", "");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    protected void selectPicFromLocal() {
        choosePicture();
    }

    private void choosePicture() {


        // Up to 9 images, no camera tile and no GIFs. The picked paths come back in
        // onActivityResultForLocalPhotos under "SELECTED_PHOTOS".
        PhotoPicker.builder()
                .setPhotoCount(9)
                .setShowCamera(false)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(getContext(), this, REQUEST_CODE_LOCAL);

    }

    protected void startMapLocation(final int requestCode) {

        EaseBaiduMapActivity.actionStartForResult(this, requestCode);
    }

    /** Android 10+ with a target of 10+ (what Hyphenate's VersionUtils.isTargetQ tells; its class has no stack maps, so a JVM can't load it). */
    private boolean isTargetQ() {
        // Needs both the device and the app's target to be at least API 29. A device on 29 with
        // targetSdkVersion 28 returns false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q;
    }

    protected void selectVideoFromLocal() {
        Intent intent = new Intent();
        // Because isTargetQ is false below API 29, in practice API 24 and above uses
        // ACTION_OPEN_DOCUMENT and only older devices use ACTION_GET_CONTENT.
        if (isTargetQ()) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            if (Build.VERSION.SDK_INT < 24) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }
        }
        // The grant flags let the code that receives the result read the picked Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
    }

    protected void selectFileFromLocal() {

        Intent intent = new Intent();
        if (isTargetQ()) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            if (Build.VERSION.SDK_INT < 24) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }
        }

        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-excel",
                "application/x-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/pdf",
        });


        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");


        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);


    }


    protected void onActivityResultForCamera(Intent data) {
        if (data != null) {
            // Only a non-null imagePath is uploaded, as an image (type 2); otherwise nothing is
            // sent.
            String selectedImage = data.getStringExtra("imagePath");
            if (selectedImage != null) {
                uploadFile(Uri.parse(selectedImage), 2);
                return;
            }
        }


    }

    /**
     * Uploads each picked photo as an image, one upload per path, each with its own local
     * placeholder row.
     */
    protected void onActivityResultForLocalPhotos(Intent data) {
        if (data != null) {

            ArrayList<String> photos =
                    data.getStringArrayListExtra("SELECTED_PHOTOS");


            // photos is not null-checked, so a missing extra throws inside this try. An exception
            // stops the loop, so photos after the failing one are not sent.
            try {
                for (int i = 0; i < photos.size(); i++) {
                    uploadFile(Uri.parse(photos.get(i)), 2);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Turns a picker Uri into a real File. A file Uri maps straight to its path; a content Uri is
     * copied into the cache directory. Null input, other schemes and copy errors all return null.
     */
    public static File uriToFileApiQ(Uri uri, Context context) {
        File file = null;
        if (uri == null) {
            return file;
        }
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver contentResolver = context.getContentResolver();
            String displayName = null;
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The DISPLAY_NAME column is read from the first row. getColumnIndexOrThrow throws
                // if the provider has no such column.
                displayName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));

                cursor.close();
            }
            if (displayName != null) {
                // Keeps only the last path part of the display name, so a name like "a/b.pdf"
                // becomes "b.pdf". Empty names and "." or ".." are rejected, and the copy always
                // lands inside the cache directory.
                displayName = new File(displayName).getName();
                if (displayName.isEmpty() || ".".equals(displayName) || "..".equals(displayName)) {
                    displayName = null;
                }
            }
            if (displayName == null) { //此处为第三方应用
                // The fallback name is the current millis plus a rounded random number between
                // 1000 and 2000, with an extension from the Uri's MIME type. For example, millis
                // 5000 and random 1.25 give 1250, so the name is "6250.pdf" for a PDF type.
                long ts = System.currentTimeMillis();
                double random = (Math.random() + 1) * 1000;
                long fix = Math.round(random) + ts;
                displayName = fix + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));

            }


            try {
                InputStream is = contentResolver.openInputStream(uri);

                // A file with the same display name already in the cache is overwritten.
                File cache = new File(context.getCacheDir().getAbsolutePath(), displayName);
                FileOutputStream fos = new FileOutputStream(cache);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }

                // file is only set once the whole stream is copied, so an IOException partway
                // through returns null and the caller's upload is not attempted.
                file = cache;
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
        return file;
    }


    /**
     * Sends a location only when the map screen returned a non-empty address. Latitude and
     * longitude default to 0 when missing. Without an address, error -1 is forwarded to the outer
     * listener, if one is set.
     */
    protected void onActivityResultForMapLocation(Intent data) {
        if (data != null) {
            double latitude = data.getDoubleExtra("latitude", 0);
            double longitude = data.getDoubleExtra("longitude", 0);
            String locationAddress = data.getStringExtra("address");
            String buildName = data.getStringExtra("buildingName");
            if (locationAddress != null && !locationAddress.equals("")) {
                chatLayout.sendLocationMessage(latitude, longitude, locationAddress, buildName);
            } else {
                if (listener != null) {
                    listener.onChatError(-1, getResources().getString(R.string.unable_to_get_loaction));
                }
            }
        }
    }

    /**
     * Copies the picked document into the cache, refuses files FileSizeUtil judges too large, and
     * uploads the rest as a file (type 1).
     */
    protected void onActivityResultForLocalFiles(Intent data) {
        Uri selectedImage = data.getData();

        if (selectedImage != null) {

            File realFile = uriToFileApiQ(selectedImage, getContext());
            if (realFile == null) {
                Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
                return;
            }
            String path = realFile.getPath();


            File file = new File(path);
            boolean isLarge = FileSizeUtil.judgeToLarge(file);
            if (isLarge) {
                Toast.makeText(getContext(), "无法上传超过50M的文件", Toast.LENGTH_SHORT).show();
            } else {
                // realFile always exists once the copy succeeds, so the path branch is the normal
                // one. The original content Uri is only a fallback for an empty or missing path.
                if (!TextUtils.isEmpty(path) && file.exists()) {
                    uploadFile(Uri.parse(path), 1);
                } else {
                    uploadFile(selectedImage, 1);
                }
            }
        }
    }

    /**
     * Builds a message id from time and chance. The low 31 bits of the current millis go into the
     * upper half, and a non-negative random int into the lower half. Millis bits 5 and random 7
     * give 5 << 32 | 7 = 21474836487.
     */
    private long createSessionId() {
        long id = 0;
        Random random = new Random();
        id = (System.currentTimeMillis() & 0x7fffffff) << 32 | Math.abs(random.nextInt());

        return id;
    }

    /**
     * Sends a voice note. A local placeholder of format "10" holds the file path as fileName and
     * the id as fileUrl. After a 200 response the server's FileEntity, with the recorded duration
     * copied onto it, is sent under the same id.
     */
    public void uploadVoice(String path, int voiceTime) {
        String id = String.valueOf(createSessionId());

        Gson gson = new Gson();


        String convertType = SpTools.getString(getActivity(), SpKey.CONVERTYPE);

        Message message = new Message();
        if (SpTools.getString(getActivity(), SpKey.USERNAME).equals(toChatId)) {
            message.setMessageType("7");
            message.setTitle("文件传输消息");
            message.setGroupId("");
            message.setMethod("71");
            message.setReceiver(toChatId);
        } else if ("3".equals(convertType)) {
            message.setMessageType("3");
            message.setTitle("普通消息");
            message.setGroupId("");
            message.setMethod("3");
            message.setReceiver(toChatId);
        } else if ("4".equals(convertType)) {
            message.setMessageType("4");
            message.setTitle("群聊消息");
            message.setGroupId(SpTools.getString(getActivity(), SpKey.CHATKEY));
            message.setReceiver("");
            message.setMethod("4");
        }

        message.setChatKey(SpTools.getString(getActivity(), SpKey.CHATKEY));
        message.setSender(SpTools.getString(getActivity(), SpKey.USERNAME));
        FileEntity fileEntity = new FileEntity();
        fileEntity.setFileName(path);
        // Until the upload finishes, the placeholder stores the message id where the URL will go.
        fileEntity.setFileUrl(id);
        fileEntity.setFormat("10");
        fileEntity.setDuration(String.valueOf(voiceTime));
        String s = gson.toJson(fileEntity);
        message.setContent(s);
        message.setTimestamp(System.currentTimeMillis());
        message.setExtra("");
        message.setNotReceived(true);

        message.setFormat(fileEntity.getFormat());
        message.setId(id);
        DataUtils.putChatData(getActivity(), message, true);
        chatLayout.getChatMessageListLayout().refreshToLatest(message);


        File file = new File(path);

        String baseUrl = SpTools.getString(getActivity(), UrlConstant.BASE_URL);
        String url = baseUrl + UrlConstant.UPLOAD_FILE;
        OkGo.<String>post(url).tag(this)//
                .headers(new HttpHeaders("Authorization", SpTools.getString(getActivity(), SpKey.TOKEN)))
                .params("file", file)
                .execute(new StringCallback() {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);


                    }

                    @Override
                    public void onSuccess(Response<String> response) {

                        // The response is not null-checked, so a body that is not the expected
                        // JSON throws out of onSuccess and leaves the placeholder in place.
                        FileEntityResponse fileEntityResponse = new Gson().fromJson(response.body(), FileEntityResponse.class);
                        int code = fileEntityResponse.getCode();
                        if (code == 200) {
                            FileEntity fileEntity = fileEntityResponse.getData();

                            fileEntity.setDuration(String.valueOf(voiceTime));

                            chatLayout.sendVoiceMessage(fileEntity, id);


                        } else {
                            Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
                            DataUtils.deleteLocalMessage(getActivity(), id, SpTools.getString(getActivity(), SpKey.CHATKEY));
                            chatLayout.getChatMessageListLayout().refreshToLatest(null);
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
                        DataUtils.deleteLocalMessage(getActivity(), id, SpTools.getString(getActivity(), SpKey.CHATKEY));
                        chatLayout.getChatMessageListLayout().refreshToLatest(null);


                    }
                });
    }


    /**
     * Uploads a local file and sends it as a message. Type 2 creates an image placeholder (format
     * "4"); any other type creates a file placeholder (format "5"). On success, types 1, 2 and 3
     * choose the file, image or voice send.
     */
    public void uploadFile(Uri uri, int type) {
        String id = String.valueOf(createSessionId());
        Gson gson = new Gson();

        if (type == 2) {

            String convertType = SpTools.getString(getActivity(), SpKey.CONVERTYPE);

            Message message = new Message();
            if (SpTools.getString(getActivity(), SpKey.USERNAME).equals(toChatId)) {
                message.setMessageType("7");
                message.setTitle("文件传输消息");
                message.setGroupId("");
                message.setMethod("71");
                message.setReceiver(toChatId);
            } else if ("3".equals(convertType)) {
                message.setMessageType("3");
                message.setTitle("普通消息");
                message.setGroupId("");
                message.setMethod("3");
                message.setReceiver(toChatId);
            } else if ("4".equals(convertType)) {
                message.setMessageType("4");
                message.setTitle("群聊消息");
                message.setGroupId(SpTools.getString(getActivity(), SpKey.CHATKEY));
                message.setReceiver("");
                message.setMethod("4");
            }

            message.setChatKey(SpTools.getString(getActivity(), SpKey.CHATKEY));
            message.setSender(SpTools.getString(getActivity(), SpKey.USERNAME));
            FileEntity fileEntity = new FileEntity();
            File file1 = new File(String.valueOf(uri));
            // Image placeholders keep the full local path as fileName, while file placeholders
            // below keep only the base name for display.
            fileEntity.setFileName(file1.getPath());
            fileEntity.setFileUrl(id);
            fileEntity.setFormat("4");
            String s = gson.toJson(fileEntity);
            message.setContent(s);
            message.setTimestamp(System.currentTimeMillis());
            message.setExtra("");
            message.setNotReceived(true);

            message.setFormat(fileEntity.getFormat());
            message.setId(id);
            DataUtils.putChatData(getActivity(), message, true);


            chatLayout.getChatMessageListLayout().refreshToLatest(message);
        } else {

            String convertType = SpTools.getString(getActivity(), SpKey.CONVERTYPE);

            Message message = new Message();
            if (SpTools.getString(getActivity(), SpKey.USERNAME).equals(toChatId)) {
                message.setMessageType("7");
                message.setTitle("文件传输消息");
                message.setGroupId("");
                message.setMethod("71");
                message.setReceiver(toChatId);
            } else if ("3".equals(convertType)) {
                message.setMessageType("3");
                message.setTitle("普通消息");
                message.setGroupId("");
                message.setMethod("3");
                message.setReceiver(toChatId);
            } else if ("4".equals(convertType)) {
                message.setMessageType("4");
                message.setTitle("群聊消息");
                message.setMethod("4");
                message.setGroupId(SpTools.getString(getActivity(), SpKey.CHATKEY));
                message.setReceiver("");
            }

            message.setChatKey(SpTools.getString(getActivity(), SpKey.CHATKEY));
            message.setSender(SpTools.getString(getActivity(), SpKey.USERNAME));
            FileEntity fileEntity = new FileEntity();

            File file1 = new File(String.valueOf(uri));

            fileEntity.setFileName(file1.getName());
            fileEntity.setFileUrl(id);
            fileEntity.setFormat("5");
            String s = gson.toJson(fileEntity);
            message.setContent(s);
            message.setTimestamp(System.currentTimeMillis());
            message.setExtra("");
            message.setFormat(fileEntity.getFormat());
            message.setId(id);
            message.setNotReceived(true);

            DataUtils.putChatData(getActivity(), message, true);


            chatLayout.getChatMessageListLayout().refreshToLatest(message);


        }

        String baseUrl = SpTools.getString(getActivity(), UrlConstant.BASE_URL);
        String url = baseUrl + UrlConstant.UPLOAD_FILE;
        OkGo.<String>post(url).tag(this)//
                .headers(new HttpHeaders("Authorization", SpTools.getString(getActivity(), SpKey.TOKEN)))
                .params("file", new File(String.valueOf(uri)))
                .execute(new StringCallback() {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);


                    }

                    @Override
                    public void onSuccess(Response<String> response) {

                        FileEntityResponse fileEntityResponse = new Gson().fromJson(response.body(), FileEntityResponse.class);
                        int code = fileEntityResponse.getCode();
                        if (code == 200) {
                            // The placeholder id goes along with the server's FileEntity, so the
                            // layout receives both the local row's id and the uploaded file's
                            // data.
                            FileEntity fileEntity = fileEntityResponse.getData();
                            if (type == 1) {
                                chatLayout.sendFileMessage(fileEntity, id);
                            }
                            if (type == 2) {
                                chatLayout.sendImageMessage(fileEntity, id);
                            }
                            if (type == 3) {
                                chatLayout.sendVoiceMessage(fileEntity, id);

                            }

                        } else {
                            Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
                            DataUtils.deleteLocalMessage(getActivity(), id, SpTools.getString(getActivity(), SpKey.CHATKEY));
                            chatLayout.getChatMessageListLayout().refreshToLatest(null);
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
                        DataUtils.deleteLocalMessage(getActivity(), id, SpTools.getString(getActivity(), SpKey.CHATKEY));
                        chatLayout.getChatMessageListLayout().refreshToLatest(null);


                    }
                });
    }


    protected boolean checkSdCardExist() {
        return EaseCommonUtils.isSdcardExist();
    }

    @Override
    public boolean onRecordTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void requestRecordPermission() {
        // Asks for microphone access with request code 103.
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 103);
    }


    protected void onActivityResultForDingMsg(Intent data) {

    }

    /**
     * Saves a bitmap into the shared DCIM folder through MediaStore, which is needed on Android 10
     * and above. The file is JPEG at the given quality. The bitmap is recycled in every case, so
     * callers must not use it afterwards.
     */
    public void saveQUp(Bitmap bitmap, Context context, String bitName, int quality) {

        String ainPath = Environment.DIRECTORY_DCIM + File.separator + "数智盐生截图";


        File file = new File(ainPath);
        if (!file.exists()) {//判断文件是否存在
            file.mkdirs();//新建此文件夹
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, bitName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, bitName);
        //文件格式
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        //文件相对路径
        values.put(MediaStore.Images.Media.RELATIVE_PATH, ainPath);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        OutputStream os = null;

        try {
            // insert creates the gallery entry first, and the bytes are then written through its
            // output stream. If any step throws, the half-made entry is deleted below, so the
            // gallery is not left with an empty image.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            os = resolver.openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            os.flush();
            os.close();
            Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            if (uri != null) {
                // 如果发生异常，则删除该URI对应的图片
                resolver.delete(uri, null, null);
            }
        } finally {
            bitmap.recycle();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pre-Android-10 path: writes the JPEG straight into a folder at the root of external storage,
     * then broadcasts a media-scan request so the gallery lists it.
     */
    private void saveQNext(Bitmap bitmap, Context context, String bitName, int quality) {


        String ainPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "数智盐生截图";

        File file = new File(ainPath);
        if (!file.exists()) {//判断文件是否存在
            file.mkdirs();//新建此文件夹
        }

        // A file with the same name in that folder is overwritten.
        File file1 = new File(ainPath, bitName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file1);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file1);
            context.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void addMsgAttrsBeforeSend(EMMessage message) {

    }

    @Override
    public boolean onMenuItemClick(MenuItemBean item, EMMessage message) {
        return false;
    }

    @Override
    public void onPreMenu(EasePopupWindowHelper helper, EMMessage message, View v) {

    }


    @Override
    public void translateMessageSuccess(EMMessage message) {

    }

    @Override
    public void translateMessageFail(EMMessage message,
                                     int code, String reason) {

    }


    @Override
    public void onChatSuccess(Message message) {

    }
}
