/*
 * Binds rows of the conversation list. The adapter inflates the row from getLayoutId and wraps it
 * in a ViewHolder, which looks up each child view once. On each bind the row and its Message go
 * straight to the subclass's onBindConViewHolder. The style object given at construction is only
 * kept for subclasses, because this class reads nothing from it.
 */
package com.belsario.chat.android.easeui.modules.conversation.delegate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.adapter.EaseBaseDelegate;
import com.belsario.chat.android.easeui.adapter.EaseBaseRecyclerViewAdapter;
import com.belsario.chat.android.easeui.modules.conversation.model.EaseConversationSetStyle;
import com.belsario.chat.android.model.Message;

/**
 * Row of the conversation list (layout ease_item_row_chat_history: a SlideLayout whose content is
 * rl_slide_content and whose slide menu tv_slide_delete holds the three actions); subclasses bind
 * a conversation's last message to it.
 */
public abstract class EaseDefaultConversationDelegate extends EaseBaseDelegate<Message, EaseDefaultConversationDelegate.ViewHolder> {

    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    protected final EaseConversationSetStyle setModel;

    public EaseDefaultConversationDelegate(EaseConversationSetStyle setModel) {
        this.setModel = setModel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ease_item_row_chat_history;
    }

    @Override
    protected ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, Message item) {
        onBindConViewHolder(holder, position, item);
    }

    /**
     * Called for each bind with the adapter position and that row's message, which stands for its
     * conversation.
     */
    protected abstract void onBindConViewHolder(ViewHolder holder, int position, Message message);

    /**
     * Created once per inflated row and then reused for other positions. Because of that, the
     * lookups in its constructor run once per view rather than on every bind.
     */
    public static class ViewHolder extends EaseBaseRecyclerViewAdapter.ViewHolder {
        public final Context mContext;
        public final ImageView avatar;
        public final TextView name;
        public final TextView time;
        public final TextView message;
        public final TextView message_read_state;
        public final TextView message_mine_single;
        public final TextView bm;
        public final TextView mUnreadMsgNumber;
        public final View rl_slide_content;
        public final View iv_disturb;
        public final View tv_show2;
        public final View bottom1;
        public final View bottom2;
        public final View tv_slide_delete;
        public final TextView tv_slide_delete1;
        public final TextView tv_slide_delete2;
        public final TextView tv_slide_delete3;

        public ViewHolder(View itemView) {
            super(itemView);
            // The row view's context, kept for subclasses that need resources or want to start
            // other screens from a row.
            mContext = itemView.getContext();
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            message = itemView.findViewById(R.id.message);
            message_read_state = itemView.findViewById(R.id.message_read_state);
            message_mine_single = itemView.findViewById(R.id.message_mine_single);
            // Here the field name differs from the view id; the view is looked up as
            // tv_conversation_bm.
            bm = itemView.findViewById(R.id.tv_conversation_bm);
            mUnreadMsgNumber = itemView.findViewById(R.id.unread_msg_number);
            // The row's content part, kept as a plain View so that subclasses can attach click or
            // long-press handling to it.
            rl_slide_content = itemView.findViewById(R.id.rl_slide_content);
            iv_disturb = itemView.findViewById(R.id.iv_disturb);
            tv_show2 = itemView.findViewById(R.id.tv_show2);
            bottom1 = itemView.findViewById(R.id.bottom1);
            bottom2 = itemView.findViewById(R.id.bottom2);
            tv_slide_delete = itemView.findViewById(R.id.tv_slide_delete);
            // The three action TextViews are looked up separately, so that a subclass can set
            // their text and clicks one by one.
            tv_slide_delete1 = itemView.findViewById(R.id.tv_slide_delete1);
            tv_slide_delete2 = itemView.findViewById(R.id.tv_slide_delete2);
            tv_slide_delete3 = itemView.findViewById(R.id.tv_slide_delete3);
        }
    }
}
