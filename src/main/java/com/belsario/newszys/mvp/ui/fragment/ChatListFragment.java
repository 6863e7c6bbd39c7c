/*
 * Shows the user's conversations together with the newest school mail and notice, and reports one
 * unread total through BadgeCountCallback. The adapter's delegate sends row taps and slide-menu
 * choices back to this fragment. Those go to EaseConversationPresenterImpl, which answers through
 * the IEaseConversationListView methods; each answer replaces mList and recounts unread messages.
 * Mail and notice come from two separate posts that each set their own counter. Since rows are
 * indexed by position into mList, mList must always hold the same items in the same order as the
 * adapter. Loads run when the view is created, when it is shown again, on pull-to-refresh and on
 * each conversation event.
 */
package com.belsario.newszys.mvp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.adapter.EaseConversationListAdapter;
import com.belsario.chat.android.easeui.interfaces.DeleteClickListener;
import com.belsario.chat.android.easeui.interfaces.OnItemClickListener;
import com.belsario.chat.android.easeui.model.EmailEntity;
import com.belsario.chat.android.easeui.model.EmailResponse;
import com.belsario.chat.android.easeui.model.FlowContentEntity;
import com.belsario.chat.android.easeui.model.FlowResponse;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.modules.contact.GroupAssistantSendActivity;
import com.belsario.chat.android.easeui.modules.conversation.NewEmailActivity;
import com.belsario.chat.android.easeui.modules.conversation.NoticeListActivity;
import com.belsario.chat.android.easeui.modules.conversation.SearchActivity;
import com.belsario.chat.android.easeui.modules.conversation.delegate.EaseConversationDelegate;
import com.belsario.chat.android.easeui.modules.group.GroupCreateNewActivity;
import com.belsario.chat.android.easeui.modules.conversation.model.EaseConversationSetStyle;
import com.belsario.chat.android.easeui.modules.conversation.presenter.EaseConversationPresenterImpl;
import com.belsario.chat.android.easeui.modules.conversation.presenter.IEaseConversationListView;
import com.belsario.chat.android.easeui.modules.interfaces.BadgeCountCallback;
import com.belsario.chat.android.easeui.ui.base.EaseBaseFragment;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.model.UpdateMessageEvent;
import com.belsario.chat.android.utils.SpTools;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab "消息": the conversation list (local store first, then the server's list), with the school
 * mail and notice entries above it. A tap opens the chat (marking it read); the row's slide menu marks
 * it read, pins or unpins it, or deletes it. A message that arrives over the socket is stored in the
 * list by the socket layer, which then posts {@link UpdateMessageEvent} with the tag
 * {@link #TAG_CONVERSATION}: the list reloads, so that conversation moves up with its unread count.
 * The "+" in the title starts a group (GroupCreateNewActivity, type "0").
 */
public class ChatListFragment extends EaseBaseFragment implements IEaseConversationListView, OnItemClickListener,
        DeleteClickListener, OnRefreshListener {

    /** EventBus tag of the UpdateMessageEvent posted for every message stored in the conversation list. */
    public static final String TAG_CONVERSATION = "conversation_list";

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTvNoData;
    private TextView mTvEmailDesc;
    private TextView mTvEmailCount;
    private TextView mTvNoticeDesc;
    private TextView mTvNoticeCount;

    /**
     * Receives a fresh copy of mList on every load, so clearing mList does not change the rows on
     * screen.
     */
    private EaseConversationListAdapter mAdapter;
    private EaseConversationPresenterImpl mPresenter;
    /**
     * Row positions reported by the adapter index this list, in the order of the last load.
     */
    private final List<Message> mList = new ArrayList<>();
    /**
     * Each of these three counters is set by its own loader; updateBadge adds them together.
     */
    private int mUnreadMessages;
    private int mUnreadEmails;
    private int mUnreadNotices;
    /**
     * Optional; updateBadge does nothing while it is null.
     */
    private BadgeCountCallback mBadgeCountCallback;

    /**
     * Starts with an empty arguments bundle.
     */
    public static ChatListFragment newInstance() {
        ChatListFragment fragment = new ChatListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /** Receives the number of unread messages, mails and notices (muted chats not counted). */
    public void setBadgeCountCallback(BadgeCountCallback callback) {
        mBadgeCountCallback = callback;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = findViewById(R.id.srl_chat_list);
        mRecyclerView = findViewById(R.id.rv_chat_list);
        mTvNoData = findViewById(R.id.tv_chat_no_data);
        mTvEmailDesc = findViewById(R.id.tv_chat_email_desc);
        mTvEmailCount = findViewById(R.id.tv_chat_email_count);
        mTvNoticeDesc = findViewById(R.id.tv_chat_notice_desc);
        mTvNoticeCount = findViewById(R.id.tv_chat_notice_count);

        // Type "0" is the value this screen passes when it starts group creation.
        findViewById(R.id.tv_chat_create_group).setOnClickListener(v -> startActivity(
                new Intent(getContext(), GroupCreateNewActivity.class).putExtra("type", "0")));
        findViewById(R.id.tv_chat_search).setOnClickListener(v -> startActivity(new Intent(getContext(), SearchActivity.class)));
        findViewById(R.id.rl_chat_email).setOnClickListener(v -> startActivity(new Intent(getContext(), NewEmailActivity.class)));
        findViewById(R.id.rl_chat_notice).setOnClickListener(v -> startActivity(new Intent(getContext(), NoticeListActivity.class)));

        // The delegate gets this fragment both as the item click listener and as the listener for
        // slide-menu actions.
        mAdapter = new EaseConversationListAdapter(getContext());
        EaseConversationDelegate delegate = new EaseConversationDelegate(new EaseConversationSetStyle(), this);
        delegate.setDeleteClickListener(this);
        mAdapter.addDelegate(delegate);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; the list is not paged.
        mRefreshLayout.setEnableLoadMore(false);

        // The presenter is attached to this view and also observes the view's lifecycle, not the
        // fragment's.
        mPresenter = new EaseConversationPresenterImpl();
        mPresenter.attachView(this);
        getViewLifecycleOwner().getLifecycle().addObserver(mPresenter);
        // Registered once the views exist; onDestroyView unregisters it, so events never reach a
        // fragment without views.
        EventBus.getDefault().register(this);

        // The local list appears first, then the server list replaces it when it arrives, while
        // mail and notice load in parallel.
        mPresenter.loadData();
        mPresenter.loadServerData();
        loadEmailAndNotice();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPresenter is null before the first onViewCreated. A hidden tab skips the reload, and
        // onHiddenChanged covers it when the tab is shown.
        if (mPresenter != null && !isHidden()) {
            mPresenter.loadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mPresenter != null) {
            // Coming back into view also fetches mail and notice again, which onResume does not
            // do.
            mPresenter.loadData();
            loadEmailAndNotice();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscriber(tag = TAG_CONVERSATION)
    private void onConversationChanged(UpdateMessageEvent event) {
        if (mPresenter != null) {
            mPresenter.loadData();
        }
    }

    @Override
    public Context context() {
        return mContext;
    }

    @Override
    public void loadConversationListSuccess(List<Message> data) {
        // A result arriving after the view was destroyed is dropped, because the views and refresh
        // layout are gone.
        if (getView() == null) {
            return;
        }
        mRefreshLayout.finishRefresh(true);
        mList.clear();
        mList.addAll(data);
        mAdapter.setData(new ArrayList<Object>(mList));
        mTvNoData.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // Muted chats are left out and negative counts count as 0. For example, counts 3, -1 and
        // 5, with the third chat muted, give 3.
        mUnreadMessages = 0;
        for (Message m : mList) {
            if (!DataUtils.disturbInDisturbList(m.getChatKey(), context())) {
                mUnreadMessages += Math.max(0, m.getUnreadCount());
            }
        }
        updateBadge();
    }

    @Override
    public void loadConversationListNoData() {
        if (getView() == null) {
            return;
        }
        mRefreshLayout.finishRefresh(true);
        mList.clear();
        mAdapter.setData(new ArrayList<Object>());
        // The recycler keeps its visibility but now has no rows.
        mTvNoData.setVisibility(View.VISIBLE);
        mUnreadMessages = 0;
        updateBadge();
    }

    @Override
    public void sortConversationListSuccess(List<Message> data) {
        // A sorted list is shown exactly like a fresh load.
        loadConversationListSuccess(data);
    }

    @Override
    public void loadConversationListFail(String msg) {
        if (getView() == null) {
            return;
        }
        // Passing false ends the refresh as failed; the current rows stay.
        mRefreshLayout.finishRefresh(false);
        Toast.makeText(context(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void deleteItem(int position) {
        // Deleting and refreshing reload the whole list instead of changing single rows, so mList
        // and the adapter stay in step.
        mPresenter.loadData();
    }

    @Override
    public void deleteItemFail(int position, String errorMsg) {
        if (getView() != null) {
            Toast.makeText(context(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void refreshList(int position) {
        mPresenter.loadData();
    }

    @Override
    public void refreshList() {
        mPresenter.loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The server list's success callback is what ends this refresh spinner.
        mPresenter.loadServerData();
        loadEmailAndNotice();
    }

    /** Slide menu: 1 标为已读, 2 置顶 / 取消置顶, 3 删除. */
    @Override
    public void onDeleteItemClick(int position, int type) {
        // 1 and 3 go straight to the presenter; 2 checks the local pin list to decide between
        // pinning and unpinning.
        Message message = mList.get(position);
        if (type == 1) {
            mPresenter.makeConversionRead(position, message);
        } else if (type == 2) {
            if (DataUtils.topInTopList(message.getChatKey(), context())) {
                mPresenter.cancelConversationTop(position, message);
            } else {
                mPresenter.makeConversationTop(position, message);
            }
        } else if (type == 3) {
            mPresenter.deleteConversation(position, message);
        }
    }

    /** Opens the conversation (the group-send assistant's history for its entry) and marks it read. */
    @Override
    public void onItemClick(View view, int position) {
        Message message = mList.get(position);
        Context context = context();
        // The chat is marked read before the chat screen starts, in every case including the
        // assistant.
        mPresenter.makeConversionRead(position, message);
        // Type "6" is the group-send assistant entry; it has no chat to open.
        if ("6".equals(message.getMessageType())) {
            startActivity(new Intent(context, GroupAssistantSendActivity.class));
            return;
        }
        String chatKey = message.getChatKey();
        Bundle bundle = new Bundle();
        bundle.putString("toChatUserName", message.getName());
        bundle.putString("avatar", message.getHeader());
        // Type "7" and the file-send assistant chat with the user's own name as the target.
        if ("7".equals(message.getMessageType()) || (chatKey != null && chatKey.startsWith("FILE_SEND_ASSISTANT"))) {
            openChat(this, chatKey, SpTools.getString(context, SpKey.USERNAME), 3, bundle);
        } else if ("4".equals(message.getMessageType()) || notEmpty(message.getGroupId())) {
            openChat(this, chatKey, notEmpty(message.getGroupId()) ? message.getGroupId() : chatKey, 4, bundle);
        } else {
            openChat(this, chatKey, peer(context, message), 3, bundle);
        }
    }

    /** Opens the chat of chatKey with toChatId (chatType 3 private, 4 group), with the extras in bundle. */
    public static void openChat(Fragment fragment, String chatKey, String toChatId, int chatType, Bundle bundle) {
        Context context = fragment.getContext();
        // The type and conversation id are stored before the start. ChatActivity receives the same
        // chat key under four extras.
        SpTools.putString(context, SpKey.CONVERTYPE, String.valueOf(chatType));
        SpTools.putString(context, SpKey.CONVERSATIONID, chatKey);
        bundle.putString("toChatId", toChatId);
        bundle.putInt("chatType", chatType);
        bundle.putString("chatKey", chatKey);
        bundle.putString("conversationId", chatKey);
        bundle.putString("historyId", chatKey);
        bundle.putString("jumpType", "1");
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }

    /** The other user of a private chat: the cached user of the chat key, else whoever is not me. */
    public static String peer(Context context, Message message) {
        // Example with me = "u1": sender "u2" of type "1" gives "u2"; sender "u1" with receiver
        // "u3" gives "u3". A "400" message from "u2" skips the first check and falls to the cached
        // local user, then userId, then finally "u2".
        String me = SpTools.getString(context, SpKey.USERNAME);
        if (!me.equals(message.getSender()) && notEmpty(message.getSender()) && !"400".equals(message.getMessageType())) {
            return message.getSender();
        }
        if (me.equals(message.getSender()) && notEmpty(message.getReceiver())) {
            return message.getReceiver();
        }
        LocalUser user = DataUtils.getLocalUserByChatKey(context, message.getChatKey());
        if (user != null && notEmpty(user.getUserId())) {
            return user.getUserId();
        }
        if (notEmpty(message.getUserId())) {
            return message.getUserId();
        }
        // Last resort: it may return an empty or null value when the message lacks both.
        return me.equals(message.getSender()) ? message.getReceiver() : message.getSender();
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /** The newest mail and notice with their unread counts. */
    private void loadEmailAndNotice() {
        loadNewest(UrlConstant.GET_EMAIL_LIST, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The newest item's content is itself a JSON string and is parsed again, into the
                // conversation-model EmailEntity, for its zt text.
                EmailResponse res = new Gson().fromJson(response.body(), EmailResponse.class);
                if (getView() == null || res.getData() == null) {
                    return;
                }
                // The server's unread count replaces the previous value rather than adding to it.
                mUnreadEmails = res.getData().getUnreadCount();
                List<EmailEntity> items = res.getData().getItems();
                if (items != null && !items.isEmpty()) {
                    com.belsario.chat.android.easeui.modules.conversation.model.EmailEntity mail = new Gson().fromJson(
                            items.get(0).getContent(), com.belsario.chat.android.easeui.modules.conversation.model.EmailEntity.class);
                    mTvEmailDesc.setText(mail.getZt());
                } else {
                    mTvEmailDesc.setText("暂无邮件");
                }
                showCount(mTvEmailCount, mUnreadEmails);
                // Called from each callback, so the badge can briefly show a partial total until
                // both replies arrive.
                updateBadge();
            }
        });
        loadNewest(UrlConstant.GET_FLOW_LIST, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Same handling as mail, except the notice title is shown and a null parsed body
                // is tolerated.
                FlowResponse res = new Gson().fromJson(response.body(), FlowResponse.class);
                if (getView() == null || res == null || res.getData() == null) {
                    return;
                }
                mUnreadNotices = res.getData().getUnreadCount();
                if (res.getData().getItems() != null && !res.getData().getItems().isEmpty()) {
                    FlowContentEntity flow = new Gson().fromJson(res.getData().getItems().get(0).getContent(), FlowContentEntity.class);
                    mTvNoticeDesc.setText(flow == null ? "" : flow.getTitle());
                } else {
                    mTvNoticeDesc.setText("暂无通知");
                }
                showCount(mTvNoticeCount, mUnreadNotices);
                updateBadge();
            }
        });
    }

    /** Asks for the newest entry (page 1 of 1) of the user's list at path. */
    private void loadNewest(String path, StringCallback callback) {
        Context context = context();
        // The base URL is read from SpTools under UrlConstant.BASE_URL. With page 1 and pageSize 1
        // only the newest item comes back, along with the unread count.
        OkGo.<String>post(SpTools.getString(context, UrlConstant.BASE_URL) + path)
                .tag(this)
                .headers("Authorization", SpTools.getString(context, SpKey.TOKEN))
                .params("userId", SpTools.getString(context, SpKey.USERNAME))
                .params("page", "1")
                .params("pageSize", "1")
                .execute(callback);
    }

    /**
     * 0 or less hides the view; 5 shows "5"; 150 shows "99+".
     */
    private static void showCount(TextView view, int count) {
        if (count > 0) {
            view.setText(count > 99 ? "99+" : String.valueOf(count));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void updateBadge() {
        if (mBadgeCountCallback != null) {
            // Example: 3 messages, 2 mails and 0 notices give a badge of 5.
            mBadgeCountCallback.updateBadgeCount(mUnreadMessages + mUnreadEmails + mUnreadNotices);
        }
    }
}
