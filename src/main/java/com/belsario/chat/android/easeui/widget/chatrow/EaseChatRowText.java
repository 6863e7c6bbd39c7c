/*
 * Renders a text chat row, sent or received, with emoji-aware body text, clickable link spans, an
 * optional preview of a quoted message, send-status and read indicators, and a multi-choose
 * checkbox. onSetUpView runs on each bind: it cancels any pending send timer, fills the
 * side-specific header and time, resets and then fills the quote area from the message's extra
 * JSON, and sets the body text. It then wires listeners according to the multi-choose preference
 * and ends with replaceSpan, which needs the body already set as a Spannable. A sent message still
 * unconfirmed after three seconds is marked failed, and either a reconnect event is posted on the
 * event bus or a toast is shown. The onMessage hooks and onAckUserUpdate drive the progress,
 * status and ack views that come from EaseChatRow.
 */
package com.belsario.chat.android.easeui.widget.chatrow;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.belsario.chat.R;
import com.belsario.chat.android.CIMPushManager;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.domain.EaseEmojicon;
import com.belsario.chat.android.easeui.manager.EaseDingMessageHelper;
import com.belsario.chat.android.easeui.model.EaseDefaultEmojiconDatas;
import com.belsario.chat.android.easeui.model.GroupContentEntity;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.model.ExtraEntity;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.easeui.modules.chat.model.QuoteEntity;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.utils.EaseSmileUtils;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.model.ReConnectEvent;
import com.belsario.chat.android.utils.SpTools;

import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;

public class EaseChatRowText extends EaseChatRow{

    private TextView contentView;
    private TextView translationContentView;
    private TextView timestamp;
    private View translationContainer;
    private TextView tv_sub_name;
    private ImageView iv_send_failure;
    private CheckBox cb_multi;
    private LinearLayout ll_base_item;
    private TextView tv_userid;
    private RelativeLayout rl_sub_container;
    private TextView tv_has_read;
    private ProgressBar progress_bar_new;
    private EaseImageView iv_userhead;
    private ImageView iv_sub_image;
    private ImageView iv_sub_file;
    /**
     * Holds at most one timer per row; onSetUpView cancels it before rebinding, so a recycled row
     * never fires a timeout against the new message in its message field.
     */
    private CountDownTimer sendTimer;

    public EaseChatRowText(Context context, boolean showSenderType) {
        super(context, showSenderType);
    }

    public EaseChatRowText(Context context, boolean showSenderType, Message message) {
        super(context, showSenderType, message);
    }

    public EaseChatRowText(Context paramContext, Message paramEMMessage, int position, Object adapter) {
        super(paramContext, paramEMMessage, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // showSenderType true inflates the sent layout and false the received one; onFindViewById
        // must use the same flag.
        inflater.inflate(!showSenderType ? R.layout.ease_row_received_message : R.layout.ease_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        tv_userid = (TextView) findViewById(R.id.tv_userid);
        translationContentView = (TextView) findViewById(R.id.tv_subContent);
        timestamp = (TextView) findViewById(R.id.timestamp);
        translationContainer = findViewById(R.id.subBubble);
        tv_sub_name = (TextView) findViewById(R.id.tv_sub_name);
        iv_send_failure = findViewById(R.id.iv_send_failure);
        cb_multi = findViewById(R.id.cb_multi);
        ll_base_item = findViewById(R.id.ll_base_item);
        // rl_sub_container and tv_has_read exist only on the sent side and stay null on received
        // rows; every use in onSetUpView is guarded by showSenderType.
        if (showSenderType) {
            rl_sub_container = findViewById(R.id.rl_sub_container);
            tv_has_read = (TextView) findViewById(R.id.tv_has_read);
        }
        progress_bar_new = findViewById(R.id.progress_bar_new);
        iv_userhead = (EaseImageView) findViewById(R.id.iv_userhead);
        iv_sub_image = findViewById(R.id.iv_sub_image);
        iv_sub_file = (ImageView) findViewById(R.id.iv_sub_file);
    }


    @Override
    public void onSetUpView() {
        // Cancelling first matters because onFinish reads the message field, which this bind may
        // just have replaced.
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        if (!showSenderType) {
            // Received rows never show the sending spinner.
            progress_bar_new.setVisibility(GONE);
            String sender = message.getSender();
            final LocalUser user = DataUtils.getTargetLocalUser(context, sender);

            if (user!=null) {
                Glide.with(context).load(user.getAvatar()).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).into(iv_userhead);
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
            String myAvatar = SpTools.getString(context, SpKey.MYAVATAR);
            Glide.with(context).load(myAvatar).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).into(iv_userhead);
            if (message.isNotReceived()) {
                // A message already flagged as failed shows the failure icon right away and starts
                // no timer.
                if (message.isShowFailure()) {
                    progress_bar_new.setVisibility(INVISIBLE);
                    iv_send_failure.setVisibility(VISIBLE);
                } else {
                    progress_bar_new.setVisibility(VISIBLE);
                    iv_send_failure.setVisibility(GONE);
                    // onTick does nothing; only onFinish matters. The timer is cancelled when the
                    // row is bound again.
                    sendTimer = new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                        @Override
                        public void onFinish() {
                            // On timeout the failure is set on the message and stored through
                            // DataUtils.modifyLocalFailure, and the spinner is swapped for the
                            // failure icon. A ReConnectEvent carrying the message is posted if the
                            // network is connected; otherwise a short toast says the network is
                            // unavailable. Any exception in this callback is caught and dropped.
                            try {
                                if (message.isNotReceived()) {
                                    message.setShowFailure(true);
                                    DataUtils.modifyLocalFailure(getContext(), message);
                                    iv_send_failure.setVisibility(VISIBLE);
                                    progress_bar_new.setVisibility(INVISIBLE);
                                    if (CIMPushManager.isNetworkConnected(getContext())) {
                                        EventBus.getDefault().post(new ReConnectEvent(message));
                                    } else {
                                        Toast.makeText(getContext(), "网络连接不可用", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    iv_send_failure.setVisibility(GONE);
                                    progress_bar_new.setVisibility(INVISIBLE);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                }
            } else {
                iv_send_failure.setVisibility(GONE);
                progress_bar_new.setVisibility(INVISIBLE);
            }
            // As in the other rows, the read or unread label appears only for message type "3", in
            // gray once read and blue before.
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
        // The time label shows only for a non-null, non-empty showTime string.
        if (message.getShowTime() != null && !message.getShowTime().isEmpty()) {
            timestamp.setVisibility(View.VISIBLE);
            timestamp.setText(message.getShowTime());
        } else {
            timestamp.setVisibility(View.GONE);
        }
        // Every quote-preview view is hidden first, so a recycled row keeps nothing from the
        // previous message; only the branch below that matches the format turns its views back on.
        if (showSenderType) {
            rl_sub_container.setVisibility(View.GONE);
        }
        iv_sub_image.setVisibility(GONE);
        translationContentView.setVisibility(GONE);
        iv_sub_file.setVisibility(GONE);
        tv_sub_name.setVisibility(GONE);
        String extra = message.getExtra();
        // The quote preview comes from the message's extra JSON parsed as ExtraEntity; a missing
        // extra, a null result, no quote or a parse error each hide translationContainer.
        if (extra!=null&&!extra.isEmpty()) {
            Gson gson = new Gson();
            try {
                ExtraEntity extraEntity=gson.fromJson(extra, ExtraEntity.class);
                if (extraEntity != null) {
                    final QuoteEntity quoteEntity = extraEntity.getQuote();
                    if (quoteEntity!=null){
                        if (showSenderType){
                            rl_sub_container.setVisibility(View.VISIBLE);
                        }
                        translationContainer.setVisibility(View.VISIBLE);
                        String xm = quoteEntity.getXm();
                        String format = quoteEntity.getFormat();
                        String content = quoteEntity.getContent();
                        quoteEntity.getMethod();
                        tv_sub_name.setVisibility(View.VISIBLE);
                        // The quoted author's name is shown before the preview followed by ": ".
                        tv_sub_name.setText(xm + ": ");
                        // Format "3" or "6" renders the quoted content as emoji-converted text.
                        if ("3".equals(format)||"6".equals(format)){
                            translationContentView.setVisibility(View.VISIBLE);
                            Spannable span = EaseSmileUtils.getSmiledTextBig(context,
                                    content);
                            // 设置内容
                            translationContentView.setText(span, TextView.BufferType.SPANNABLE);
                        }else if ("4".equals(format)){
                            // Format "4" treats the content as FileEntity JSON and loads its file
                            // URL into the small image.
                            iv_sub_image.setVisibility(VISIBLE);
                            FileEntity fileEntity = gson.fromJson(content, FileEntity.class);
                            Glide.with(context).load(fileEntity.getFileUrl()).into(iv_sub_image);
                        }else if("5".equals(format)){
                            // Format "5" parses the content as FileEntity and shows the file name
                            // with the file icon.
                            FileEntity fileEntity = gson.fromJson(content, FileEntity.class);
                            translationContentView.setVisibility(VISIBLE);
                            iv_sub_file.setVisibility(VISIBLE);
                            translationContentView.setText(fileEntity.getFileName());
                        }else if("7".equals(format)){
                            // Format "7" parses the content as UserEntity and shows the user's
                            // name and avatar, with the default avatar on a load error.
                            UserEntity userEntity = gson.fromJson(content, UserEntity.class);
                            translationContentView.setVisibility(VISIBLE);
                            iv_sub_image.setVisibility(VISIBLE);
                            translationContentView.setText(userEntity.getXm());
                            Glide.with(context).load(userEntity.getAvatar()).error(R.drawable.default_avatar).into(iv_sub_image);
                        }else if ("8".equals(format)){
                            // Format "8" parses the content as GroupContentEntity and shows its
                            // title, loading its avatar into the file icon view.
                            GroupContentEntity groupContentEntity = gson.fromJson(content, GroupContentEntity.class);
                            translationContentView.setVisibility(VISIBLE);
                            iv_sub_file.setVisibility(VISIBLE);
                            translationContentView.setText(groupContentEntity.getTitle());
                            Glide.with(context).load(groupContentEntity.getAvatar()).error(R.drawable.default_avatar).into(iv_sub_file);
                        }else if("9".equals(format)){
                            // Formats "9", "10" and "11" show fixed bracketed text labels instead
                            // of the quoted content.
                            translationContentView.setVisibility(VISIBLE);
                            translationContentView.setText("[数字名片]");
                        }else if("10".equals(format)){
                            translationContentView.setVisibility(VISIBLE);
                            translationContentView.setText("[语音消息]");
                        }else if ("11".equals(format)){
                            translationContentView.setVisibility(VISIBLE);
                            translationContentView.setText("[聊天记录]");
                        }else if("12".equals(format)){
                            iv_sub_image.setVisibility(VISIBLE);
                            // Format "12" searches the built-in GIF emoji table for the entry
                            // whose emoji text equals the content and loads the first match as an
                            // animated GIF; with no match the image is made visible but nothing
                            // new is loaded into it.
                            EaseEmojicon[] gifData1 = EaseDefaultEmojiconDatas.getGifData();
                            List<EaseEmojicon> emojiconList = Arrays.asList(gifData1);
                            for (int j = 0; j < emojiconList.size(); j++) {
                                EaseEmojicon easeEmojicon = emojiconList.get(j);
                                String emojiText = easeEmojicon.getEmojiText();
                                if (content.equals(emojiText)) {
                                    int icon = easeEmojicon.getIcon();
                                    Glide.with(context).asGif().load(icon).placeholder(R.drawable.ease_default_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_sub_image);
                                    break;
                                }
                            }
                        }
                    }else{
                        translationContainer.setVisibility(View.GONE);
                    }
                } else {
                    translationContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // A parse failure at any step, including the nested fromJson calls above, hides
                // the whole quote container.
                translationContainer.setVisibility(View.GONE);
            }
        }else{
            translationContainer.setVisibility(View.GONE);
        }
        // Passing BufferType.SPANNABLE makes getText return a Spannable, and replaceSpan relies on
        // this when it casts the text.
        Spannable span = EaseSmileUtils.getSmiledTextBig(context,
                message.getContent());
        // 设置内容
        contentView.setText(span, TextView.BufferType.SPANNABLE);

        // The multi-choose flag is re-read from preferences on every bind.
        boolean isChoose = SpTools.getBoolean(context, SpKey.MULTICHOOSE);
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
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cb_multi.isChecked()) {
                        cb_multi.setChecked(false);
                    } else {
                        cb_multi.setChecked(true);
                    }
                }
            });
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
            // The change listener is cleared before unchecking, so setChecked(false) does not
            // report a deselection to itemClickListener.
            cb_multi.setOnCheckedChangeListener(null);
            cb_multi.setChecked(false);
            cb_multi.setVisibility(View.GONE);
            //长按事件
            contentView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The tag is set before the listener check, so it is recorded even when no
                    // listener is attached.
                    contentView.setTag(R.id.action_chat_long_click, true);
                    if (itemClickListener != null){
                        return itemClickListener.onBubbleLongClick(view, message);
                    }
                    return false;
                }
            });
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemClickListener!=null){
                        // A long press on the bubble hands contentView to the listener, so both
                        // long-press paths pass the same view.
                        return itemClickListener.onBubbleLongClick(contentView, message);
                    }else{
                        return false;
                    }
                }
            });
        }

        replaceSpan();
    }

    private void replaceSpan() {
        Spannable spannable = (Spannable) contentView.getText();
        // 得到所有的url
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (int i1 = 0; i1 < spans.length; i1++) {
            String urlString = spans[i1].getURL();
            int start = spannable.toString().indexOf(urlString);
            int end = start + urlString.length();
            //如果urlString中的文本原TextView中不存在， 就把urlString的http://等开头去掉，
            // 再从TextView中找是否存在，如重新获取的urlString和其开始结束
            if (start == -1) {
                if (urlString.contains("http://")) {
                    urlString = urlString.replace("http://", "");
                } else if (urlString.contains("https://")) {
                    urlString = urlString.replace("https://", "");
                } else if (urlString.contains("rtsp://")) {
                    urlString = urlString.replace("rtsp://", "");
                }
                start = spannable.toString().indexOf(urlString);
                end = start + urlString.length();
            }
            if (start != -1) {
                spannable.removeSpan(spans[i1]);
                // The AutolinkSpan keeps the full original URL even when the match used the
                // stripped text; INCLUSIVE_INCLUSIVE extends the span over text later inserted at
                // either edge.
                spannable.setSpan(new AutolinkSpan(spans[i1].getURL()), start, end,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    @Override
    protected void onMessageCreate() {
        // Create and in-progress show progress, success hides both views, and error shows the
        // status view after the base handling.
        setStatus(VISIBLE, GONE);
    }

    @Override
    protected void onMessageSuccess() {
        setStatus(GONE, GONE);
    }

    @Override
    protected void onMessageError() {
        super.onMessageError();
        setStatus(GONE, VISIBLE);
    }

    @Override
    protected void onMessageInProgress() {
        setStatus(VISIBLE, GONE);
    }


    /**
     * Both views come from EaseChatRow and are null-checked before use, so the hooks are harmless
     * for a layout that lacks them.
     */
    private void setStatus(int progressVisibility, int statusVisibility) {
        if (progressBar != null)
            progressBar.setVisibility(progressVisibility);
        if (statusView != null) {
            statusView.setVisibility(statusVisibility);
        }
    }

    private EaseDingMessageHelper.IAckUserUpdateListener userUpdateListener = (reads) -> {
        // The acknowledging users are reduced to their count.
        onAckUserUpdate(reads.size());
    };

    public void onAckUserUpdate(int size) {
        if (ackedView == null) {
            return;
        }

        // post runs the update on the view's UI thread, so this method can be called from a
        // background thread. Only the sender's row shows the count, formatted through
        // group_ack_read_count; a size of 3 fills the placeholder with 3.
        ackedView.post(() -> {
            if (isSender()) {
                ackedView.setVisibility(View.VISIBLE);
                ackedView.setText(String.format(getContext().getString(R.string.group_ack_read_count), size));
            }
        });
    }
}
