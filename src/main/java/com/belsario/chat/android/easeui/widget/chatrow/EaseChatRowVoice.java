/*
 * Builds and binds one chat row for a voice message, reusing the file-row base class. The sent or
 * received layout is chosen by showSenderType and inflated, then onFindViewById caches its views.
 * onSetUpView uses those cached views, so it can only run after that lookup. It fills in the
 * avatar, the optional name and read label, and the multi-select or long-press handling. It also
 * sets the duration label from the message's JSON body and restarts the play animation when the
 * shared voice player is playing this message. startVoicePlayAnimation and stopVoicePlayAnimation
 * swap the icon between the animated drawable and the static one.
 */
package com.belsario.chat.android.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.easeui.utils.EaseVoiceLengthUtils;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

/**
 * 语音布局
 */
public class EaseChatRowVoice extends EaseChatRowFile {

    private static final String TAG = EaseChatRowVoice.class.getSimpleName();

    private TextView voiceLengthView;
    private ImageView readStatusView;
    private ImageView voiceImageView;
    /**
     * Holds the drawable started by startVoicePlayAnimation so that stopVoicePlayAnimation can
     * halt it; it stays null until the first start.
     */
    private AnimationDrawable voiceAnimation;
    private ProgressBar progress_bar;
    private TextView tv_has_read;
    private CheckBox cb_multi;
    private LinearLayout ll_base_item;
    private EaseImageView iv_userhead;
    protected TextView tv_userid;

    public EaseChatRowVoice(Context context, boolean isSender) {
        super(context, isSender);
    }

    public EaseChatRowVoice(Context context, Message message, int position, Object adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Both layouts must contain every id looked up in onFindViewById; tv_has_read is needed
        // only in the sent layout.
        inflater.inflate(
                showSenderType ? R.layout.ease_row_sent_voice : R.layout.ease_row_received_voice,
                this);
    }

    @Override
    protected void onFindViewById() {
        // 用户名称 用户头像
        tv_userid = (TextView) findViewById(R.id.tv_userid);
        iv_userhead = (EaseImageView) findViewById(R.id.iv_userhead);
        // 语音布局相关
        voiceImageView = findViewById(R.id.iv_voice);
        voiceLengthView = findViewById(R.id.tv_length);
        readStatusView = findViewById(R.id.iv_unread_voice);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        cb_multi = (CheckBox) findViewById(R.id.cb_multi);
        ll_base_item = (LinearLayout) findViewById(R.id.ll_base_item);
        // tv_has_read stays null for received rows, which is safe because onSetUpView reads it
        // only in the sender branch.
        if (showSenderType) {
            tv_has_read = this.findViewById(R.id.tv_has_read);
        }
    }

    @Override
    protected void onSetUpView() {
        // When isNotReceived returns true, a sent row shows its progress bar; received rows ignore
        // this flag.
        boolean isReceived = message.isNotReceived();
        if (!showSenderType) {
            progress_bar.setVisibility(View.INVISIBLE);
            // 设置用户头像
            String sender = message.getSender();
            // A null lookup result falls back to the default avatar and hides the name line.
            LocalUser targetLocalUser = DataUtils.getTargetLocalUser(context, sender);
            if (targetLocalUser != null) {
                Glide.with(context).load(targetLocalUser.getAvatar()).error(R.drawable.default_avatar)
                        .placeholder(R.drawable.default_avatar).into(iv_userhead);
                // The sender name is shown only when the message type is the string "4"; any other
                // type, including null, hides it.
                if ("4".equals(message.getMessageType())) {
                    tv_userid.setVisibility(View.VISIBLE);
                    tv_userid.setText(targetLocalUser.getXm());
                } else {
                    tv_userid.setVisibility(View.GONE);
                }
            } else {
                Glide.with(context).load(R.drawable.default_avatar).into(iv_userhead);
                tv_userid.setVisibility(View.GONE);
            }
        } else {
            // A sent row always shows the user's own avatar, taken from shared preferences; the
            // error drawable covers a missing or failed URL.
            String myAvatar = SpTools.getString(context, SpKey.MYAVATAR);
            Glide.with(context).load(myAvatar).error(R.drawable.default_avatar)
                    .placeholder(R.drawable.default_avatar).into(iv_userhead);
            if (isReceived) {
                progress_bar.setVisibility(View.VISIBLE);
            } else {
                progress_bar.setVisibility(View.INVISIBLE);
            }
            // The read or unread label appears only for message type "3", and its text and colour
            // follow isHasRead.
            if ("3".equals(message.getMessageType())) {
                tv_has_read.setVisibility(View.VISIBLE);
                if (message.isHasRead()) {
                    tv_has_read.setText("已读");
                    tv_has_read.setTextColor(getResources().getColor(R.color.btn_gray_normal));
                } else {
                    tv_has_read.setText("未读");
                    tv_has_read.setTextColor(getResources().getColor(R.color.common_blue));
                }
            } else {
                tv_has_read.setVisibility(View.GONE);
            }
        }
        // Multi-choose mode is read from preferences on every bind, so rows bound after the flag
        // changes switch modes.
        boolean isMultiChoose = SpTools.getBoolean(context, SpKey.MULTICHOOSE);
        if (isMultiChoose) {
            cb_multi.setVisibility(View.VISIBLE);
            cb_multi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (null != itemClickListener) {
                        itemClickListener.onMultiChooseClick(message, isChecked);
                    }
                }
            });

            ll_base_item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the row toggles the checkbox, and the change listener set just above
                    // passes the new state to onMultiChooseClick.
                    if (cb_multi.isChecked()) {
                        cb_multi.setChecked(false);
                    } else {
                        cb_multi.setChecked(true);
                    }
                }
            });
        } else {
            cb_multi.setChecked(false);
            cb_multi.setVisibility(View.GONE);
            // Long-press goes to the bubble only outside multi-choose mode; returning the
            // listener's result lets it consume the event.
            bubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemClickListener != null) {
                        return itemClickListener.onBubbleLongClick(view, message);
                    }
                    return false;
                }
            });
        }

        String messageStr = message.getContent();
        int len = 0;
        // Any failure in this block (a body that is not JSON, null entity, null or non-numeric
        // duration, a null message id) is swallowed, so the row keeps whatever length text, padding
        // and icon it had before.
        try {
            // The content is parsed as JSON into FileEntity, and its duration string must parse as
            // an int.
            FileEntity fileEntity = new Gson().fromJson(messageStr, FileEntity.class);
            String duration = fileEntity.getDuration();
            int voiceLen = Integer.parseInt(duration);
            // For example, a duration of "12" shows the label 12" and pads it by
            // getVoiceLength(context, 12). A duration of "0" hides the label and leaves len at 0,
            // so no padding is added.
            if (voiceLen > 0) {
                len = EaseVoiceLengthUtils.getVoiceLength(getContext(), voiceLen);
                voiceLengthView.setText(fileEntity.getDuration() + "\"");
                voiceLengthView.setVisibility(View.VISIBLE);
            } else {
                voiceLengthView.setVisibility(View.INVISIBLE);
            }

            if (!showSenderType) {
                voiceImageView.setImageResource(R.drawable.ease_chatfrom_voice_playing);
                // Received rows pad on the left and sent rows on the right, using the same
                // computed length.
                voiceLengthView.setPadding(len, 0, 0, 0);
            } else {
                voiceImageView.setImageResource(R.drawable.ease_chatto_voice_playing);
                voiceLengthView.setPadding(0, 0, len, 0);
            }

            // The player is a shared instance, so comparing its current id with this message's id
            // makes only the matching row animate when it is rebound.
            EaseChatRowVoicePlayer voicePlayer = EaseChatRowVoicePlayer.getInstance(getContext());
            if (voicePlayer.isPlaying() && message.getId().equals(voicePlayer.getCurrentPlayingId())) {
                startVoicePlayAnimation();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onViewUpdate(Message msg) {
        // Adds nothing to the base update.
        super.onViewUpdate(msg);
    }

    public void startVoicePlayAnimation() {
        if (!showSenderType) {
            voiceImageView.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceImageView.setImageResource(R.drawable.voice_to_icon);
        }
        // The cast needs voice_from_icon and voice_to_icon to resolve to AnimationDrawable; any
        // other drawable throws ClassCastException here.
        voiceAnimation = (AnimationDrawable) voiceImageView.getDrawable();
        voiceAnimation.start();

        // On received rows, starting playback hides the unread marker.
        if (!showSenderType) {
            readStatusView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 停止语音播放动画
     */
    public void stopVoicePlayAnimation() {
        // The null check lets stop run safely on a row whose animation was never started.
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }

        if (!showSenderType) {
            // Puts back the same static icons that onSetUpView sets, so a stopped row looks like a
            // freshly bound one.
            voiceImageView.setImageResource(R.drawable.ease_chatfrom_voice_playing);
        } else {
            voiceImageView.setImageResource(R.drawable.ease_chatto_voice_playing);
        }
    }

}
