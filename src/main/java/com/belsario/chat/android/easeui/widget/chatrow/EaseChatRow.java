/*
 * Base view for chat message rows. The constructor inflates the subclass layout and looks up the
 * shared views once; each setUpView call stores the message and listeners, resets the multi-select
 * tick, shows the time label, lets the subclass fill its views, and then installs the bubble,
 * sub-bubble and avatar taps. Multi-select mode is read from shared preferences at bind and tap
 * time, and every shared view is skipped when a layout lacks it.
 */
package com.belsario.chat.android.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.easeui.interfaces.MessageListItemClickListener;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

/**
 * Base of the chat rows. The subclass inflates its sent or received layout and finds its views
 * (once, when the row is made); setUpView then binds a message: the time label, the subclass's
 * onSetUpView, and the taps that every row shares (bubble, quote, avatar). Every row layout has a
 * "bubble"; "timestamp", "iv_userhead", "subBubble", "progress_bar" and "cb_multi" where it has them.
 */
public abstract class EaseChatRow extends LinearLayout {

    protected Context context;
    protected LayoutInflater inflater;
    /** true for the sent (own) layout */
    protected boolean showSenderType;
    protected Message message;
    protected int position;
    protected Object adapter;
    protected MessageListItemClickListener itemClickListener;

    protected TextView timeStampView;
    protected View userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;
    protected ProgressBar progressBar;
    protected View statusView;
    protected TextView percentageView;
    protected TextView ackedView;

    private EaseChatRowActionCallback itemActionCallback;

    /**
     * initView runs inside this constructor, so subclass onInflateView and onFindViewById execute
     * before the subclass constructor body and its field initializers; showSenderType is already
     * set for them.
     */
    public EaseChatRow(Context context, boolean showSenderType) {
        super(context);
        this.context = context;
        this.showSenderType = showSenderType;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        initView();
    }

    public EaseChatRow(Context context, boolean showSenderType, Message message) {
        this(context, showSenderType);
        this.message = message;
    }

    public EaseChatRow(Context context, Message message, int position, Object adapter) {
        this(context, isOwn(context, message), message);
        this.position = position;
        this.adapter = adapter;
    }

    /**
     * Own when the sender equals the logged-in user name saved in shared preferences; a null
     * message gives the received layout.
     */
    private static boolean isOwn(Context context, Message message) {
        return message != null && SpTools.getString(context, SpKey.USERNAME).equals(message.getSender());
    }

    /**
     * Inflation must come first or the lookups find nothing; onFindViewById runs last, when the
     * shared fields are already set.
     */
    private void initView() {
        onInflateView();
        timeStampView = findViewById(R.id.timestamp);
        userAvatarView = findViewById(R.id.iv_userhead);
        bubbleLayout = findViewById(R.id.bubble);
        usernickView = findViewById(R.id.tv_userid);
        progressBar = findViewById(R.id.progress_bar);
        onFindViewById();
    }

    /**
     * Binds a message to this row.
     */
    public void setUpView(Message message, int position, MessageListItemClickListener itemClickListener,
                          EaseChatRowActionCallback itemActionCallback) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        this.itemActionCallback = itemActionCallback;
        // A tick stays only while the row shows the same message in multi-select: a row reused
        // for another message, or bound outside multi-select, starts unticked.
        CheckBox checkBox = findViewById(R.id.cb_multi);
        // Example: ticked for message A, the row rebinds to A and keeps the tick; bound to B, tag
        // A differs and the box clears; outside multi-select the id is null, so it always clears.
        if (checkBox != null) {
            String chosenId = isMultiChoose() ? message.getId() : null;
            if (chosenId == null || !chosenId.equals(checkBox.getTag())) {
                checkBox.setChecked(false);
            }
            checkBox.setTag(chosenId);
        }
        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            String showTime = message.getShowTime();
            // A null or empty label hides the view so it takes no space.
            timeStampView.setVisibility(showTime == null || showTime.isEmpty() ? GONE : VISIBLE);
            timeStampView.setText(showTime);
        }
    }

    /**
     * Listeners are replaced on every bind; the lambdas read the fields at tap time, so they act
     * on the message bound last.
     */
    private void setClickListener() {
        if (bubbleLayout != null) {
            // In multi-select a tap only flips the tick; otherwise the item listener goes first,
            // and the row callback runs only when there is no listener or it returns false.
            bubbleLayout.setOnClickListener(v -> {
                if (isMultiChoose()) {
                    toggleChoose();
                } else if ((itemClickListener == null || !itemClickListener.onBubbleClick(message))
                        && itemActionCallback != null) {
                    itemActionCallback.onBubbleClick(message);
                }
            });
        }
        View subBubble = findViewById(R.id.subBubble);
        if (subBubble != null) {
            // Unlike the bubble, the sub-bubble has no fallback to the row callback.
            subBubble.setOnClickListener(v -> {
                if (isMultiChoose()) {
                    toggleChoose();
                } else if (itemClickListener != null) {
                    itemClickListener.onSubBubbleClick(message);
                }
            });
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(v -> {
                if (itemClickListener != null && !isMultiChoose()) {
                    itemClickListener.onUserAvatarClick(message);
                }
            });
            // Returns false in multi-select or without a listener, leaving the long press
            // unconsumed.
            userAvatarView.setOnLongClickListener(v -> {
                if (itemClickListener != null && !isMultiChoose()) {
                    itemClickListener.onUserAvatarLongClick(message);
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Read on each call, so switching the mode affects the next tap without a rebind, though the
     * tick's tag is only reset at bind.
     */
    private boolean isMultiChoose() {
        return SpTools.getBoolean(context, SpKey.MULTICHOOSE);
    }

    /**
     * No-op for layouts without cb_multi.
     */
    private void toggleChoose() {
        CheckBox checkBox = findViewById(R.id.cb_multi);
        if (checkBox != null) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    public boolean isSender() {
        return showSenderType;
    }

    public Message getMessage() {
        return message;
    }

    /** Inflates the row's layout into this row. */
    protected abstract void onInflateView();

    /**
     * Called once from the constructor, after onInflateView and the shared lookups.
     */
    protected abstract void onFindViewById();

    /** Shows the bound message. */
    protected abstract void onSetUpView();

    protected void onViewUpdate(Message msg) {
    }

    protected void onMessageCreate() {
    }

    protected void onMessageSuccess() {
    }

    protected void onMessageError() {
    }

    protected void onMessageInProgress() {
    }

    /** Row taps the view holder handles itself (voice playback). */
    public interface EaseChatRowActionCallback {
        void onBubbleClick(Message message);
    }
}
