/*
 * Draws one chat row for a message that carries a built-in GIF emoji, choosing the sent or
 * received picture layout from showSenderType. onFindViewById binds the row's views from that
 * layout, and onSetUpView then fills them from the current message, so it depends on those
 * bindings already being in place. The sent side shows the user's own avatar, a progress bar and a
 * read-state label, and the received side shows the sender's avatar and sometimes the sender's
 * name. Both sides then wire either multi-select or a bubble long press, and finally look up the
 * emoji by the message content and load it as an animated GIF.
 */
package com.belsario.chat.android.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.domain.EaseEmojicon;
import com.belsario.chat.android.easeui.model.EaseDefaultEmojiconDatas;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.easeui.utils.ScreenUtil;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

import java.util.Arrays;
import java.util.List;

public class EaseChatRowGifXz extends EaseChatRowFile{
	protected ImageView imageView;
	private Bitmap bitmap;
	private FileEntity fileEntity;
	private EaseImageView iv_userhead;
	private CheckBox cb_multi;
	private TextView tv_userid;
	private LinearLayout ll_base_item;
	private TextView tv_has_read;
	private ProgressBar progress_bar;
    public EaseChatRowGifXz(Context context, boolean isSender) {
        super(context, isSender);
    }
    public EaseChatRowGifXz(Context context, Message message, int position, Object adapter) {
        super(context, message, position, adapter);
    }
	@Override
	protected void onInflateView() {
		inflater.inflate(!showSenderType ? R.layout.ease_row_received_picture : R.layout.ease_row_sent_picture, this);
	}
	@Override
	protected void onFindViewById() {
		percentageView = (TextView) findViewById(R.id.percentage);
		imageView = ((ImageView) findViewById(R.id.image));
		iv_userhead = findViewById(R.id.iv_userhead);
		tv_userid = findViewById(R.id.tv_userid);
		cb_multi = findViewById(R.id.cb_multi);
		ll_base_item = findViewById(R.id.ll_base_item);
		// The read label and progress bar are looked up only for sent rows and stay null on
		// received rows, which is why the received branch of onSetUpView checks progress_bar for
		// null and never touches tv_has_read.
		if (showSenderType) {
			tv_has_read = findViewById(R.id.tv_has_read);
			progress_bar = findViewById(R.id.progress_bar);
		}
	}
	
	@Override
	protected void onSetUpView() {
		if (bubbleLayout != null) {
			// Removes the bubble background so the GIF is drawn without a chat bubble behind it.
			bubbleLayout.setBackground(null);
		}
		String content = message.getContent();
		String format = message.getFormat();
		if (!showSenderType) {
			if(progress_bar !=null){
				progress_bar.setVisibility(INVISIBLE);
			}
			String sender = message.getSender();
			// The sender is looked up locally; when it is not found, the default avatar is shown
			// and the name is hidden. When it is found, the name shows only for message type "4".
			LocalUser targetLocalUser = DataUtils.getTargetLocalUser(context, sender);
			if (targetLocalUser != null) {
				Glide.with(context).load(targetLocalUser.getAvatar()).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).into(iv_userhead);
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
			if (message.isNotReceived()) {
				progress_bar.setVisibility(VISIBLE);
			} else {
				progress_bar.setVisibility(INVISIBLE);
			}
			String string = SpTools.getString(context, SpKey.MYAVATAR);
			Glide.with(context).load(string).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).into(iv_userhead);
			// The read label appears only for message type "3", grey when read and blue when
			// unread; every other type hides it.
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
		
		// Resets the image to the placeholder and cancels any Glide load still pending on this
		// view, so an image requested by an earlier setup cannot replace this message's GIF.
		imageView.setImageResource(R.drawable.ease_default_image);
		Glide.with(imageView.getContext()).clear(imageView);
		
		imageView.setTag(R.id.image, message.getId());
		// In multi-select mode each checkbox change is reported to itemClickListener, and a tap
		// anywhere on the item flips the checkbox, which fires that same listener.
		if (SpTools.getBoolean(context,SpKey.MULTICHOOSE)) {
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
			// Outside multi-select mode the box is unchecked and hidden, and a long press on the
			// bubble is passed to itemClickListener; with no listener the press is not consumed.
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
		// The image stays hidden unless a matching emoji is found below, so a message whose format
		// is not "12", or whose content matches no emoji, leaves the image area empty.
		imageView.setVisibility(View.INVISIBLE);
		// Format "12": the content is the text key of a built-in GIF emoji
		if ("12".equals(format)) {
			// A fixed box of 150 dp by 160 dp, converted to pixels, is written into the image's
			// existing layout params before the load.
			int height = (int) ScreenUtil.dp2px(getContext(), 160);
			int width = (int) ScreenUtil.dp2px(getContext(), 150);
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			List<EaseEmojicon> emojicons = Arrays.asList( EaseDefaultEmojiconDatas.getGifData());
			// Linear scan of the built-in GIF table; the first entry whose emoji text equals the
			// content is shown and the loop stops.
			for (int i = 0; i < emojicons.size(); i++) {
				EaseEmojicon emojicon = emojicons.get(i);
				if (content.equals(emojicon.getEmojiText())) {
					imageView.setVisibility(View.VISIBLE);
					int icon = emojicon.getIcon();
					// Keying the cache signature by message id gives each message its own cache
					// entry even for the same icon, and DiskCacheStrategy.ALL keeps both the
					// fetched data and the decoded result on disk.
					Glide.with(context).asGif().load(icon).placeholder(R.drawable.ease_default_image)
							.signature(new ObjectKey(message.getId())).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
					break;
				}
			}
		}
	}
}
