/*
 * Renders a business-card chat row. The layout depends on showSenderType, and the avatar and
 * status views are filled from local storage and preferences. The card itself comes from parsing
 * the message content as JSON into DigitalEntity. onFindViewById binds tv_has_read and
 * progress_bar only for the sent layout and tv_userid only for the received one, and onSetUpView
 * touches each of these only in the matching branch, so the two methods must change together.
 * Multi-select behaviour is chosen on every setup from the MULTICHOOSE preference.
 */
package com.belsario.chat.android.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.model.DigitalEntity;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

public class EaseChatRowDigital extends EaseChatRow {
    /**
     * 加载需要显示的控件：头像，时间，气泡
     */
    private EaseImageView iv_userhead; // 头像
    private TextView timestamp; // 时间
    private LinearLayout bubble; // 气泡
    private TextView tv_has_read; // 已读，未读：发送的回执消息类型是3的消息
    private ProgressBar progress_bar; // 发送进度条
    private CheckBox cb_multi; // 多选框
    private LinearLayout ll_base_item;
    private EaseImageView eiv_digital_avatar;
    private TextView tv_digital_name;
    private ImageView iv_company_pic;
    private TextView tv_job;
    private TextView tv_company;
    private TextView tv_info_phone;
    private TextView tv_info_email;
    private TextView tv_info_location;
    private TextView tv_digital_tip;
    private TextView tv_userid; // 发送人名字

    public EaseChatRowDigital(Context context, boolean showSenderType) {
        super(context, showSenderType);
    }

    public EaseChatRowDigital(Context context, Message message, int position, Object adapter) {
        super(context, message, position, adapter);
    }

    public EaseChatRowDigital(Context context, boolean showSenderType, Message message) {
        super(context, showSenderType, message);
    }

    @Override
    protected void onInflateView() {
        // Received rows use ease_row_received_digital and sent rows use ease_row_send_digital. The
        // ids looked up in onFindViewById must exist in whichever layout was inflated.
        inflater.inflate(!showSenderType ? R.layout.ease_row_received_digital : R.layout.ease_row_send_digital, this);
    }

    @Override
    protected void onFindViewById() {
        iv_userhead = (EaseImageView) findViewById(R.id.iv_userhead);
        timestamp = (TextView) findViewById(R.id.timestamp);
        bubble = (LinearLayout) findViewById(R.id.bubble);
        cb_multi = (CheckBox) findViewById(R.id.cb_multi);
        ll_base_item = (LinearLayout) findViewById(R.id.ll_base_item);
        // The status views exist only in the sent layout and the name label only in the received
        // one; the fields for the other side stay null.
        if (showSenderType) {
            tv_has_read = (TextView) findViewById(R.id.tv_has_read);
            progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        } else {
            tv_userid = (TextView) findViewById(R.id.tv_userid);
        }
        eiv_digital_avatar = (EaseImageView) findViewById(R.id.eiv_digital_avatar);
        tv_digital_name = (TextView) findViewById(R.id.tv_digital_name);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_info_phone = (TextView) findViewById(R.id.tv_info_phone);
        tv_info_email = (TextView) findViewById(R.id.tv_info_email);
        tv_info_location = (TextView) findViewById(R.id.tv_info_location);
        iv_company_pic = (ImageView) findViewById(R.id.iv_company_pic);
        tv_digital_tip = (TextView) findViewById(R.id.tv_digital_tip);
    }

    @Override
    protected void onSetUpView() {
        if (!showSenderType) {
            // 接收方，设置头像和名字
            String sender = message.getSender();
            // Looks up the sender in the local user table to get the avatar and the getXm()
            // display name.
            LocalUser localUser = DataUtils.getTargetLocalUser(context, sender);
            // If the sender is not in the local user table, the default avatar is shown and the
            // name is hidden.
            if (localUser != null) {
                // Glide shows default_avatar while loading and if the load fails.
                Glide.with(context)
                        .load(localUser.getAvatar())
                        .error(R.drawable.default_avatar)
                        .placeholder(R.drawable.default_avatar)
                        .into(iv_userhead);
                // 群聊中显示发送名字
                if ("4".equals(message.getMessageType())) {
                    tv_userid.setVisibility(VISIBLE);
                    tv_userid.setText(localUser.getXm());
                } else {
                    tv_userid.setVisibility(GONE);
                }
            } else {
                Glide.with(context)
                        .load(R.drawable.default_avatar)
                        .into(iv_userhead);
                tv_userid.setVisibility(GONE);
            }
        } else {
            // 发送方，设置发送进度，以及设置头像（我的头像）
            String myAvatar = SpTools.getString(context, SpKey.MYAVATAR);
            Glide.with(context)
                    .load(myAvatar)
                    .error(R.drawable.default_avatar)
                    .placeholder(R.drawable.default_avatar)
                    .into(iv_userhead);
            // 设置已读未读状态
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
            // isNotReceived() drives the spinner. INVISIBLE rather than GONE keeps its space, so
            // the bubble does not shift when sending finishes.
            if (message.isNotReceived()) {
                progress_bar.setVisibility(View.VISIBLE);
            } else {
                progress_bar.setVisibility(INVISIBLE);
            }
        }
        // The multi-select flag is read from shared preferences on every setup, so a change takes
        // effect the next time rows are set up.
        if (SpTools.getBoolean(context, SpKey.MULTICHOOSE)) {
            cb_multi.setVisibility(VISIBLE);
            // 多选框监听
            cb_multi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (itemClickListener != null) {
                        itemClickListener.onMultiChooseClick(message, isChecked);
                    }
                }
            });

            // item点击监听
            ll_base_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row toggles the checkbox, which fires the checked-change
                    // listener above. As a result, both a row tap and a box tap reach
                    // onMultiChooseClick.
                    if (cb_multi.isChecked()) {
                        cb_multi.setChecked(false);
                    } else {
                        cb_multi.setChecked(true);
                    }
                }
            });
        } else {
            // Outside multi-select the box is cleared and hidden, and the long-press handler is
            // attached to the base bubbleLayout. The handler returns false when no
            // itemClickListener is set, so the press is not consumed.
            cb_multi.setChecked(false);
            cb_multi.setVisibility(GONE);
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

        // 数字名片
        String content = message.getContent();
        // Card fields come from the content JSON. Null or empty content leaves the card views as
        // the layout defines them.
        if (content != null && !content.isEmpty()) {
            try {
                Gson gson = new Gson();
                DigitalEntity entity = gson.fromJson(content, DigitalEntity.class);
                if (entity != null) {
                    // Each field is applied only when non-empty; an empty field leaves whatever
                    // the view already shows.
                    if (entity.getXq() != null && !entity.getXq().isEmpty()) {
                        Glide.with(getContext())
                                .load(entity.getXq())
                                .error(R.drawable.icon_company)
                                .into(iv_company_pic);
                    }
                    if (entity.getHeadPortrait() != null && !entity.getHeadPortrait().isEmpty()) {
                        Glide.with(getContext())
                                .load(entity.getHeadPortrait())
                                .error(R.drawable.default_avatar)
                                .into(eiv_digital_avatar);
                    }
                    if (entity.getXm() != null && !entity.getXm().isEmpty()) {
                        tv_digital_name.setText(entity.getXm());
                    }
                    // The tip says this is my card when the card's getGh() matches the owner: the
                    // stored USERNAME on the sent side, or the message sender on the received
                    // side. Example: a card received from u1 with getGh() u1 gives 这是我的数字名片，请惠存.
                    // With getGh() u2 and getXm() X it gives 这是X的数字名片，请惠存.
                    if (showSenderType) {
                        String name = SpTools.getString(getContext(), SpKey.USERNAME);
                        if (name.equals(entity.getGh())) {
                            tv_digital_tip.setText("这是我的数字名片，请惠存");
                        } else {
                            tv_digital_tip.setText("这是" + entity.getXm() + "的数字名片，请惠存");
                        }
                    } else {
                        if (message.getSender().equals(entity.getGh())) {
                            tv_digital_tip.setText("这是我的数字名片，请惠存");
                        } else {
                            tv_digital_tip.setText("这是" + entity.getXm() + "的数字名片，请惠存");
                        }
                    }
                    // The job, company, phone, email and location lines are hidden whenever a
                    // non-null card is parsed, whatever the entity holds.
                    tv_job.setVisibility(GONE);
                    tv_company.setVisibility(GONE);
                    tv_info_phone.setVisibility(GONE);
                    tv_info_email.setVisibility(GONE);
                    tv_info_location.setVisibility(GONE);
                }
            } catch (Exception e) {}
        }

        // 显示时间
        String showTime = message.getShowTime();
        // The time header appears only when getShowTime() is non-empty; otherwise it is GONE and
        // takes no space.
        if (showTime != null && !showTime.isEmpty()) {
            timestamp.setVisibility(VISIBLE);
            timestamp.setText(message.getShowTime());
        } else {
            timestamp.setVisibility(GONE);
        }
    }
}
