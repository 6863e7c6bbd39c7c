/*
 * Renders a chat row whose message content is JSON describing a bundle of forwarded messages: a
 * title and a nested vertical list of entries. onInflateView picks the sent or received layout,
 * onFindViewById fills the view fields, and onSetUpView uses those fields, so it must run after
 * both. Setup fills the avatar and side-specific labels, then reads a multi-choose flag from
 * shared preferences that decides whether taps toggle a selection checkbox or long presses reach
 * the row's item listener. The nested list's adapter callbacks follow the same flag, so a tap on
 * an entry behaves like a tap on the row.
 */
package com.belsario.chat.android.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.adapter.MergeListAdapter;
import com.belsario.chat.android.easeui.interfaces.MergeItemClick;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.model.MergeContent;
import com.belsario.chat.android.easeui.modules.chat.model.MergeContentEntity;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

public class EaseChatRowMerge extends EaseChatRow {

    private LinearLayout bubble;
    private CheckBox cb_multi;
    private LinearLayout ll_base_item;
    /**
     * Looked up only for received rows, so it stays null on sent rows.
     */
    private TextView tv_userid;
    /**
     * tv_has_read and progress_bar are looked up only for sent rows and stay null on received
     * rows.
     */
    private TextView tv_has_read;
    private ProgressBar progress_bar;
    private TextView timestamp;
    private EaseImageView iv_userhead;
    private TextView tv_merge_record;
    private RecyclerView rv_merge_record;
    private LinearLayout rv_container;

    public EaseChatRowMerge(Context context, boolean showSenderType) {
        super(context, showSenderType);
    }

    public EaseChatRowMerge(Context paramContext, boolean showSenderType, Message paramEMMessage) {
        super(paramContext, showSenderType, paramEMMessage);
    }

    public EaseChatRowMerge(Context paramContext, Message paramEMMessage, int position, Object adapter) {
        super(paramContext, paramEMMessage, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // showSenderType true selects the sent layout and false the received one; onFindViewById
        // branches on the same flag, so the per-side ids it looks up must exist in the matching
        // layout.
        inflater.inflate(!showSenderType ? R.layout.ease_row_received_merge : R.layout.ease_row_send_merge, this);
    }

    @Override
    protected void onFindViewById() {
        iv_userhead = ((EaseImageView) findViewById(R.id.iv_userhead));
        timestamp = ((TextView) findViewById(R.id.timestamp));
        bubble=findViewById(R.id.bubble);
        // Only the current side's views are looked up, so onSetUpView must branch on
        // showSenderType before touching tv_has_read, progress_bar or tv_userid.
        if (showSenderType) {
            tv_has_read = ((TextView) findViewById(R.id.tv_has_read));
            progress_bar = ((ProgressBar) findViewById(R.id.progress_bar));
        } else {
            tv_userid = ((TextView) findViewById(R.id.tv_userid));
        }
        cb_multi=findViewById(R.id.cb_multi);
        ll_base_item = findViewById(R.id.ll_base_item);
        tv_merge_record = findViewById(R.id.tv_merge_record);
        rv_merge_record = findViewById(R.id.rv_merge_record);
        rv_container =findViewById(R.id.rv_container);
    }


    @Override
    protected void onSetUpView() {

        if (!showSenderType) {
            String sender = message.getSender();
            // The sender id from the message is resolved against the local user store to get the
            // avatar and display name.
            final LocalUser user = DataUtils.getTargetLocalUser(context, sender);
            // With no local record for the sender, the default avatar is shown and the name hidden.
            if (user!=null) {
                Glide.with(context).load(user.getAvatar()).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).into(iv_userhead);
                // The sender name is shown only when the message type equals "4"; every other type
                // hides it.
                if ("4".equals(message.getMessageType())) {
                    tv_userid.setVisibility(VISIBLE);
                    tv_userid.setText(user.getXm());
                } else {
                    tv_userid.setVisibility(GONE);
                }
            } else {
                Glide.with(context).load(R.drawable.default_avatar).into(iv_userhead);
                tv_userid.setVisibility(GONE);
            }
        } else {
            // Sent rows show the user's own avatar from the MYAVATAR preference, falling back to
            // the default drawable while loading or on a load error.
            String myAvatar = SpTools.getString(context, SpKey.MYAVATAR);
            Glide.with(context).load(myAvatar).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).into(iv_userhead);
            // The read label appears only for message type "3": gray text when isHasRead is true,
            // blue text otherwise.
            if ("3".equals(message.getMessageType())) {
                tv_has_read.setVisibility(VISIBLE);
                if (message.isHasRead()) {
                    tv_has_read.setText("已读");
                    tv_has_read.setTextColor(getResources().getColor(R.color.btn_gray_normal));
                } else {
                    tv_has_read.setText("未读");
                    tv_has_read.setTextColor(getResources().getColor(R.color.common_blue));
                }
            } else {
                tv_has_read.setVisibility(GONE);
            }
            // INVISIBLE rather than GONE keeps the spinner's layout space, so the bubble does not
            // shift when the message is confirmed.
            if (message.isNotReceived()) {
                progress_bar.setVisibility(VISIBLE);
            } else {
                progress_bar.setVisibility(INVISIBLE);
            }
        }

        //多选处理
        boolean isChoose = SpTools.getBoolean(context, SpKey.MULTICHOOSE);
        // The preference is read on every bind, so switching multi-choose on or off takes effect
        // the next time each row is bound.
        if (isChoose) {
            cb_multi.setVisibility(View.VISIBLE);
            //选择事件
            cb_multi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (itemClickListener != null) {
                        itemClickListener.onMultiChooseClick(message, isChecked);
                    }
                }
            });
            //点击事件
            ll_base_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cb_multi.isChecked()) {
                        cb_multi.setChecked(false);
                    } else {
                        cb_multi.setChecked(true);
                    }
                }
            });
        } else {
            // Listeners from an earlier multi-select bind are removed before the checkbox is
            // unchecked and hidden.
            cb_multi.setOnCheckedChangeListener(null);
            ll_base_item.setOnClickListener(null);
            // Because the change listener was already cleared, this uncheck sends no
            // onMultiChooseClick for the row.
            cb_multi.setChecked(false);
            cb_multi.setVisibility(View.GONE);
            //长按事件
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemClickListener != null) {
                        return itemClickListener.onBubbleLongClick(view, message);
                    }
                    return false;
                }
            });
        }

        Gson gson = new Gson();
        // The content is expected to be the JSON form of MergeContent; a null result from fromJson
        // makes getMessages throw, which the catch below absorbs.
        String content = message.getContent();
        try {
            MergeContent mergeContent=gson.fromJson(content, MergeContent.class);
            List<MergeContentEntity> messages = mergeContent.getMessages();
            String tittle = mergeContent.getTittle();
            tv_merge_record.setText(tittle);
            // The adapter is built only for a non-empty entry list; a null or empty list skips
            // this block.
            if (messages!=null&&messages.size()>0) {
                MergeListAdapter mergeListAdapter =
                        new MergeListAdapter(messages, context, new TopContactClick() {
                            @Override
                            public void onTopItemClick(int position) {
                                if (isChoose) {
                                    if (cb_multi.isChecked()) {
                                        cb_multi.setChecked(false);
                                    } else {
                                        cb_multi.setChecked(true);
                                    }
                                } else {
                                    cb_multi.setChecked(false);
                                    if (itemClickListener != null) {
                                        itemClickListener.onBubbleClick(message);
                                    }
                                }
                            }
                        }, new MergeItemClick() {

                            @Override
                            public void onItemLongClick(View v, int poi) {
                                if (!isChoose) {
                                    if (itemClickListener != null) {
                                        itemClickListener.onBubbleLongClick(bubbleLayout,
                                                message);
                                    }
                                }
                            }
                        });
                // The RecyclerView itself is made non-clickable and non-focusable; taps on entries
                // arrive only through the adapter callbacks above.
                rv_merge_record.setClickable(false);
                rv_merge_record.setFocusable(false);
                rv_merge_record.setLayoutManager(new LinearLayoutManager(context,
                        LinearLayoutManager.VERTICAL, false));
                rv_merge_record.setAdapter(mergeListAdapter);
            }
        } catch (Exception e) {

        }

    }
}
