/*
 * Renders a file chat row from message content parsed as JSON into FileEntity. It inflates the
 * sender or receiver layout and sets the avatar, name, read state and spinner in the same way as
 * the card row. The bubble then shows the file name and size. message.isNotReceived() is read once
 * and both turns on the spinner and replaces the size with 文件发送中. The send-state callbacks drive
 * the base class's progressBar, percentageView and statusView, which are separate from the local
 * progress_bar.
 */
package com.belsario.chat.android.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.easeui.utils.EaseEditTextUtils;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

public class EaseChatRowFile extends EaseChatRow {
    private static final String TAG = "EaseChatRowFile";

    /**
     * 加载需要显示的控件：文件名，文件大小，文件状态，头像，发送人名字
     */
    protected TextView fileNameView;
    protected TextView fileSizeView;
    protected TextView fileStateView;
    private EaseImageView iv_userhead; // 头像
    protected TextView tv_userid; // 发送人名字
    private TextView tv_has_read; // 是否已读：回执类型是3的消息显示该控件
    private ProgressBar progress_bar; // 发送进度：发送方显示
    private CheckBox cb_multi; // 多选框
    private LinearLayout ll_base_item; // item
    private EMNormalFileMessageBody fileMessageBody;

    public EaseChatRowFile(Context context, boolean showSenderType) {
        super(context, showSenderType);
    }

    public EaseChatRowFile(Context context, Message message, int position, Object adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(!showSenderType ? R.layout.ease_row_received_file : R.layout.ease_row_sent_file, this);
    }

    @Override
    protected void onFindViewById() {
        fileNameView = findViewById(R.id.tv_file_name);
        fileSizeView = findViewById(R.id.tv_file_size);
        fileStateView = findViewById(R.id.tv_file_state);
        // percentageView is a base-class field filled here so that the callbacks below can show or
        // hide it. It is null if the inflated layout lacks the percentage id.
        percentageView = findViewById(R.id.percentage);
        iv_userhead = (EaseImageView) findViewById(R.id.iv_userhead);
        // Unlike the card row, tv_userid and progress_bar are looked up for both layouts; only
        // tv_has_read is sender-only.
        tv_userid = (TextView) findViewById(R.id.tv_userid);
        cb_multi = (CheckBox) findViewById(R.id.cb_multi);
        ll_base_item = (LinearLayout) findViewById(R.id.ll_base_item);
        if (showSenderType) {
            tv_has_read = (TextView) findViewById(R.id.tv_has_read);
        }
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    protected void onSetUpView() {
        // Read once and used both for the spinner and for the size text further down.
        boolean isNormalHt = message.isNotReceived();
        if (!showSenderType) {
            // 接收方，设置头像和名字
            progress_bar.setVisibility(INVISIBLE);
            String sender = message.getSender();
            LocalUser localUser = DataUtils.getTargetLocalUser(context, sender);
            if (localUser != null) {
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
                Glide.with(context).load(R.drawable.default_avatar).into(iv_userhead);
                tv_userid.setVisibility(GONE);
            }
        } else {
            // 发送方，设置头像（我的头像）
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
            if (isNormalHt) {
                progress_bar.setVisibility(View.VISIBLE);
            } else {
                progress_bar.setVisibility(INVISIBLE);
            }
        }

        String content = message.getContent();
        Gson gson = new Gson();
        // Parsed before the multi-select setup, but the entity is read only inside the try block
        // further down.
        FileEntity entity = gson.fromJson(content, FileEntity.class);

        // 多选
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
                    if (cb_multi.isChecked()) {
                        cb_multi.setChecked(false);
                    } else {
                        cb_multi.setChecked(true);
                    }
                }
            });
        } else {
            cb_multi.setChecked(false);
            cb_multi.setVisibility(GONE);
            // The long-press returns false when no listener is set, so the press is not consumed.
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
        // Exceptions thrown while setting the name and size, such as from a null entity for null
        // content, are caught and leave those views as they were.
        try {
            if (isNormalHt) {
                // 文件传输中
                fileNameView.setText(entity.getFileName());
                fileNameView.post(() -> {
                    String middleEllipsizeText = EaseEditTextUtils.ellipsizeMiddleString(fileNameView, entity.getFileName(),
                            fileNameView.getMaxLines(), (fileNameView.getWidth() - fileNameView.getPaddingLeft() - fileNameView.getPaddingRight()));
                    fileNameView.setText(middleEllipsizeText);
                });
                // While sending, the size line shows 文件发送中 instead of the size.
                fileSizeView.setText("文件发送中");
            } else {
                fileNameView.setText(entity.getFileName());
                fileNameView.post(() -> {
                    String middleEllipsizeText = EaseEditTextUtils.ellipsizeMiddleString(fileNameView, entity.getFileName(),
                        fileNameView.getMaxLines(), (fileNameView.getWidth() - fileNameView.getPaddingLeft() - fileNameView.getPaddingRight()));
                    fileNameView.setText(middleEllipsizeText);
                });
                // Once the file is delivered, the size string from the entity is shown exactly as
                // stored.
                fileSizeView.setText(entity.getFileSize());
            }
        } catch(Exception e) {}
    }

    @Override
    protected void onMessageCreate() {
        super.onMessageCreate();
        // Creation shows the base progressBar and hides the percentage and status. progressBar
        // must be bound here, while percentageView and statusView may be absent.
        progressBar.setVisibility(View.VISIBLE);
        if (percentageView != null)
            percentageView.setVisibility(View.INVISIBLE);
        if (statusView != null) {
            statusView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMessageSuccess() {
        super.onMessageSuccess();
    }

    @Override
    protected void onMessageError() {
        super.onMessageError();
        // On error the spinner and percentage become INVISIBLE, keeping their space, and
        // statusView shows the failure state.
        progressBar.setVisibility(View.INVISIBLE);
        if (percentageView != null)
            percentageView.setVisibility(View.INVISIBLE);
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onMessageInProgress() {
        super.onMessageInProgress();
    }

}
