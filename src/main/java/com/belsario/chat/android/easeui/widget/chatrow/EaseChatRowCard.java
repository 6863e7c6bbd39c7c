/*
 * Renders one chat row for a shared contact card, using the received or the sent layout depending
 * on showSenderType. onFindViewById binds the views, and onSetUpView fills them from the message:
 * the avatar of the sender or of the current user, the read and progress markers for sent rows,
 * the card's avatar and name parsed from the message's JSON content, multi-select or long-press
 * handling, and the timestamp. tv_has_read and progress_bar exist only for sent rows and tv_userid
 * only for received ones, so both methods must branch on the same flag.
 */
package com.belsario.chat.android.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

public class EaseChatRowCard extends EaseChatRow {

    private EaseImageView iv_userhead;
    private TextView tv_target_name;
    private TextView timestamp;
    private RelativeLayout bubble;
    private ImageView iv_target_user;
    private ProgressBar progress_bar;
    private CheckBox cb_multi;
    private TextView tv_userid;
    private TextView tv_has_read;
    private LinearLayout ll_base_item;

    public EaseChatRowCard(Context context, boolean isSender) {
        super(context, isSender);
    }

    public EaseChatRowCard(Context context, boolean isSender, Message message) {
        super(context, isSender, message);
    }

    public EaseChatRowCard(Context context, Message message, int position, Object adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // A false showSenderType gives the received layout; true gives the sent one.
        inflater.inflate(!showSenderType ? R.layout.ease_row_received_card : R.layout.ease_row_sent_card, this);
    }

    @Override
    protected void onFindViewById() {
        iv_userhead = (EaseImageView) findViewById(R.id.iv_userhead);
        iv_target_user = (ImageView) findViewById(R.id.iv_target_user);
        tv_target_name = (TextView) findViewById(R.id.tv_target_name);
        timestamp = (TextView) findViewById(R.id.timestamp);
        bubble = (RelativeLayout) findViewById(R.id.bubble);
        cb_multi = (CheckBox) findViewById(R.id.cb_multi);
        ll_base_item = (LinearLayout) findViewById(R.id.ll_base_item);
        // Only the current side's extra views are looked up, and the other side's fields stay
        // null, so any later use of them must sit behind the same showSenderType check.
        if (showSenderType) {
            tv_has_read = (TextView) findViewById(R.id.tv_has_read);
            progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        } else {
            tv_userid = (TextView) findViewById(R.id.tv_userid);
        }
    }

    @Override
    protected void onSetUpView() {
        if (!showSenderType) {
            String sender = message.getSender();
            LocalUser localUser = DataUtils.getTargetLocalUser(context, sender);
            // If the sender has no local user, the default avatar is shown and the name hidden.
            if (localUser != null) {
                Glide.with(context).load(localUser.getAvatar())
                        .error(R.drawable.default_avatar)
                        .placeholder(R.drawable.default_avatar)
                        .into(iv_userhead);
                // The sender's name label is shown only for message type "4"; every other type
                // hides it.
                if ("4".equals(message.getMessageType())) {
                    tv_userid.setVisibility(VISIBLE);
                    tv_userid.setText(localUser.getXm());
                } else {
                    tv_userid.setVisibility(GONE);
                }
            } else {
                Glide.with(context).load(R.drawable.default_avatar).into(iv_userhead);
                tv_userid.setVisibility(GONE);
            }
        } else {
            // A sent row shows the current user's avatar, read from shared preferences, with the
            // default avatar while loading or when the load fails.
            String myAvatar = SpTools.getString(context, SpKey.MYAVATAR);
            Glide.with(context).load(myAvatar)
                    .error(R.drawable.default_avatar)
                    .placeholder(R.drawable.default_avatar)
                    .into(iv_userhead);
            // The read marker appears only for message type "3": gray text once the message is
            // read, blue text while unread.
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
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so the bubble does
            // not shift when sending finishes.
            if (message.isNotReceived()) {
                progress_bar.setVisibility(VISIBLE);
            } else {
                progress_bar.setVisibility(INVISIBLE);
            }
        }
        // The content is parsed as a UserEntity JSON object; null content, or a parse that yields
        // null, leaves the card avatar and name untouched.
        String cardInfo = message.getContent();
        if (cardInfo != null) {
            Gson gson = new Gson();
            UserEntity userEntity = gson.fromJson(cardInfo, UserEntity.class);
            if (userEntity != null) {
                Glide.with(context).load(userEntity.getAvatar())
                        .error(R.drawable.default_avatar)
                        .into(iv_target_user);
                tv_target_name.setText(userEntity.getXm());
            }
        }
        //if检测是否多选
        if (SpTools.getBoolean(context, SpKey.MULTICHOOSE)) {
            cb_multi.setVisibility(VISIBLE);
            // Each change of the check state is reported with this row's message, if a listener is
            // set.
            cb_multi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (itemClickListener != null) {
                        itemClickListener.onMultiChooseClick(message, isChecked);
                    }
                }
            });
            // Tapping anywhere on the item toggles the checkbox, which fires the listener above,
            // so one tap gives exactly one onMultiChooseClick call.
            ll_base_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cb_multi.isChecked()) {
                        cb_multi.setChecked(false);
                    } else {
                        cb_multi.setChecked(true);
                    }
                }
            });
        } else {
            // The check state is cleared so the hidden box does not stay selected.
            cb_multi.setChecked(false);
            cb_multi.setVisibility(GONE);
            // The listener's return value tells the system whether the long press was consumed;
            // with no listener it returns false, leaving the press unhandled.
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        return itemClickListener.onBubbleLongClick(v, message);
                    }
                    return false;
                }
            });
        }

        // The timestamp is shown only for a non-null, non-empty showTime; otherwise it is removed
        // from the layout.
        if (message.getShowTime() != null && !message.getShowTime().isEmpty()){
            timestamp.setVisibility(VISIBLE);
            timestamp.setText(message.getShowTime());
        }else {
            timestamp.setVisibility(GONE);
        }
    }
}
