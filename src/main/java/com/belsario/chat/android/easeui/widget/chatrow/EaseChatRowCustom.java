/*
 * Renders a tip-style row. A message whose method is "8" is drawn as a recall notice, and any
 * other message shows its content as plain text. When the recall was sent by the current user (the
 * stored USERNAME equals the sender) and its extra parses with non-empty recall content and no
 * "mergeId", the text ends in a tappable 重新编辑 link. That link passes the message to
 * itemClickListener.onSubBubbleClick. The send-state callbacks toggle the base class's progressBar
 * and statusView, and onAckUserUpdate posts a read-count label onto ackedView.
 */
package com.belsario.chat.android.easeui.widget.chatrow;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.manager.EaseDingMessageHelper;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.model.ExtraEntity;
import com.belsario.chat.android.easeui.modules.chat.model.RecallEntity;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

/**
 *
 * 自定义消息（提醒消息）
 *
 */
public class EaseChatRowCustom extends EaseChatRow {
    /**
     * The single text view of the tip layout. onFindViewById binds it and onSetUpView fills it, so
     * it stays null until the layout is inflated and looked up.
     */
    private TextView contentView;

    public EaseChatRowCustom(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    public EaseChatRowCustom(Context context, boolean isSender) {
        super(context, isSender);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_tip_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_tip_tip);
    }

    @Override
    public void onSetUpView() {
        String content = message.getContent();
        String extra = message.getExtra();
        String sender = message.getSender();
        // The local account name, compared with the sender to decide whether this recall is the
        // user's own.
        String username = SpTools.getString(getContext(), SpKey.USERNAME);
        // 撤回消息
        if ("8".equals(message.getMethod())) {
            // Only the user's own recall with a non-empty extra can offer re-editing. Recalls by
            // others, and own recalls with an empty extra, go to the branches below.
            if (extra != null && !extra.isEmpty() && username.equals(sender)) {
                Gson gson = new Gson();
                try {
                    ExtraEntity extraEntity = gson.fromJson(extra, ExtraEntity.class);
                    RecallEntity recall = extraEntity.getRecall();
                    // 带有重新编辑的功能
                    if (recall != null && recall.getContent() != null && !recall.getContent().isEmpty() && !extra.contains("mergeId")) {
                        String reedit = "重新编辑";
                        String s = content + " " + reedit;
                        // 您 is prefixed only when the content lacks it. Example: content 撤回了一条消息
                        // (7 chars) gives s = 您撤回了一条消息 重新编辑, which is 13 chars long.
                        if (!content.contains("您")) {
                            s = "您" + s;
                        }
                        SpannableStringBuilder spanStr = new SpannableStringBuilder();
                        spanStr.append(s);
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (itemClickListener != null) {
                                    itemClickListener.onSubBubbleClick(message);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // Draws the link in common_blue without an underline, replacing
                                // the link styling that super applied.
                                int blueColor = getResources().getColor(R.color.common_blue);
                                ds.setColor(blueColor);
                                ds.setUnderlineText(false);
                            }
                        };
                        int endIndex = s.length();
                        // The span covers the last four characters, which is exactly the
                        // four-character 重新编辑 suffix. In the example above that is indexes 9 to
                        // 13.
                        spanStr.setSpan(clickableSpan, endIndex - 4, endIndex, 0);
                        // Without LinkMovementMethod the TextView does not route touches to the
                        // ClickableSpan, so the link would be drawn but would not respond.
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());	//必须加上
                        contentView.setText(spanStr, TextView.BufferType.SPANNABLE);
                    } else {
                        contentView.setText("您撤回了一条消息");
                    }
                } catch (Exception e) {
                    contentView.setText("您撤回了一条消息");
                }
            } else if (content.contains(sender)) {
                contentView.setText(content);
            } else {
                // Otherwise the notice is built from the local user record: its getXm() value
                // followed by the sender id in parentheses, or the bare id when no record exists.
                LocalUser localUser = DataUtils.getTargetLocalUser(context, sender);
                if (localUser != null) {
                    contentView.setText(localUser.getXm() + "(" + sender + ")" + "撤回了一条消息");
                } else {
                    contentView.setText(sender + "撤回了一条消息");
                }
            }
        } else {
            contentView.setText(message.getContent());
        }
    }

    /**
     * Sets the read count on ackedView, for sent rows only. post() queues the change on the view's
     * UI thread, so a listener running on another thread can call this.
     */
    public void onAckUserUpdate(int count) {
        if (ackedView != null && isSender()) {
            ackedView.post(new Runnable() {
                @Override
                public void run() {
                    ackedView.setVisibility(View.VISIBLE);
                    ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), count));
                }
            });
        }
    }

    /**
     * Adapts the ack listener's user list to a count by forwarding list.size().
     */
    private EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = new EaseDingMessageHelper.IAckUserUpdateListener() {
        @Override
        public void onUpdate(List<String> list) {
            onAckUserUpdate(list.size());
        }
    };


    @Override
    protected void onMessageCreate() {
        // While a send is being created or is in progress, the spinner shows and the failure
        // indicator is hidden; onMessageError swaps the two.
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMessageSuccess() {
    }

    @Override
    protected void onMessageError() {
        // Base error handling runs first, then the local views are switched to the failed state.
        super.onMessageError();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onMessageInProgress() {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

}
