/*
 * Hosts one conversation screen. It reads the conversation's ids, type and keys from the launching
 * Intent, builds an EaseChatFragment to show the messages, and keeps the title bar showing the
 * peer's or group's name. Names come first from the local user table and are then refreshed by
 * server requests (group detail, target user info, chat key), whose results also write back into
 * that table. The chat key, conversation id, type and message id are shared with other code
 * through SpTools preferences: onStart republishes them, and the back paths or onDestroy clear the
 * key and message id. EventBus events and returns from detail screens clear the list, refresh it
 * or update the title.
 */
package com.belsario.chat.android.easeui.modules.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.interfaces.NoticeChangeInterface;
import com.belsario.chat.android.easeui.model.GroupDetailEntity;
import com.belsario.chat.android.easeui.model.GroupDetailResponse;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.model.ChatKeyResponse;
import com.belsario.chat.android.easeui.modules.contact.ContactDetailActivity;
import com.belsario.chat.android.easeui.modules.contact.FileAssDetailActivity;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntityResponse;
import com.belsario.chat.android.easeui.modules.group.GroupDetailActivity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.easeui.utils.EaseSmileUtils;
import com.belsario.chat.android.easeui.widget.EaseTitleBar;
import com.belsario.chat.android.model.ClearMessageEvent;
import com.belsario.chat.android.model.UpdateGroupEvent;
import com.belsario.chat.android.model.UpdateTitleEvent;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The title bar's own back arrow, more icon and name view are wired in setTitleBarRight. The three
 * back routes (the arrow click, onBackPress and the hardware back key) share the same decision
 * order, and onClick repeats it without the multi-choose step.
 */
public class ChatActivity extends EaseBaseActivity implements NoticeChangeInterface, EaseTitleBar.OnBackPressListener, EaseTitleBar.OnRightClickListener, View.OnClickListener {


    /**
     * chatReceiver is read from the Intent but not used anywhere in this class.
     */
    private String conversationId,toChatId,chatReceiver;
    /**
     * Passed unchanged to the fragment under the argument key "historyId".
     */
    private String historyMsgId;
    private EaseChatFragment fragment;
    /**
     * Defaults to 3 when the Intent has no value. A value of 4 takes every group branch (group
     * detail request, member count in the title, GroupDetailActivity). A value of 3 opens
     * ContactDetailActivity from the more icon.
     */
    private int chatType;
    private String toChatUserName;
    /**
     * When this equals "1", the back paths call finish() directly and leave the stored chat key
     * and message id for onDestroy to clear.
     */
    private String jumpType;
    /**
     * Set in initData when the signed-in user id equals toChatId. It turns off title updates from
     * events and notices, and the CONVERTYPE write in onStart.
     */
    private boolean isFileAssistant = false;
    private ImageView iv_chat_back, iv_more;
    private TextView tv_chat_name;
    /**
     * chatKey comes from the Intent or, when that is missing, from getChatKeyRequest or
     * getUserData. The recommend values are forwarded to the fragment only when non-null.
     */
    private String chatKey, recommendId, recommendName, recommendPic;
    private String messageId;
    /** the chat on screen; only it clears the open chat's keys when it closes */
    private static ChatActivity showing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_chat);

        // initData needs the layout set first, because it looks up the title bar views with
        // findViewById.
        initData();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time this screen comes to the front it claims the shared slots again. If another
        // chat overwrote CHATKEY or CONVERTYPE in the meantime, returning here restores this
        // chat's values.
        showing = this;
        // A null key is skipped, so the slot keeps whatever was last written. Once a key request
        // fills the field, the next onStart publishes it.
        if (chatKey != null) {
            SpTools.putString(this, SpKey.CHATKEY, chatKey);
        }
        if (!isFileAssistant) {
            SpTools.putString(this, SpKey.CONVERTYPE, String.valueOf(chatType));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // conversationId is written to preferences even when the Intent has no value, which stores
        // null.
        conversationId = getIntent().getStringExtra("conversationId");
        SpTools.putString(ChatActivity.this, SpKey.CONVERSATIONID, conversationId);
        chatType = getIntent().getIntExtra("chatType", 3);
        historyMsgId = getIntent().getStringExtra("historyId");
        chatReceiver = getIntent().getStringExtra("chatUser");
        toChatId = getIntent().getStringExtra("toChatId");
        messageId = getIntent().getStringExtra("messageId");
        // An absent or empty id leaves the stored MESSAGE_ID untouched.
        if (messageId != null && !messageId.isEmpty()) {
            SpTools.putString(ChatActivity.this, SpKey.MESSAGE_ID, messageId);
        }


        chatKey = getIntent().getStringExtra("chatKey");
        recommendId = getIntent().getStringExtra("recommendId");
        recommendName = getIntent().getStringExtra("recommendName");
        recommendPic = getIntent().getStringExtra("recommendPic");

        jumpType = getIntent().getStringExtra("jumpType");


        iv_chat_back = findViewById(R.id.iv_chat_back);
        iv_more = findViewById(R.id.iv_more);
        tv_chat_name = findViewById(R.id.tv_chat_name);
        // SpTools.getFloat is treated as returning -1 when no scale is stored, and that falls back
        // to 1.0. For example, a stored scale of 1.2 gives a title size of 18 * 1.2 = 21.6, and no
        // stored scale gives 18.
        float fontSize = SpTools.getFloat(ChatActivity.this, "appTextSize");
        if (fontSize == -1) {
            fontSize = (float) 1.0;

        }
        tv_chat_name.setTextSize(18 * fontSize);


        String currentUser = SpTools.getString(this, SpKey.USERNAME);
        // Chatting with one's own id is the file-transfer-assistant case. It gets a fixed title
        // and skips every server lookup below.
        if (currentUser.equals(toChatId)) {
            toChatUserName = "文件传输助手";
            isFileAssistant = true;
            // Here chatKey is whatever the Intent carried, possibly null.
            SpTools.putString(ChatActivity.this, SpKey.CHATKEY, chatKey);
        } else {
            isFileAssistant = false;

            // Groups and one-to-one chats are both stored in the local user table under toChatId
            // (a group's under its group id), the key the writers used.
            LocalUser target = DataUtils.getTargetLocalUser(this, toChatId);
            // The local name read above is shown until these async requests return and call
            // updateToChatName with the server's value.
            if (chatType == 4) {
                getGroupDetail();
            } else {
                getUserData();
            }

            if (target != null) {
                toChatUserName = target.getXm();
            }
            // A missing chat key is fetched asynchronously; the chat reloads when it arrives.
            if (chatKey == null || chatKey.isEmpty()) {

                getChatKeyRequest();
            } else {
                SpTools.putString(ChatActivity.this, SpKey.CHATKEY, chatKey);
            }
        }


        // The fragment is built after the requests are started but before any callback can use it.
        // The title is then set from toChatUserName as it stands now, which may be null if no
        // local record was found.
        initChatFragment();
        setTitleBarRight();
    }

    //获取群聊详情
    private void getGroupDetail() {
        // Posts userId and groupId with the stored token as the Authorization header. A successful
        // reply renames the group in the message list, sets the title to "name(count)", and
        // refreshes the local user table in the background.
        String baseUrl = SpTools.getString(ChatActivity.this, UrlConstant.BASE_URL);
        String hxId = SpTools.getString(ChatActivity.this, SpKey.USERNAME);
        PostRequest<String> targetUser = OkGo.post(baseUrl + UrlConstant.GROUP_DETAIL);
        targetUser.tag(ChatActivity.this);
        targetUser.headers(new HttpHeaders("Authorization", SpTools.getString(ChatActivity.this, SpKey.TOKEN)));
        targetUser.params("userId", hxId);
        targetUser.params("groupId", toChatId);
        targetUser.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    GroupDetailResponse o = new Gson().fromJson(response.body(), GroupDetailResponse.class);
                    GroupDetailEntity groupDetailEntity = o.getData();
                    if (groupDetailEntity != null) {
                        DataUtils.modifyGroupNameInMessageList(toChatId, ChatActivity.this, groupDetailEntity.getName());
                        toChatUserName = groupDetailEntity.getName();
                        String bmys = groupDetailEntity.getBmys();
                        List<UserEntity> users = groupDetailEntity.getUsers();

                        if (users != null && users.size() > 0) {
                            // With 5 members the title becomes "Name(5)".
                            updateToChatName(toChatUserName + "(" + users.size() + ")");

                            int finalGroupSize = users.size();
                            // The background thread waits 1 second, then writes one LocalUser per
                            // member plus one for the group itself. For 5 members that is 6 rows,
                            // and the group row carries groupNum 5, which onActivityResult later
                            // shows in the title.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        List<LocalUser> localUsers = new ArrayList<>();
                                        for (int k = 0; k < users.size(); k++) {
                                            UserEntity ue = users.get(k);
                                            LocalUser user = new LocalUser();
                                            user.setUserId(ue.getUserId());
                                            user.setXm(ue.getXm());
                                            user.setAvatar(ue.getAvatar());
                                            localUsers.add(user);
                                        }
                                        // The group row is stored under the group id, the same key
                                        // that initData and onActivityResult look up by toChatId.
                                        LocalUser groupUser = new LocalUser();
                                        groupUser.setUserId(groupDetailEntity.getGroupId());
                                        groupUser.setXm(groupDetailEntity.getName());
                                        groupUser.setAvatar(groupDetailEntity.getAvatar());
                                        groupUser.setGroupNum(finalGroupSize);
                                        localUsers.add(groupUser);


                                        boolean isSuccess;
                                        // When bmys contains "QY", the list goes through
                                        // updateLocalUserListAll; otherwise it goes through
                                        // updateLocalUserList. Both report success as a boolean.
                                        if (bmys != null && bmys.contains("QY")) {
                                            isSuccess = DataUtils.updateLocalUserListAll(ChatActivity.this, localUsers);
                                        } else {
                                            isSuccess = DataUtils.updateLocalUserList(ChatActivity.this, localUsers);
                                        }
                                        if (isSuccess) {
                                            // Adapter changes must run on the UI thread. The list
                                            // is redrawn so that member names and avatars pick up
                                            // the new rows.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    fragment.chatLayout.getChatMessageListLayout().notifyDataSetChanged();
                                                }
                                            });
                                        } else {
                                            // When the batch write reports failure, the whole
                                            // local user table is cleared.
                                            DataUtils.clearLocalUser(ChatActivity.this);
                                        }

                                    } catch (Exception e) {


                                    }
                                }
                            }).start();


                        } else {
                            // A group with no member list keeps its bare name, without a count.
                            updateToChatName(toChatUserName);

                        }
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
     * Fetches the peer's profile and chat key. The peer's local row is updated if one exists and
     * inserted otherwise, and in both cases it is stored with the new chat key. The title is then
     * set to the returned name.
     */
    private void getUserData() {
        String baseUrl = SpTools.getString(ChatActivity.this, UrlConstant.BASE_URL);
        String hxId = SpTools.getString(ChatActivity.this, SpKey.USERNAME);
        PostRequest<String> targetUser = OkGo.post(baseUrl + UrlConstant.USER_TARGET_INFO);
        targetUser.tag(ChatActivity.this);
        targetUser.headers(new HttpHeaders("Authorization", SpTools.getString(ChatActivity.this, SpKey.TOKEN)));
        targetUser.params("userId", hxId);
        targetUser.params("targetUserId", toChatId);
        targetUser.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    UserEntityResponse o = new Gson().fromJson(response.body(), UserEntityResponse.class);
                    // This overwrites the chatKey field but not the CHATKEY preference. The
                    // preference takes the new value at the next onStart.
                    chatKey = o.getData().getChatKey();
                    UserEntity ue = o.getData().getUser();
                    LocalUser user = DataUtils.getTargetLocalUser(ChatActivity.this, ue.getUserId());
                    if (user == null) {
                        LocalUser localUser = new LocalUser();
                        localUser.setUserId(ue.getUserId());
                        localUser.setXm(ue.getXm());
                        localUser.setAvatar(ue.getAvatar());
                        localUser.setChatKey(chatKey);
                        DataUtils.updateLocalUser(ChatActivity.this, localUser);
                    } else {
                        user.setUserId(ue.getUserId());
                        user.setXm(ue.getXm());
                        user.setAvatar(ue.getAvatar());
                        user.setChatKey(chatKey);
                        DataUtils.updateLocalUser(ChatActivity.this, user);
                    }
                    toChatUserName = ue.getXm();
                    updateToChatName(toChatUserName);
                } catch (Exception e) {

                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Log.d("----", "onError: ");
            }
        });
    }


    private void initChatFragment() {
        // Multi-choose mode is reset on every fresh screen, so the back paths do not start by
        // trying to leave a mode this fragment never entered.
        SpTools.putBoolean(this, SpKey.MULTICHOOSE, false);

        fragment = new EaseChatFragment();
        Bundle args = new Bundle();
        args.putString("conversationId", conversationId);
        args.putInt("chatType", chatType);
        args.putString("historyId", historyMsgId);
        args.putString("toChatId", toChatId);
        
        if(recommendId != null) {
            args.putString("recommendId", recommendId);
        }
        if(recommendName != null) {
            args.putString("recommendName", recommendName);
        }
        if(recommendPic != null) {
            args.putString("recommendPic", recommendPic);
        }
        
        fragment.setArguments(args);
        
        // replace() under the tag "chat" puts this one fragment into R.id.fl_fragment, replacing
        // whatever that container held.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment, fragment, "chat")
                .commit();
    }

    private void setTitleBarRight() {

        Spannable span = EaseSmileUtils.getSmiledText(ChatActivity.this, toChatUserName);
        tv_chat_name.setText(span, TextView.BufferType.SPANNABLE);

        iv_chat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // A back press while the MULTICHOOSE flag is set only leaves multi-choose mode and
                // clears the flag. A second press leaves the screen.
                if (SpTools.getBoolean(ChatActivity.this, SpKey.MULTICHOOSE)) {
                    SpTools.putBoolean(ChatActivity.this, SpKey.MULTICHOOSE, false);
                    fragment.exitChooseMode();
                } else {
                    // jumpType "1" and the file assistant finish with the keys still stored. Every
                    // other case goes through goBackHome, which clears CHATKEY and MESSAGE_ID
                    // first.
                    if (jumpType != null && jumpType.equals("1")) {
                        finish();
                    } else if (isFileAssistant) {

                        finish();
                    } else {
                        goBackHome();
                    }

                }
            }
        });

        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both request codes are passed, but onActivityResult handles every result the
                // same way whatever the code.
                if (isFileAssistant) {
                    Intent intent = new Intent(ChatActivity.this, FileAssDetailActivity.class);
                    startActivityForResult(intent, 112);
                } else {
                    if (chatType == 3) {
                        Intent intent = new Intent(ChatActivity.this, ContactDetailActivity.class);
                        intent.putExtra("name", toChatId);
                        startActivityForResult(intent, 111);
                    }
                    if (chatType == 4) {
                        Intent intent = new Intent(ChatActivity.this, GroupDetailActivity.class);
                        intent.putExtra("name", toChatId);
                        startActivityForResult(intent, 111);
                    }
                }

            }
        });
    }

    @Subscriber
    public void ClearMessages(ClearMessageEvent event) {
        // Triggered by any posted ClearMessageEvent. It empties the fragment's message adapter.
        fragment.chatLayout.getChatMessageListLayout().clearAdapterData();

    }

    @Subscriber
    public void RefreshMessage(UpdateTitleEvent event) {
        // Events are ignored in the file-assistant chat, whose title stays fixed.
        if (!isFileAssistant) {
            toChatUserName = event.getMessage();
            Spannable span = EaseSmileUtils.getSmiledText(ChatActivity.this, toChatUserName);
            tv_chat_name.setText(span, TextView.BufferType.SPANNABLE);
        }
    }

    @Subscriber
    public void RefreshMessage(UpdateGroupEvent event) {
        // A group tip (rename, members joined or left) retitles an open group chat from the server.
        if (chatType == 4) {
            getGroupDetail();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning screen, whatever the request or result code. It first brings
        // the message list back to the latest messages.
        fragment.chatLayout.getChatMessageListLayout().refreshToLatest(null);
        if (!isFileAssistant) {

            // The title is re-read from the local table because the detail screens may have
            // changed the name. Groups show the groupNum stored there, for example "Team(8)".
            LocalUser target = DataUtils.getTargetLocalUser(this, toChatId);
            if (target != null) {
                toChatUserName = target.getXm();

                if (chatType == 4) {
                    Spannable span = EaseSmileUtils.getSmiledText(ChatActivity.this, toChatUserName + "(" + target.getGroupNum() + ")");
                    tv_chat_name.setText(span, TextView.BufferType.SPANNABLE);
                } else {
                    Spannable span = EaseSmileUtils.getSmiledText(ChatActivity.this, toChatUserName);
                    tv_chat_name.setText(span, TextView.BufferType.SPANNABLE);
                }
            }
        }
    }

    @Override
    public void onBackPress(View view) {
        hideSoftKeyboard();
        // Same order as the title bar arrow: leave multi-choose mode first, then finish or go
        // home.
        if (SpTools.getBoolean(ChatActivity.this, SpKey.MULTICHOOSE)) {
            SpTools.putBoolean(ChatActivity.this, SpKey.MULTICHOOSE, false);
            fragment.exitChooseMode();
        } else {
            if (jumpType != null && jumpType.equals("1")) {
                finish();
            } else if (isFileAssistant) { //文件传输助手
                finish();

            } else {

                goBackHome();
            }

        }

    }


    /**
     * 重写实体返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, returning true, so the framework's default back
        // handling never runs for it. Other keys are passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideSoftKeyboard();
            if (SpTools.getBoolean(ChatActivity.this, SpKey.MULTICHOOSE)) {
                SpTools.putBoolean(ChatActivity.this, SpKey.MULTICHOOSE, false);
                fragment.exitChooseMode();
            } else {
                if (jumpType != null && jumpType.equals("1")) {
                    finish();
                } else if (isFileAssistant) {

                    finish();

                } else {
                    goBackHome();
                }
            }
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRightClick(View view) {

    }


    @Override
    public void onClick(View v) {
        hideSoftKeyboard();
        if (jumpType != null && jumpType.equals("1")) {
            finish();
        } else if (isFileAssistant) {

            finish();

        } else {
            goBackHome();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the chat currently registered in showing clears the shared keys. For example, if
        // chat B started after chat A, B's onStart set showing to B. When A is destroyed later,
        // B's CHATKEY and MESSAGE_ID survive.
        if (showing == this) {
            showing = null;
            SpTools.putString(ChatActivity.this, SpKey.CHATKEY, "");
            SpTools.putString(ChatActivity.this, SpKey.MESSAGE_ID, "");
        }
        hideSoftKeyboard();
    }


    private void goBackHome() {
        // The keys are emptied before finish(), so they are already blank when the next screen
        // resumes.
        SpTools.putString(ChatActivity.this, SpKey.CHATKEY, "");
        SpTools.putString(ChatActivity.this, SpKey.MESSAGE_ID, "");
        finish();
    }


    /**
     * 获取ChatKey
     */

    private void getChatKeyRequest() {

        String baseUrl = SpTools.getString(ChatActivity.this, UrlConstant.BASE_URL);
        baseUrl = baseUrl + UrlConstant.CHAT_KEY;
        String hxId = SpTools.getString(ChatActivity.this, SpKey.USERNAME);
        // Asks the server for the sender and receiver's chat key. A successful, non-empty key is
        // stored in preferences, and the fragment's default data is reloaded with it.
        PostRequest<String> chat = OkGo.post(baseUrl);
        chat.tag(ChatActivity.this);
        chat.headers(new HttpHeaders("Authorization", SpTools.getString(ChatActivity.this, SpKey.TOKEN)));
        chat.params("receiver", toChatId);
        chat.params("sender", hxId);
        chat.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    ChatKeyResponse chatKeyResponse = new Gson().fromJson(response.body(), ChatKeyResponse.class);
                    chatKeyResponse.getCode();
                    if (chatKeyResponse.isSuccess()) {
                        chatKey = chatKeyResponse.getData().getChatKey();
                        // A null or empty key leaves the field set but writes nothing and does not
                        // reload.
                        if (chatKey != null && !chatKey.isEmpty()) {

                            SpTools.putString(ChatActivity.this, SpKey.CHATKEY, chatKey);
                            // The reload is skipped when the fragment's chatLayout is not set yet.
                            if (fragment.chatLayout != null) {
                                fragment.chatLayout.loadDefaultData();
                            }
                        }
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Log.d("----", "onError: ");
            }
        });

    }

    @Override
    public void getNoticeChangeListener(String noticeChange) {

        if (!isFileAssistant) {
            updateToChatName(noticeChange);
        }
    }


    /**
     * Stores the name so that later redraws reuse it, then sets the title as spannable text built
     * by EaseSmileUtils.getSmiledText.
     */
    public void updateToChatName(String name) {
        toChatUserName = name;
        Spannable span = EaseSmileUtils.getSmiledText(ChatActivity.this, toChatUserName);
        tv_chat_name.setText(span, TextView.BufferType.SPANNABLE);
    }
}
