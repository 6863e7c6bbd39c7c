/*
 * Draws one chat row for a group card message, choosing the sent or received group layout from
 * showSenderType. onFindViewById binds the views, and onSetUpView then fills them from the current
 * message. The message content is parsed as JSON into a GroupContentEntity, whose avatar, title
 * and text fill the card. After the card come the optional timestamp and either the multi-select
 * or the long-press wiring.
 */
package com.belsario.chat.android.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.model.GroupContentEntity;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

public class EaseChatRowGroup extends EaseChatRow{
	private EaseImageView iv_userhead;
	private TextView tv_userid;
	private ImageView iv_join_group;
	private TextView tv_title_group_join;
	private TextView tv_content_group_join;
	private CheckBox cb_multi;
	private LinearLayout ll_base_item;
	private TextView timestamp;
	private RelativeLayout bubble;
	private TextView tv_has_read;
	
    public EaseChatRowGroup(Context context, boolean isSender) {
        super(context, isSender);
    }
    public EaseChatRowGroup(Context context, boolean isSender,Message message) {
        super(context, isSender,message);
    }
    
    public EaseChatRowGroup(Context context, Message message, int position, Object adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(!showSenderType ? R.layout.ease_row_received_group: R.layout.ease_row_sent_group, this);
    }

    @Override
    protected void onFindViewById() {
    	iv_userhead = findViewById(R.id.iv_userhead);
    	timestamp = findViewById(R.id.timestamp);
    	bubble = findViewById(R.id.bubble);
    	iv_join_group = findViewById(R.id.iv_join_group);
    	tv_content_group_join = findViewById(R.id.tv_content_group_join);
    	tv_title_group_join = findViewById(R.id.tv_title_group_join);
    	cb_multi = findViewById(R.id.cb_multi);
    	ll_base_item = findViewById(R.id.ll_base_item);
		// Each side binds only the view that its own branch of onSetUpView uses, so the other
		// field stays null.
		if(showSenderType){
			tv_has_read = findViewById(R.id.tv_has_read);
		}else{
			tv_userid = findViewById(R.id.tv_userid);
		}
    }

    @Override
    protected void onSetUpView() {
		if (!showSenderType) {
			String sender = message.getSender();
			LocalUser targetLocalUser = DataUtils.getTargetLocalUser(context, sender);
			// If the sender is not found locally, the default avatar is shown and the name hidden.
			if (targetLocalUser != null) {
				Glide.with(context).load(targetLocalUser.getAvatar()).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).into(iv_userhead);
				// The sender name shows only for message type "4"; every other type hides it.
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
			// The user's own avatar comes from the stored preference, falling back to the default
			// avatar on error and while loading.
			String string = SpTools.getString(context, SpKey.MYAVATAR);
			Glide.with(context).load(string).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).into(iv_userhead);
			// The read label shows only for message type "3", grey when read and blue when unread.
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
		}
		String content = message.getContent();
		// With null content the card views are left unchanged. The null check on the parsed entity
		// covers Gson returning null, as it does for empty content.
		if (content != null) {
			Gson gson = new Gson();
			GroupContentEntity groupContentEntity = gson.fromJson(content, GroupContentEntity.class);
			if (groupContentEntity != null) {
				// The card image falls back to the default avatar if it fails to load; no
				// placeholder is set here.
				Glide.with(context).load(groupContentEntity.getAvatar()).error(R.drawable.default_avatar).into(iv_join_group);
				tv_title_group_join.setText(groupContentEntity.getTitle());
				tv_content_group_join.setText(groupContentEntity.getContent());
			}
		}
		// The timestamp is hidden when showTime is null or empty, and otherwise shows the text
		// exactly as given.
		if (message.getShowTime() == null || message.getShowTime().isEmpty()) {
			timestamp.setVisibility(View.GONE);
		} else {
			timestamp.setVisibility(View.VISIBLE);
			timestamp.setText(message.getShowTime());
		}
		// In multi-select mode each checkbox change goes to itemClickListener, and a tap on the
		// item flips the box, which fires that same listener.
		if (SpTools.getBoolean(context, SpKey.MULTICHOOSE)) {
			cb_multi.setVisibility(View.VISIBLE);
			cb_multi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (itemClickListener != null) {
						itemClickListener.onMultiChooseClick(message,isChecked);
					}
				}
			});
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
			// Otherwise the box is unchecked and hidden, and a bubble long press goes to
			// itemClickListener; the press is left unconsumed when no listener is set.
			cb_multi.setChecked(false);
			cb_multi.setVisibility(View.GONE);
			bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (itemClickListener != null) {
						return itemClickListener.onBubbleLongClick(v,message);
					} else {
						return false;
					}
				}
			});
		}
    }
}
