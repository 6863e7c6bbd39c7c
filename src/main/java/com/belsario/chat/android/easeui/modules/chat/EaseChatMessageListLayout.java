package com.belsario.chat.android.easeui.modules.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.easeui.adapter.EaseMessageAdapter;
import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.easeui.modules.chat.presenter.EaseChatMessagePresenter;
import com.belsario.chat.android.easeui.modules.chat.presenter.EaseChatMessagePresenterImpl;
import com.belsario.chat.android.easeui.modules.chat.presenter.IChatMessageListView;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat's message list: the open conversation's messages (SpKey.CHATKEY), oldest at the top. It
 * shows the local file's newest page at once and the server's when it comes; pulling down shows
 * earlier pages (local, then the server's); after a jump to a message, scrolling to the end shows the
 * later ones. New, confirmed, recalled and read messages are kept in step through the presenter.
 */
public class EaseChatMessageListLayout extends RelativeLayout implements IChatMessageListView {
    /**
     * One page of local messages. A later-messages page shorter than this ends history mode.
     */
    private static final int PAGE_SIZE = 50;

    public enum ShowType {
        NORMAL
    }

    public enum LoadDataType {
        LOCAL, HISTORY
    }

    public interface OnMessageTouchListener {
        /** A touch on the list. */
        void onTouchItemOutside(android.view.View v, int position);

        void onViewDragging();
    }

    public interface OnChatErrorListener {
        void onChatError(int code, String errorMsg);
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final EaseMessageAdapter adapter;
    private final EaseChatMessagePresenter presenter;
    /** showing a jumped-to message's page, with later messages still to show */
    private boolean historyMode;
    /** a server page of earlier messages is on its way */
    private boolean loadingFromServer;
    private OnMessageTouchListener messageTouchListener;

    public EaseChatMessageListLayout(Context context) {
        this(context, null);
    }

    public EaseChatMessageListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public EaseChatMessageListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ease_chat_message_list, this);
        refreshLayout = findViewById(R.id.srl_message_refresh);
        recyclerView = findViewById(R.id.rv_message_list);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // A changed message (a pending one confirmed) is redrawn in its own row: the text row's resend
        // timer looks at the message its row shows when it fires.
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new EaseMessageAdapter(context);
        recyclerView.setAdapter(adapter);

        // The presenter follows the activity's lifecycle only when this view's context is an
        // AppCompatActivity itself. Any other context adds no observer.
        presenter = new EaseChatMessagePresenterImpl();
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().addObserver(presenter);
        }
        presenter.attachView(this);

        refreshLayout.setOnRefreshListener(this::loadEarlier);
        // A press anywhere on the list is reported with position -1, since no row is resolved
        // here. Returning false lets the list still scroll and the rows still get the touch.
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && messageTouchListener != null) {
                messageTouchListener.onTouchItemOutside(v, -1);
            }
            return false;
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && messageTouchListener != null) {
                    messageTouchListener.onViewDragging();
                }
                // When scrolling stops at the very end of a jumped-to page, the next later page
                // after the last shown message is asked for. This repeats on every such stop until
                // a short page ends history mode.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && historyMode && !view.canScrollVertically(1)) {
                    presenter.loadMoreLocalNextMessages(lastMessageId(), PAGE_SIZE);
                }
            }
        });
    }

    /** The list always shows the open conversation (SpKey.CHATKEY). */
    public void init(LoadDataType loadDataType, String conversationId, int chatType) {
    }

    /** Shows the open conversation: the local file's newest page now, the server's when it comes. */
    public void loadDefaultData() {
        presenter.initLocalTotalData();
        presenter.loadLocalMessages(PAGE_SIZE);
    }

    public void loadData(int chatType, String conversationId) {
        loadDefaultData();
    }

    public void loadData(String conversationId) {
        loadDefaultData();
    }

    /** Rows are always shown the normal way (own messages right, others left). */
    public void setItemShowType(ShowType showType) {
    }

    public void setOnMessageTouchListener(OnMessageTouchListener listener) {
        this.messageTouchListener = listener;
    }

    public void setMessageListItemClickListener(MessageListItemClickListener listener) {
        adapter.setListItemClickListener(listener);
    }

    /** The list reports no errors of its own. */
    public void setOnChatErrorListener(OnChatErrorListener listener) {
    }

    /** Shows a message sent or received now (a pending copy with the same id is replaced); null reloads from the file. */
    public void refreshToLatest(Message message) {
        // The last shown id goes along with the message; it is null when the list is empty.
        presenter.refreshToLatest(message, lastMessageId(), false);
    }

    /** Redraws one message. */
    public void refreshMessage(Message message) {
        int index = indexOf(message.getId());
        if (index >= 0) {
            adapter.getData().set(index, message);
            adapter.notifyItemChanged(index);
        }
    }

    /** The other side read the chat: every message is shown as read. */
    public void refreshMessages() {
        presenter.refreshCurrentConversation();
    }

    /** Replaces a message by its recall notice (same id). */
    public void refreshBackMessage(Message message) {
        presenter.refreshBackMessageLocal(message);
    }

    /** A message was deleted from the local file: reload from it. */
    public void refreshAfterDelete(String msgId) {
        // The deleted id is not used; the whole list is reloaded from the file.
        presenter.refreshToLatest(null, null, false);
    }

    public void removeMessage(Message message) {
        refreshAfterDelete(message.getId());
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /** Redraws every row (e.g. entering or leaving multi-select) where the list stands. */
    public void notifyDataSetChangedWithChangePosition() {
        adapter.notifyDataSetChanged();
    }

    /** The history was cleared (on a detail screen; the chat reloads from its file on return): empty the list. */
    public void clearAdapterData() {
        adapter.setData(new ArrayList<Message>());
    }

    /**
     * A pull is ignored while a server page is pending, so only one server request is out at a
     * time.
     */
    private void loadEarlier() {
        if (loadingFromServer) {
            refreshLayout.setRefreshing(false);
            return;
        }
        List<Message> data = adapter.getData();
        // The top (oldest) row is the anchor; earlier messages go above it.
        presenter.loadMoreLocalMessages(data.isEmpty() ? "" : data.get(0).getId(), PAGE_SIZE);
    }

    private String lastMessageId() {
        List<Message> data = adapter.getData();
        return data.isEmpty() ? null : data.get(data.size() - 1).getId();
    }

    /**
     * Searches from the newest row, where updates usually land. Rows without an id never match,
     * and a null msgId always gives -1.
     */
    private int indexOf(String msgId) {
        List<Message> data = adapter.getData();
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).getId() != null && data.get(i).getId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    private void scrollToBottom() {
        // An empty list is not scrolled.
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public void loadLocalMsgSuccess(List<Message> data) {
        // A fresh newest page replaces the list and leaves history mode.
        historyMode = false;
        refreshLayout.setRefreshing(false);
        adapter.setData(data);
        scrollToBottom();
    }

    @Override
    public void showHistoryMessageSuccess(String msgId, List<Message> data) {
        historyMode = true;
        refreshLayout.setRefreshing(false);
        adapter.setData(data);
        int index = indexOf(msgId);
        // If the jumped-to message is not in the page (index -1), the list shows its first row.
        layoutManager.scrollToPositionWithOffset(Math.max(index, 0), 0);
    }

    @Override
    public void loadMoreLocalMsgSuccess(List<Message> data) {
        refreshLayout.setRefreshing(false);
        // With nothing earlier locally the spinner has already stopped, so further pulls are
        // ignored until the server page answers.
        if (data == null) {
            // Nothing earlier in the local list: ask the server for its next earlier page.
            loadingFromServer = true;
            presenter.getPreMessageList(SpTools.getString(getContext(), SpKey.CONVERTYPE), 0);
            return;
        }
        // The reply that follows a server request is the server page. It comes in the reverse of
        // the list's order, so it is turned oldest-first before going on top. The flag is cleared
        // before the empty check, so an empty server page also ends the wait.
        if (loadingFromServer) {
            loadingFromServer = false;
            Collections.reverse(data);
        }
        if (data.isEmpty()) {
            return;
        }
        adapter.getData().addAll(0, data);
        adapter.notifyItemRangeInserted(0, data.size());
        // This keeps the former top row at the top so the view does not jump. For example, 50 rows
        // added puts the old first row at index 50, pinned at offset 0.
        layoutManager.scrollToPositionWithOffset(data.size(), 0);
    }

    @Override
    public void loadMoreLocalHistoryMsgSuccess(List<Message> data, EMConversation.EMSearchDirection direction) {
        // A short page means no later messages remain. For example, 20 rows back ends history mode
        // and stops further requests at the bottom.
        if (data.size() < PAGE_SIZE) {
            historyMode = false;
        }
        // Later messages are appended after the rows already shown.
        int start = adapter.getItemCount();
        adapter.getData().addAll(data);
        adapter.notifyItemRangeInserted(start, data.size());
    }

    @Override
    public void refreshReadState() {
        // Read state can change on every row, so all of them are redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshSingleDataSuccess(Message message, boolean isNoActivity) {
        if (message == null) {
            // The list went past what is shown (a jumped-to page): show the newest page instead.
            SpTools.putString(getContext(), SpKey.MESSAGE_ID, "");
            presenter.loadLocalMessages(PAGE_SIZE);
            return;
        }
        int index = indexOf(message.getId());
        // A known id (for example a pending copy now confirmed) is replaced in place. An unknown
        // id is appended as the newest row.
        if (index >= 0) {
            // A row not redrawn yet still shows the old copy, which its resend timer looks at.
            adapter.getData().get(index).setNotReceived(message.isNotReceived());
            adapter.getData().set(index, message);
            adapter.notifyItemChanged(index);
        } else {
            adapter.getData().add(message);
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }
        // This always scrolls to the end, even when only an existing row changed.
        scrollToBottom();
    }

    @Override
    public void refreshBackMessageSuccess(Message message) {
        // Nothing happens if the recalled message is not on screen.
        refreshMessage(message);
    }
}
