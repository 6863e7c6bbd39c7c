/*
 * Runs a chat screen as a RelativeLayout that inflates a message list and an input menu, registers
 * itself as their listener, and hands most send, translate and attribute calls to an
 * EaseHandleMessagePresenterImpl. That presenter gets this view attached to it and, when the
 * context is an AppCompatActivity, also observes the activity lifecycle. Typed text goes through
 * onTyping to the outside OnChatLayoutListener and, when typing monitoring is on, into a Handler
 * that schedules heartbeat and end messages. onSendMessage sends short text through the presenter
 * and turns text over 500 characters into a .txt file that uploadFile stores, shows at once and
 * posts with OkGo. Results come back through the IHandleMessageView callbacks, which refresh the
 * list or pass errors to the listener, while a popup menu helper holds long-press items whose
 * visibility setMenuByMsgType picks per message type.
 */
package com.belsario.chat.android.easeui.modules.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTranslationResult;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.EaseIM;
import com.belsario.chat.android.easeui.domain.EaseEmojicon;
import com.belsario.chat.android.easeui.interfaces.EaseChatRoomListener;
import com.belsario.chat.android.easeui.interfaces.EaseGroupListener;
import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.interfaces.MultiChooseClickListener;
import com.belsario.chat.android.easeui.modules.chat.interfaces.ChatInputMenuListener;
import com.belsario.chat.android.easeui.modules.chat.interfaces.IChatLayout;
import com.belsario.chat.android.easeui.modules.chat.interfaces.OnAddMsgAttrsBeforeSendEvent;
import com.belsario.chat.android.easeui.modules.chat.interfaces.OnChatLayoutListener;
import com.belsario.chat.android.easeui.modules.chat.interfaces.OnChatRecordTouchListener;
import com.belsario.chat.android.easeui.modules.chat.interfaces.OnMenuChangeListener;
import com.belsario.chat.android.easeui.modules.chat.interfaces.OnRecallMessageResultListener;
import com.belsario.chat.android.easeui.modules.chat.interfaces.OnTranslateMessageListener;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntityResponse;
import com.belsario.chat.android.easeui.modules.chat.presenter.EaseHandleMessagePresenter;
import com.belsario.chat.android.easeui.modules.chat.presenter.EaseHandleMessagePresenterImpl;
import com.belsario.chat.android.easeui.modules.chat.presenter.IHandleMessageView;
import com.belsario.chat.android.easeui.modules.interfaces.IPopupWindow;
import com.belsario.chat.android.easeui.modules.menu.EasePopupWindow;
import com.belsario.chat.android.easeui.modules.menu.EasePopupWindowHelper;
import com.belsario.chat.android.easeui.modules.menu.MenuItemBean;
import com.belsario.chat.android.easeui.utils.EaseCommonUtils;
import com.belsario.chat.android.easeui.widget.EaseVoiceRecorderView;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

import java.io.File;
import java.util.List;
import java.util.Random;

/**
 * Acts as the view for the presenter, the listener for the input menu and message list, and the
 * popup-menu host all at once, so the callbacks of each interface meet here and share the same
 * fields.
 */
public class EaseChatLayout extends RelativeLayout implements IChatLayout, IHandleMessageView, IPopupWindow,
        ChatInputMenuListener, EaseChatMessageListLayout.OnMessageTouchListener, MessageListItemClickListener, EaseChatMessageListLayout.OnChatErrorListener {
	/**
	 * Tag passed to EMLog for the resend and progress log lines.
	 */
	private static final String TAG = EaseChatLayout.class.getSimpleName();
    private EaseChatMessageListLayout messageListLayout;
    private EaseChatInputMenu inputMenu;
    private ChatRoomListener chatRoomListener;
    private GroupListener groupListener;

    /**
     * Set by setToChatId; uploadFile compares it with the stored username to pick the
     * file-transfer branch and uses it as the receiver.
     */
    private String toChatId;
    /**
     * What-codes for typingHandler: the heartbeat re-sends the typing-begin command, typing end
     * stops our own heartbeat, and other-typing end tells the listener the peer stopped.
     */
    private static final int MSG_TYPING_HEARTBEAT = 0;
    private static final int MSG_TYPING_END = 1;
    private static final int MSG_OTHER_TYPING_END = 2;
    /**
     * Milliseconds used both as the gap between heartbeats and as the quiet time after the last
     * keystroke before MSG_TYPING_END fires.
     */
    protected static final int TYPING_SHOW_TIME = 10000;
    protected static final int OTHER_TYPING_SHOW_TIME = 5000;
    /**
     * Actions sent as command messages through the presenter and passed to listener.onOtherTyping.
     */
    public static final String ACTION_TYPING_BEGIN = "TypingBegin";
    public static final String ACTION_TYPING_END = "TypingEnd";
    public static final String AT_PREFIX = "@";
    public static final String AT_SUFFIX = " ";
    private int chatType;
    /**
     * Becomes true on the first keystroke of a typing burst, when the heartbeat is started;
     * cleared on typing end or when monitoring is turned off, so the next keystroke starts a new
     * heartbeat.
     */
    private boolean isNotFirstSend;
    /**
     * False by default, so nothing typing-related is sent until turnOnTypingMonitor(true) is
     * called.
     */
    private boolean turnOnTyping;
    /**
     * Created in init; stays null until then, which is why onTyping and onDetachedFromWindow check
     * it.
     */
    private Handler typingHandler;
    /**
     * Set in init and compared with the room id in onRemovedFromChatRoom so events for other rooms
     * are ignored.
     */
    private String conversationId;
    private ClipboardManager clipboard;
    private EaseVoiceRecorderView voiceRecorder;
    private EaseHandleMessagePresenter presenter;
    private OnChatRecordTouchListener recordTouchListener;
    private OnRecallMessageResultListener recallMessageListener;
    private OnAddMsgAttrsBeforeSendEvent sendMsgEvent;
    private OnChatLayoutListener listener;
    private EasePopupWindowHelper menuHelper;
    private boolean showDefaultMenu = true;
    private OnMenuChangeListener menuChangeListener;
    /**
     * Passed to the presenter on every translateMessage call; setTargetLanguageCode changes it for
     * later calls only.
     */
    private String targetLanguageCode = "en";
    private OnTranslateMessageListener translateListener;

    public EaseChatLayout(Context context) {
        this(context, null);
    }

    public EaseChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the presenter must exist before initView attaches this view to it, and
     * the views must be inflated and found before initListener registers on them.
     */
    public EaseChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        presenter = new EaseHandleMessagePresenterImpl();
        // Only an AppCompatActivity context exposes a Lifecycle here; with any other context the
        // presenter is not a lifecycle observer.
        if(context instanceof AppCompatActivity) {
            ((AppCompatActivity)context).getLifecycle().addObserver(presenter);
        }
        // Inflates the layout with this view as parent, so the children exist for the findViewById
        // calls in initView.
        LayoutInflater.from(context).inflate(R.layout.ease_layout_chat, this);

        initView();
        initListener();
    }

    /**
     * 设置会话id，包括(group id,im username)
     */
    public void setToChatId(String toChatId) {
        // Kept locally for uploadFile and also handed to the presenter, which addresses its
        // outgoing messages with it.
        this.toChatId = toChatId;
        presenter.setToChatUsername(toChatId);
    }

    /**
     * 添加新的消息到列表
     * @param message
     */
    public void addNewMessage(Message message) {
        // Reuses the send-finished path, so the listener gets onChatSuccess and the list scrolls
        // to the added message.
        sendMessageFinish(message);
    }

    /**
     * 初始化view
     */
    private RelativeLayout rl_multi_container;
    /**
     * Bottom bar and its three buttons, shown in place of the input menu by setMultiChooseMode.
     */
    private LinearLayout ll_forward_single, ll_forward_total, ll_forward_down;

    /**
     * Runs during construction, so loadDefaultData here runs before init has set conversationId or
     * chatType.
     */
    private void initView() {
        messageListLayout = findViewById(R.id.layout_chat_message);
        inputMenu = findViewById(R.id.layout_menu);
        rl_multi_container = findViewById(R.id.rl_multi_container);
        ll_forward_single = findViewById(R.id.ll_forward_single);
        ll_forward_total = findViewById(R.id.ll_forward_total);
        ll_forward_down = findViewById(R.id.ll_forward_down);
        inputMenu.hideSoftKeyboard();

        voiceRecorder = (EaseVoiceRecorderView)findViewById(R.id.voice_recorder);

        // Registers this layout as the presenter's view so its callbacks below receive send and
        // recall results.
        presenter.attachView(this);

        menuHelper = new EasePopupWindowHelper();
        clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        loadDefaultData();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        messageListLayout.setOnMessageTouchListener(this);
        messageListLayout.setMessageListItemClickListener(this);
        messageListLayout.setOnChatErrorListener(this);
        inputMenu.setChatInputMenuListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(typingHandler != null) {
            // Drops any pending heartbeat or end message so no command is sent and no listener is
            // called after the view leaves the window.
            typingHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shortcut that loads messages from local storage.
     */
    public void init(String conversationId, int chatType) {
        init(EaseChatMessageListLayout.LoadDataType.LOCAL, conversationId, chatType);
    }

    /**
     * 设置及初始化参数数据
     * @param type 加载消息的类型
     * @param conversationId 与会话相关的id，包括username,groupId
     * @param chatType 会话类型，包括group chat,chat room和single chat
     */
    public void init(EaseChatMessageListLayout.LoadDataType type, String conversationId, int chatType) {
        // Stored before the list is initialized so the room filter and typing checks see the new
        // values.
        this.conversationId = conversationId;
        this.chatType = chatType;

        messageListLayout.init(type, conversationId, chatType);
        // Builds the typing handler only after init, so typing events before the first init are
        // ignored.
        initTypingHandler();
    }

    /**
     * 设置及初始化参数数据
     * @param conversationId 与会话相关的id，包括username,groupId
     * @param chatType 会话类型，包括group chat,chat room和single chat
     */
    public void initHistoryModel(String conversationId, int chatType) {
        init(EaseChatMessageListLayout.LoadDataType.HISTORY, conversationId, chatType);
    }

    /**
     * 加载默认消息
     */
    public void loadDefaultData() {
        sendChannelAck();
        messageListLayout.loadDefaultData();
    }

    /**
     * 加载某个会话的所有消息
     * @param conversationId 会话id
     * @param chatType 会话类型
     */
    public void loadData(String conversationId, int chatType) {
        // The list's loadData takes chatType before the id, the reverse of this method's
        // parameters.
        sendChannelAck();
        messageListLayout.loadData(chatType, conversationId);
    }

    /**
     * 刷新加载到对应的列表上
     */
    public void loadData(String conversationId) {
        // Reloads the list by conversation id alone, keeping the chat type it already has.
        messageListLayout.loadData(conversationId);
    }

    /**
     * Shows the message as a quote above the input field of the primary menu.
     */
    public void showQuoteText(Message message) {
        inputMenu.getPrimaryMenu().showQuoteContainer(message);
    }

    public void showBackText(Message message) {
        inputMenu.getPrimaryMenu().showBackText(message);
    }

    /**
     * 设置翻译目标语言
     * @param targetLanguageCode
     */
    public void setTargetLanguageCode(String targetLanguageCode) {
        this.targetLanguageCode = targetLanguageCode;
    }

    /**
     * The no-argument Handler binds to the looper of the calling thread; each case passes the
     * handler itself so the helpers reschedule or cancel on the same queue.
     */
    private void initTypingHandler() {
        typingHandler = new Handler() {

            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case MSG_TYPING_HEARTBEAT:
                        setTypingBeginMsg(this);
                        break;
                    case MSG_TYPING_END:
                        setTypingEndMsg(this);
                        break;
                    case MSG_OTHER_TYPING_END:
                        setOtherTypingEnd(this);
                        break;
                }
            }
        };

        if(!turnOnTyping) {
            typingHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Acts only when chatType is 3; it drops duplicate pending end messages and then tells the
     * listener with ACTION_TYPING_END.
     */
    private void setOtherTypingEnd(Handler handler) {
        if(chatType != 3) {
            return;
        }

        handler.removeMessages(MSG_OTHER_TYPING_END);
        if(listener != null){
            listener.onOtherTyping(ACTION_TYPING_END);
        }
    }

    /**
     * Forms the heartbeat loop: each run sends the typing-begin command and queues the next run 10
     * s later. For example, keystrokes at 0 s and 8 s move the end message to 18 s, a second begin
     * goes out at 10 s, and the end at 18 s cancels the one due at 20 s.
     */
    private void setTypingBeginMsg(Handler handler) {
        // A heartbeat still queued after monitoring was turned off ends here without rescheduling,
        // which breaks the loop.
        if(!turnOnTyping) {
            return;
        }

        if(chatType != 3) {
            return;
        }
        presenter.sendCmdMessage(ACTION_TYPING_BEGIN);
        handler.sendEmptyMessageDelayed(MSG_TYPING_HEARTBEAT,
                TYPING_SHOW_TIME);

    }

    /**
     * Ends a typing burst by clearing isNotFirstSend and removing both the pending heartbeat and
     * any later end message, so the next keystroke restarts the cycle.
     */
    private void setTypingEndMsg(Handler handler) {
        if(!turnOnTyping) {
            return;
        }

        if(chatType != 3) {
            return;
        }
        isNotFirstSend = false;
        handler.removeMessages(MSG_TYPING_HEARTBEAT);
        handler.removeMessages(MSG_TYPING_END);
    }


    /**
     * Both checks map the integer chatType to an EMConversationType through EaseCommonUtils.
     */
    public boolean isChatRoomCon(){
        return EaseCommonUtils.getConversationType(chatType) == EMConversation.EMConversationType.ChatRoom;
    }

    public boolean isGroupCon(){
        return EaseCommonUtils.getConversationType(chatType) == EMConversation.EMConversationType.GroupChat;
    }

    @Override
    public EaseChatMessageListLayout getChatMessageListLayout() {
        return messageListLayout;
    }

    @Override
    public EaseChatInputMenu getChatInputMenu() {
        return inputMenu;
    }

    @Override
    public String getInputContent() {
        // Returns the input field's text with leading and trailing whitespace removed.
        return inputMenu.getPrimaryMenu().getEditText().getText().toString().trim();
    }

    @Override
    public void turnOnTypingMonitor(boolean turnOnTyping) {
        // Turning monitoring off also resets the burst flag; queued handler messages stay but the
        // helpers return early while it is off.
        this.turnOnTyping = turnOnTyping;
        if(turnOnTyping == false) {
            isNotFirstSend = false;
        }
    }

    @Override
    public void sendAtMessage(String username) {
        presenter.sendAtMessage(username);
    }

    @Override
    public void sendBigExpressionMessage(String name, String identityCode) {
        presenter.sendBigExpressionMessage(name, identityCode);
    }

    @Override
    public void sendVoiceMessage(String filePath, int length) {
        // The recorded file goes to the outside listener instead of the presenter; the FileEntity
        // overload below is the one that reaches the presenter.
        listener.sendVoiceMessage(filePath, length);
    }

    @Override
    public void sendVoiceMessage(FileEntity entity, String voiceUri) {
        // The FileEntity overloads take an entity returned by the upload server together with a
        // local URI or id string.
        presenter.sendVoiceMessage(entity, voiceUri);
    }

    @Override
    public void sendImageMessage(FileEntity entity, String imageUri) {
        presenter.sendImageMessage(entity, imageUri);
    }

    @Override
    public void sendImageMessage(Uri imageUri, boolean isOriginal) {
        presenter.sendImageMessage(imageUri, isOriginal);
    }

    @Override
    public void sendLocationMessage(double latitude, double longitude, String locationAddress, String imageUri) {
        presenter.sendLocationMessage(latitude, longitude, locationAddress, imageUri);
    }

    @Override
    public void sendVideoMessage(Uri videoUri, int videoLength) {
        presenter.sendVideoMessage(videoUri, videoLength);
    }

    @Override
    public void sendFileMessage(FileEntity entity, String fileUri) {
        presenter.sendFileMessage(entity, fileUri);
    }

    @Override
    public void sendMessage(Message message) {
        presenter.sendMessage(message);
    }

    @Override
    public void resendMessage(Message message) {
        EMLog.i(TAG, "resendMessage");
        presenter.resendMessage(message);
    }

    @Override
    public void translateMessage(Message message, boolean showTranslationFailedTip) {
        // Uses whatever target language is set at call time; showTranslationFailedTip is passed
        // through to the presenter.
        presenter.translateMessage(message, targetLanguageCode, showTranslationFailedTip);
    }

    @Override
    public void hideTranslate(Message message) {
        // The presenter updates the message first, then the row is redrawn so the translation
        // disappears.
        presenter.hideTranslate(message);
        messageListLayout.refreshMessage(message);
    }

    @Override
    public void addMessageAttributes(Message message) {
        presenter.addMessageAttributes(message);
    }

    @Override
    public void setOnChatLayoutListener(OnChatLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnChatRecordTouchListener(OnChatRecordTouchListener listener) {
        this.recordTouchListener = listener;
    }

    @Override
    public void setOnRecallMessageResultListener(OnRecallMessageResultListener listener) {
        this.recallMessageListener = listener;
    }

    @Override
    public void setOnAddMsgAttrsBeforeSendEvent(OnAddMsgAttrsBeforeSendEvent event) {
        this.sendMsgEvent = event;
    }

    @Override
    public void setOnTranslateListener(OnTranslateMessageListener listener) {
        this.translateListener = listener;
    }

    /*********************
     *
     * 这里是输入事件
     */
    @Override
    public void onTyping(CharSequence s, int start, int before, int count) {
        // 监听内容
        if(listener != null) {
            // The listener hears every text change, whether or not typing monitoring is on.
            listener.onTextChanged(s, start, before, count);
        }
        if(!turnOnTyping) {
            return;
        }
        if(typingHandler != null ) {
            // Only the first keystroke of a burst starts the heartbeat; later keystrokes only push
            // the end timer back.
            if(!isNotFirstSend) {
                isNotFirstSend = true;
                typingHandler.sendEmptyMessage(MSG_TYPING_HEARTBEAT);
            }
            // Debounce: the old end message is removed and a new one queued, so the burst ends 10
            // s after the last keystroke.
            typingHandler.removeMessages(MSG_TYPING_END);
            typingHandler.sendEmptyMessageDelayed(MSG_TYPING_END,
                    TYPING_SHOW_TIME);
        }
    }

    @Override
    public void onSendMessage(String content) {
        // 500 characters is the cut-off: a 500-character text is sent as text and a 501-character
        // text goes as a file.
        if (content.length() <= 500) {
            presenter.sendTextMessage(content);
        } else {
            // The file name is the first 10 characters with backslash, slash, colon, star,
            // question mark, quote, angle brackets, pipe and whitespace each replaced by an
            // underscore; "Hi there/x" becomes "Hi_there_x". Texts that start with the same ten
            // characters map to the same name.
            String name = content.substring(0, 10).replaceAll("[\\\\/:*?\"<>|\\s]", "_");
            DataUtils.changeLongTextToTxt(getContext(), content, name);
            // Points at name plus ".txt" in the app's external Documents directory, the file then
            // given to uploadFile.
            File filesDir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            File file = new File(filesDir, name + ".txt");
            uploadFile(file);
        }
    }
    /**
     * Puts the low 31 bits of the current time in the upper half and a random int in the lower
     * half; with time bits 5 and random value 7 the result is 5 << 32 | 7 = 21474836487.
     */
    private long createSessionId() {
        Random random = new Random();
        return (System.currentTimeMillis() & 0x7FFFFFFF) << 32
                | Math.abs(random.nextInt());
    }
    /**
     * Builds a local placeholder message with id s, stores and shows it, then posts the file; on
     * success the presenter sends a file message from the server's FileEntity, and on any failure
     * the placeholder is deleted by the same id.
     */
    public void uploadFile(File file) {
        // The same string is the placeholder's message id, its file URL and the second argument
        // later given to sendFileMessage.
        String s = createSessionId() + "";
        Gson gson = new Gson();

        String type = SpTools.getString(getContext(), SpKey.CONVERTYPE);
        String usernameStr = SpTools.getString(getContext(), SpKey.USERNAME);
        Message message = new Message();
        // Sending to one's own username is checked first, so it wins over the stored conversation
        // type; if neither branch matches, type, title, method and receiver stay unset.
        if (usernameStr.equals(toChatId)) {
            message.setMessageType("7");
            message.setTitle("文件传输消息");
            message.setGroupId("");
            message.setMethod("71");
            message.setReceiver(toChatId);
        } else if ("3".equals(type)) {
            message.setMessageType("3");
            message.setTitle("普通消息");
            message.setGroupId("");
            message.setMethod("3");
            message.setReceiver(toChatId);
        } else if ("4".equals(type)) {
            message.setMessageType("4");
            message.setTitle("群聊消息");
            message.setMethod("4");
            message.setGroupId(SpTools.getString(getContext(), SpKey.CHATKEY));
            message.setReceiver("");
        }
        // Chat key and sender are read from preferences for every branch.
        message.setChatKey(SpTools.getString(getContext(), SpKey.CHATKEY));
        message.setSender(SpTools.getString(getContext(), SpKey.USERNAME));
        FileEntity fileEntity = new FileEntity();
        fileEntity.setFileName(file.getName());
        fileEntity.setFileUrl(s);
        fileEntity.setFormat("5");
        message.setContent(gson.toJson(fileEntity));
        message.setTimestamp(System.currentTimeMillis());
        message.setExtra("");
        message.setFormat(fileEntity.getFormat());
        message.setId(s);
        message.setNotReceived(true);
        // Stored and shown before the request starts, so the bubble appears while the upload runs;
        // both failure paths remove it.
        DataUtils.putChatData(getContext(), message, true);
        getChatMessageListLayout().refreshToLatest(message);
        // Posts the file as a multipart parameter to the stored base URL plus the upload path,
        // with the stored token as Authorization header; tagging with this lets OkGo requests be
        // cancelled by this view.
        OkGo.<String>post(SpTools.getString(getContext(), UrlConstant.BASE_URL) + UrlConstant.UPLOAD_FILE).tag(this).headers(new HttpHeaders("Authorization", SpTools.getString(getContext(), SpKey.TOKEN))).params("file", file).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);

            }

            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();
                FileEntityResponse fileEntityResponse = gson.fromJson(response.body(), FileEntityResponse.class);
                // Success is judged by the code field in the JSON body, not only the HTTP status,
                // so a 200 response with another code still takes the failure path.
                if (fileEntityResponse.getCode() == 200) {
                    FileEntity data = fileEntityResponse.getData();
                    sendFileMessage(data, s);
                } else {
                    Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
                    // Deletes the placeholder by its id within the stored chat key, then refreshes
                    // the list without a target message.
                    DataUtils.deleteLocalMessage(getContext(), s, SpTools.getString(getContext(), SpKey.CHATKEY));
                    getChatMessageListLayout().refreshToLatest(null);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network or HTTP errors get the same toast and cleanup as a rejected upload.
                super.onError(response);
                Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
                DataUtils.deleteLocalMessage(getContext(), s, SpTools.getString(getContext(), SpKey.CHATKEY));
                getChatMessageListLayout().refreshToLatest(null);
            }
        });
    }
    @Override
    public void onSendQuoteMessage(String content, String quoteText) {
        presenter.sendQuoteMessage(content, quoteText);
    }

    @Override
    public void onExpressionClicked(Object emojicon) {
        // Only EaseEmojicon instances are sent as big expressions; any other object is ignored.
        if (emojicon instanceof EaseEmojicon) {
            EaseEmojicon emojicons = (EaseEmojicon) emojicon;
            presenter.sendBigExpressionMessage(emojicons.getEmojiText(), emojicons.getIdentityCode());
        }
    }

    @Override
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
        // The outside record listener can veto the touch by returning false before permission is
        // checked.
        if(recordTouchListener != null) {
            boolean result = recordTouchListener.onRecordTouch(v, event);
            if(result == false) {
                return false;
            }
        }
        // Without RECORD_AUDIO the touch is rejected, and the permission request is left to the
        // record listener because this view cannot request it itself.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // 没有申请到录音权限，申请权限
            if(recordTouchListener != null) {
                recordTouchListener.requestRecordPermission();
            }
            return false;
        }
        // The recorder handles the touch; when recording completes, the file path and length go to
        // sendVoiceMessage(String, int) and so to the layout listener.
        return voiceRecorder.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView
                .EaseVoiceRecorderCallback() {

            @Override
            public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
               sendVoiceMessage(voiceFilePath, voiceTimeLength);
            }
        });
    }

    @Override
    public void onChatExtendMenuItemClick(int id, View view) {
        if(listener != null) {
            // The listener takes the view first and the id second, the reverse of this callback.
            listener.onChatExtendMenuItemClick(view, id);
        }
    }

    private EMChatManager getChatManager() {
        return EMClient.getInstance().chatManager();
    }

    public void sendReadAck(EMMessage message) {
        // Read receipts are sent only when the channel-ack config is on.
        boolean isChannelEnable = EaseIM.getInstance().getConfigsManager().enableSendChannelAck();
        if(!isChannelEnable) {
            return;
        }
        // Only received, not yet acknowledged single-chat messages qualify; video, voice and file
        // messages are skipped, and a HyphenateException is only printed.
        if(message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
            EMMessage.Type type = message.getType();
            if(type == EMMessage.Type.VIDEO || type == EMMessage.Type.VOICE || type == EMMessage.Type.FILE) {
                // 语音视频等没有听完的消息不发送已读回执
            } else {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void sendGroupReadAck(EMMessage message) {
        // Acks a group message only when the message asks for a group ack and is still unread,
        // sending an empty ack content.
        if(message.isNeedGroupAck() && message.isUnread()){
            try {
                EMClient.getInstance().chatManager().ackGroupMessageRead(message.getTo(), message.getMsgId(), "");
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新本地消息到消息列表
     * @param message
     */
    private void refreshMessage(Message message) {
        // Guards against a missing list before redrawing one message.
        if(getChatMessageListLayout() != null) {
            getChatMessageListLayout().refreshMessage(message);
        }
    }

    private void refreshMessages(List<Message> messages) {
        for (Message message : messages) {
            refreshMessage(message);
        }
    }

    private void sendChannelAck(){
    }

    /**
     * Finishes the host activity on removal or destruction without comparing the group id to this
     * conversation.
     */
    private class GroupListener extends EaseGroupListener {

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            finishCurrent();
        }

        @Override
        public void onGroupDestroyed(String groupId, String groupName) {
            finishCurrent();
        }
    }

    private class ChatRoomListener extends EaseChatRoomListener {

        @Override
        public void onChatRoomDestroyed(String roomId, String roomName) {
            finishCurrent();
        }

        @Override
        public void onRemovedFromChatRoom(int reason, String roomId, String roomName, String participant) {
            // Events for other rooms are ignored; only reason 0 finishes the screen, while
            // onChatRoomDestroyed above finishes for any room.
            if (!TextUtils.equals(roomId, conversationId)) {
                return;
            }

            if (reason == 0) {
                finishCurrent();
            }
        }

        @Override
        public void onMemberJoined(String roomId, String participant) {

        }

        @Override
        public void onMemberExited(String roomId, String roomName, String participant) {

        }
    }


    /**
     * Does nothing when the context is not an Activity.
     */
    private void finishCurrent() {
        if(getContext() instanceof Activity) {
            ((Activity)getContext()).finish();
        }
    }

    /*********************
     *
     * 以下是ChatPresenterView的回调
     */

    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public void createThumbFileFail(String reason) {
        // Thumbnail and send failures are reported with code -1; for a send failure the message id
        // is passed as the error text.
        if(listener != null) {
            listener.onChatError(-1, reason);
        }
    }

    @Override
    public void sendMessageFail(String messageId) {
        if(listener != null) {
            listener.onChatError(-1, messageId);
        }
    }

    @Override
    public void sendMessageFinish(Message message) {
        // Notifies the listener first, then scrolls the list to the finished message.
        listener.onChatSuccess(message);
        if(getChatMessageListLayout() != null) {
            getChatMessageListLayout().refreshToLatest(message);
        }
    }

    @Override
    public void deleteLocalMessageSuccess(Message message) {
        // Removes the row once the presenter reports the local delete succeeded.
        messageListLayout.removeMessage(message);
    }

    @Override
    public void recallMessageFail(int code, String reason) {
        // Both the recall listener and the layout listener are told, each only if set.
        if(recallMessageListener != null) {
            recallMessageListener.recallFail(code, reason);
        }
        if(listener != null) {
            listener.onChatError(code, reason);
        }
    }

    @Override
    public void recallMessage(Message message) {

    }

    @Override
    public void recallMessageFinish(Message message) {

    }

    @Override
    public void sendTextMessage(String text) {

    }

    @Override
    public void sendTextMessage(String text, boolean withAIFlag) {

    }

    @Override
    public void addMsgAttrBeforeSend(Message message) {

    }

    @Override
    public void onMessageCreate(Message message) {

    }

    @Override
    public void onMessageInProgress(Message message, int progress) {

    }

    @Override
    public void translateMessageSuccess(Message message) {

    }

    @Override
    public void translateMessageFail(Message message, int code, String error) {

    }

    @Override
    public void deleteMessage(Message message) {

    }

    @Override
    public void onPresenterMessageInProgress(Message message, int progress) {
        EMLog.i(TAG, "send message onPresenterMessageInProgress");
    }

    @Override
    public void onPresenterMessageSuccess(Message message) {

    }

    @Override
    public void onPresenterMessageError(Message message, int code, String errorMsg) {

    }

    @Override
    public void onMessageSuccess(Message message) {

    }

    @Override
    public boolean onResendClick(Message message) {

        return false;
    }

    @Override
    public void onMessageError(Message message, int code, String error) {

    }

    @Override
    public void onTouchItemOutside(View v, int position) {
        // A touch outside a list item closes the soft keyboard and the extend menu.
        inputMenu.hideSoftKeyboard();
        inputMenu.showExtendMenu(false);
    }

    /**
     * Swaps the input menu for the forward bar; the three buttons report 0, 1 and 2 to the given
     * listener, and each call replaces the previous click handlers.
     */
    public void setMultiChooseMode(MultiChooseClickListener listener) {
        inputMenu.hideSoftKeyboard();
        inputMenu.showExtendMenu(false);
        inputMenu.setVisibility(GONE);
        rl_multi_container.setVisibility(VISIBLE);
        ll_forward_single.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setOnMultiChooseBottomClick(0);
            }
        });
        ll_forward_total.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setOnMultiChooseBottomClick(1);
            }
        });
        ll_forward_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.setOnMultiChooseBottomClick(2);
            }
        });
    }

    /**
     * Refreshes the list first, then restores the input menu and hides the forward bar.
     */
    public void cancelMultiChooseMode() {
        getChatMessageListLayout().notifyDataSetChangedWithChangePosition();
        inputMenu.setVisibility(VISIBLE);
        rl_multi_container.setVisibility(GONE);
    }

    @Override
    public void onViewDragging() {
        inputMenu.hideSoftKeyboard();
        inputMenu.showExtendMenu(false);
        //hide input menu
    }

    @Override
    public boolean onBubbleClick(Message message) {

        listener.onBubbleClick(message);
        return false;
    }

    @Override
    public boolean onSubBubbleClick(Message message) {
        listener.onSubBubbleClick(message);
        return false;
    }

    @Override
    public boolean onBubbleLongClick(View v, Message message) {
        listener.onBubbleLongClick(v, message);
        return false;
    }

    @Override
    public void onMultiChooseClick(Message message, boolean currentCheckState) {
        listener.onMessageMultiClick(message, currentCheckState);
    }

    @Override
    public void onUserAvatarClick(Message message) {
        if(listener != null) {
            listener.onUserAvatarClick(message);
        }
    }

    @Override
    public void onUserAvatarLongClick(Message message) {
        // Inserts the pressed user's name into the input before the listener is notified.
        inputAtUsername(message, true);
        if(listener != null) {
            listener.onUserAvatarLongClick(message);
        }
    }

    @Override
    public void onChatError(int code, String errorMsg) {
        if(listener != null) {
            listener.onChatError(code, errorMsg);
        }
    }

    @Override
    public void showItemDefaultMenu(boolean showDefaultMenu) {
        this.showDefaultMenu = showDefaultMenu;
    }

    @Override
    public void clearMenu() {
        menuHelper.clear();
    }

    @Override
    public void addItemMenu(MenuItemBean bean) {
        menuHelper.addItemMenu(bean);
    }

    @Override
    public void addItemMenu(int id, int groupId, int order, String title) {
        menuHelper.addItemMenu(id, groupId, order, title);
    }

    @Override
    public MenuItemBean findItem(int id) {
        return menuHelper.findItem(id);
    }

    @Override
    public void findItemVisible(int id, boolean visible) {
        menuHelper.findItemVisible(id, visible);
    }

    @Override
    public EasePopupWindowHelper getMenuHelper() {
        return menuHelper;
    }

    @Override
    public void setOnPopupWindowItemClickListener(OnMenuChangeListener listener) {
        this.menuChangeListener = listener;
    }

    /*****
     *
     * 这里是@事件
     */

    public void inputAtUsername(Message message, boolean autoAddAtSymbol) {
        // Passes the message to the primary menu, which fills in the name for the long-pressed
        // avatar.
        inputMenu.getPrimaryMenu().setAvatarLongClickName(message);
    }

    /**
     * Inserts at the cursor when the field has focus; otherwise before the last character, so
     * "abc" becomes "ab" + text + "c".
     */
    private void insertText(EditText et, String text) {
        if (et.isFocused()) {
            et.getText().insert(et.getSelectionStart(), text);
        } else {
            int appendPosition = et.getText().length() - 1;
            et.getText().insert(appendPosition, text);
        }
    }

    /**
     * Builds the long-press menu in order: default items, visibility by message type, then the
     * change listener's onPreMenu may adjust the items before the menu is shown at the view.
     */
    private void showDefaultMenu(View v, EMMessage message) {
        menuHelper.initMenu(getContext());
        menuHelper.setDefaultMenus();
        menuHelper.setOutsideTouchable(true);
        // init menu item
        setMenuByMsgType(v, message);

        if(menuChangeListener != null) {
            menuChangeListener.onPreMenu(menuHelper, message, v);
        }
        menuHelper.setOnPopupMenuItemClickListener(new EasePopupWindow.OnPopupWindowItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItemBean item) {
                return false;
            }
        });
        menuHelper.setOnPopupMenuDismissListener(new EasePopupWindow.OnPopupWindowDismissListener() {
            @Override
            public void onDismiss(PopupWindow menu) {
                if(menuChangeListener != null) {
                    menuChangeListener.onDismiss(menu);
                }
            }
        });
        menuHelper.show(this, v);
    }

    /**
     * Decides whether the Translate item shows: false when the translation manager is not
     * initialized, true when no result exists for the message, and otherwise true only if the
     * stored result is not currently shown.
     */
    private boolean showTranslation(EMMessage message) {
        if(!EMClient.getInstance().translationManager().isInitialized()){
            return false;
        }
        if(!EMClient.getInstance().translationManager().isTranslationResultForMessage(message.getMsgId())) {
            return true;
        }

        EMTranslationResult translationResult = EMClient.getInstance().translationManager().getTranslationResult(message.getMsgId());
        boolean isTranslation = translationResult.showTranslation();
        if(isTranslation) {
            return false;
        }

        return true;
    }

    /**
     * Starts by hiding copy, recall, translate, re-translate and hide and resetting the delete
     * title, so each message type turns on only its own items; recall is removed again at the end
     * for received messages.
     */
    private void setMenuByMsgType(View view, EMMessage message) {
        EMMessage.Type type = message.getType();
        menuHelper.findItemVisible(R.id.action_chat_copy, false);
        menuHelper.findItemVisible(R.id.action_chat_recall, false);
        menuHelper.findItemVisible(R.id.action_chat_translate, false);
        menuHelper.findItemVisible(R.id.action_chat_reTranslate, false);
        menuHelper.findItemVisible(R.id.action_chat_hide, false);
        menuHelper.findItem(R.id.action_chat_delete).setTitle(getContext().getString(R.string.action_delete));
        switch (type) {
        case TXT:
            EMTranslationResult translationResult = EMClient.getInstance().translationManager().getTranslationResult(message.getMsgId());
            // A long press on the translation bubble of a translated text shows hide and, while
            // translateCount is below 2, re-translate, and hides delete; a count of 1 still offers
            // re-translate and a count of 2 does not.
            if(view.getId() == R.id.subBubble && translationResult != null) {
                menuHelper.findItemVisible(R.id.action_chat_delete, false);
                if(translationResult.translateCount() < 2) {
                    menuHelper.findItemVisible(R.id.action_chat_reTranslate, true);
                }
                menuHelper.findItemVisible(R.id.action_chat_hide, true);
            } else {
                menuHelper.findItemVisible(R.id.action_chat_copy, true);
                menuHelper.findItemVisible(R.id.action_chat_recall, true);
                menuHelper.findItemVisible(R.id.action_chat_delete, true);

                boolean showTranslate = showTranslation(message);
                if(showTranslate) {
                    menuHelper.findItemVisible(R.id.action_chat_translate, true);
                }
            }
            break;
        // Location, file and image messages add only recall to the defaults.
        case LOCATION:
        case FILE:
        case IMAGE:
            menuHelper.findItemVisible(R.id.action_chat_recall, true);
            break;
        case VOICE:
            // Voice and video messages get their own delete title along with recall.
            menuHelper.findItem(R.id.action_chat_delete).setTitle(getContext().getString(R.string.delete_voice));
            menuHelper.findItemVisible(R.id.action_chat_recall, true);
            break;
        case VIDEO:
            menuHelper.findItem(R.id.action_chat_delete).setTitle(getContext().getString(R.string.delete_video));
            menuHelper.findItemVisible(R.id.action_chat_recall, true);
            break;
        default:
            break;
        }

        // Applied after the type switch, so received messages never offer recall whatever their
        // type.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            menuHelper.findItemVisible(R.id.action_chat_recall, false);
        }
    }

}
