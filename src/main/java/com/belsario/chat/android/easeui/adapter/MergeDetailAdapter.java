/*
 * Shows a list of chat messages in a RecyclerView, with six row kinds: text, image, file,
 * card-style (MP), nested merge record, and tip. getItemViewType sorts each Message by its format,
 * method and message-type codes. onCreateViewHolder inflates the matching layout and scales its
 * text by the stored font factor. onBindViewHolder fills in the sender avatar and name, the parsed
 * time and the body for that row kind. The key set through setKey is coloured red in text, tip,
 * file-name and card-name content, and row clicks report the bound position to the listener given
 * at construction.
 */
package com.belsario.chat.android.easeui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.belsario.chat.R;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.domain.EaseEmojicon;
import com.belsario.chat.android.easeui.interfaces.OnItemClickListener;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.EaseDefaultEmojiconDatas;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.easeui.modules.chat.model.MergeContent;
import com.belsario.chat.android.easeui.modules.chat.model.MergeContentEntity;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.utils.ChatTimeUtils;
import com.belsario.chat.android.easeui.utils.EaseEditTextUtils;
import com.belsario.chat.android.easeui.utils.EaseSmileUtils;
import com.belsario.chat.android.easeui.utils.ScreenUtil;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MergeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes. getItemViewType returns one of these for every position, and
     * onCreateViewHolder inflates a layout for each one, so no returned type is left without a
     * holder.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_FILE = 2;
    private static final int TYPE_MP = 3;
    private static final int TYPE_TIP = 4;
    private static final int TYPE_MERGE = 5;

    /**
     * Held by reference as passed in, not copied; getItemCount treats null as empty.
     */
    private List<Message> messageList;
    private Context mContext;
    /**
     * Parses createdTime strings in year-month-day hour:minute:second form. A string in any other
     * shape throws, and that row then shows no time.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private TopContactClick mTopContactClick;
    private OnItemClickListener onItemClickListener;
    /**
     * Key painted red in row content; null or empty turns highlighting off.
     */
    private String mKey;
    /**
     * Multiplied into the base sp sizes when holders are created. For example, 1.5 turns the 14 sp
     * name into 21 sp and the 12 sp content into 18 sp.
     */
    private float scale;//字体缩放比例

    /**
     * Leaves both listeners null, so row clicks and nested-merge clicks do nothing with this
     * constructor.
     */
    public MergeDetailAdapter(List<Message> messageList, Context context) {
        this.messageList = messageList;
        this.mContext = context;
        scale = SpTools.getFloat(context, "appTextSize");
        // A negative stored factor falls back to 1, which keeps every size at its base value.
        if (scale < 0) {
            scale = 1;
        }
    }

    /**
     * Same as the two-argument form, plus the row-click listener and the listener that receives
     * the outer row position when an entry of a nested merge list is tapped.
     */
    public MergeDetailAdapter(List<Message> messageList, Context context,
                              OnItemClickListener onItemClickListener,
                              TopContactClick topContactClick) {
        this.messageList = messageList;
        this.mContext = context;
        this.onItemClickListener = onItemClickListener;
        this.mTopContactClick = topContactClick;
        scale = SpTools.getFloat(context, "appTextSize");
        if (scale < 0) {
            scale = 1;
        }
    }

    /**
     * Colours every match of the regular expression info inside content red. For example, content
     * "report.pdf" with a quoted "rep" marks indices 0 to 3. Callers pass Pattern.quote(mKey) so
     * symbols in the key match literally; an unquoted info is read as a regex and throws
     * PatternSyntaxException on invalid syntax.
     */
    public static SpannableStringBuilder highLight(String content, String info) {
        SpannableStringBuilder spantext = new SpannableStringBuilder(content);//获取SpannableStringBuilder对象
        Pattern p = Pattern.compile(info);
        Matcher m = p.matcher(content);
        while (m.find()) {
            spantext.setSpan(
                    new ForegroundColorSpan(0xffff0000),    //获取颜色
                    m.start(),
                    m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    //设置到span中
        }
        return spantext;
    }

    /**
     * Only stores the key. Rows already on screen keep their old colouring until the caller
     * rebinds them, for example with notifyDataSetChanged.
     */
    public void setKey(String key) {
        this.mKey = key;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType outside the six constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_TEXT) { //文本
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_local_text, parent, false);
            TextView tv_local_name = view.findViewById(R.id.tv_local_name);
            TextView tv_local_content = view.findViewById(R.id.tv_local_content);
            // scale is read only in the constructor, and sizes are applied here once per inflated
            // view, not on each bind.
            tv_local_name.setTextSize(14 * scale);
            tv_local_content.setTextSize(12 * scale);
            viewHolder = new LocalTextHolder(view);
        }

        if (viewType == TYPE_IMAGE){ //图片
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_local_image, parent, false);
            viewHolder = new LocalImageHolder(view);
        }

        if (viewType == TYPE_FILE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_local_file, parent, false);
            viewHolder = new LocalFileHolder(view);
        }
        if (viewType == TYPE_MP) { //公众号消息
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_lcoal_mp, parent, false);
            TextView tv_target_name = view.findViewById(R.id.tv_target_name);
            TextView tv_mp_tip = view.findViewById(R.id.tv_mp_tip);
            tv_target_name.setTextSize(14 * scale);
            tv_mp_tip.setTextSize(12 * scale);
            viewHolder = new LocalMpHolder(view);
        }

        if(viewType == TYPE_MERGE) {
            //合并转发消息
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_local_merge, parent, false);
            viewHolder = new LocalMergeHolder(view);
        }

        if (viewType == TYPE_TIP ) { //提示消息
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_local_tip, parent, false);
            TextView tv_local_tip = view.findViewById(R.id.tv_local_tip);
            tv_local_tip.setTextSize(14 * scale);
            TextView tv_local_tip_time = view.findViewById(R.id.tv_local_tip_time);
            tv_local_tip_time.setTextSize(11 * scale);
            viewHolder = new LocalTipHolder(view);
        }
        return viewHolder;
    }

    /**
     * 判断是否为提示消息
     */
    private boolean isTipMessage(Message message) {
        // True only when the message type is one of three codes and the method is one of six
        // codes; every other pairing gives false.
        if (("4".equals(message.getMessageType()) || "3".equals(message.getMessageType())
                || "400".equals(message.getMessageType()))) {
            return "7".equals(message.getMethod())
                    || "2".equals(message.getMethod())
                    || "5".equals(message.getMethod())
                    || "10".equals(message.getMethod())
                    || "8".equals(message.getMethod())
                    || "400".equals(message.getMethod());
        }
        return false;
    }

    //appFormat=3/6,method = 3 是文本消息。   都为数字
     private boolean isTextMessage(Message message) {
        // Format 7 (a contact card) is not text: getItemViewType gives it the card (MP) row.
        if(("3".equals(message.getFormat()) || "6".equals(message.getFormat())) && "3".equals(message.getMethod())){
            return true;
        } else if (("3".equals(message.getFormat()) || "6".equals(message.getFormat())) && "4".equals(message.getMethod())) {
            //文本消息的回复 appFormat=3/6,method=4
            return true;
        } else if ("361".equals(message.getMethod()) && "3"
                .equals(message.getMessageType())) { // openApi发送的文本消息的回复
            return true;
        } else if ("7".equals(message.getMessageType()) && "6".equals(message.getFormat())) { // 机器人的文本消息
            return true;
        } else if ("7".equals(message.getMessageType()) && "3".equals(message.getFormat())) { // 机器人的markdown消息
            return  true;
        } else if ("10".equals(message.getFormat())) { // 暂定语音消息
            return true;
        } else {
            // Reached when no test matches, for example format 3, method 5, message type 1.
            // getItemViewType then checks the other formats, and that message ends up as a tip
            // row.
            return false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters. The text test runs first, so format 10 becomes a text row even though no
        // later branch names it. Any format not listed below, including null, falls through to
        // TYPE_TIP.
        Message message = messageList.get(position);
        if (isTextMessage(message)) {
            return TYPE_TEXT;
        } else if ("4".equals(message.getFormat()) || "12".equals(message.getFormat())) { //图片消息
            return TYPE_IMAGE;
        } else if ("5".equals(message.getFormat())) { // 文件
            return TYPE_FILE;
        } else if ("11".equals(message.getFormat())) { //合并转发消息
            return TYPE_MERGE;
        } else if ("7".equals(message.getFormat()) || "8".equals(message.getFormat())) { //公众号消息
            return TYPE_MP;
        } else
        {
            return TYPE_TIP;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final Message message = messageList.get(position);

        // time stays empty when createdTime is null, empty or unparsable, so the row shows a blank
        // time instead of failing.
        String time = "";
        String createdTime = message.getCreatedTime();
        if (createdTime != null && !createdTime.isEmpty()) {
            try {
                Date date = format.parse(createdTime);
                long createAt = date.getTime();
                // formatTime receives the epoch milliseconds of the time parsed in the default
                // time zone.
                time = ChatTimeUtils.formatTime(createAt);
            } catch (Exception e) {
                time = "";
            }
        }

        String sender = message.getSender();
        // When DataUtils finds a LocalUser for the sender id, its avatar and getXm name are shown.
        // When it returns null, each branch below falls back to the header and name carried on the
        // message itself.
        LocalUser senderLocalUser = DataUtils.getTargetLocalUser(mContext, sender);
        // The casts below rely on this value matching the type the holder was created with.
        int viewType = getItemViewType(position);


        if(viewType == TYPE_TEXT)
        {
            LocalTextHolder textHolder = (LocalTextHolder) viewHolder;
            String appFormat = message.getFormat();
            if (senderLocalUser != null) {
                Glide.with(mContext).load(senderLocalUser.getAvatar()).error(R.drawable.default_avatar).into(textHolder.iv_local_avatar);
                textHolder.tv_local_name.setText(senderLocalUser.getXm());
            } else {
                Glide.with(mContext).load(message.getSenderHeader()).error(R.drawable.default_avatar).into(textHolder.iv_local_avatar);
                textHolder.tv_local_name.setText(message.getName());
            }

            textHolder.view_local_bottom_line.setVisibility(View.VISIBLE);
            // Format 10 shows a fixed bracketed label instead of the message content, and the key
            // is searched in that label.
            if ("10".equals(appFormat)) {
                Spannable span = EaseSmileUtils.getSmiledTextBig(mContext, "[语音消息]");
                if (mKey != null && !mKey.isEmpty()) {
                    // LITERAL makes characters such as '.' or '(' in the key match themselves; for
                    // example, key "a.b" matches only "a.b".
                    Pattern pattern = Pattern.compile(mKey, Pattern.LITERAL);
                    // Matching runs on the span itself, so every offset lies inside it.
                    Matcher matcher = pattern.matcher(span);
                    while (matcher.find()) {
                        //需要变色的字串在全部字串中的起始和终点index
                        int start = matcher.start();
                        int end = matcher.end();
                        span.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textHolder.tv_local_content.setText(span, TextView.BufferType.SPANNABLE);
                } else {
                    textHolder.tv_local_content.setText(span, TextView.BufferType.SPANNABLE);
                }
            } else {
                Spannable span = EaseSmileUtils.getSmiledTextBig(mContext, message.getContent());
                if (mKey != null && !mKey.isEmpty()) {
                    Pattern pattern = Pattern.compile(mKey, Pattern.LITERAL);
                    // Offsets are found in the raw content and applied to the span built from it.
                    // This relies on the span keeping the content's character positions.
                    Matcher matcher = pattern.matcher(message.getContent());
                    while (matcher.find()) {
                        //需要变色的字串在全部字串中的起始和终点index
                        int start = matcher.start();
                        int end = matcher.end();
                        span.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textHolder.tv_local_content.setText(span, TextView.BufferType.SPANNABLE);
                } else {
                    textHolder.tv_local_content.setText(span, TextView.BufferType.SPANNABLE);
                }
            }

            textHolder.tv_local_time.setText(time);
            // An empty handler: a tap on a text row calls no listener.
            textHolder.history_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        else if (viewType == TYPE_IMAGE) {
            LocalImageHolder localImageHolder = (LocalImageHolder) viewHolder;
            if (senderLocalUser != null) {
                Glide.with(mContext).load(senderLocalUser.getAvatar()).error(R.drawable.default_avatar).into(localImageHolder.iv_local_avatar);
                localImageHolder.tv_local_name.setText(senderLocalUser.getXm());
            } else {
                Glide.with(mContext).load(message.getSenderHeader()).error(R.drawable.default_avatar).into(localImageHolder.iv_local_avatar);
                localImageHolder.tv_local_name.setText(message.getName());
            }

            localImageHolder.view_local_bottom_line.setVisibility(View.VISIBLE);
            localImageHolder.tv_local_time.setText(time);

            String extendedMsg = message.getContent();
            Gson gson = new Gson();
            FileEntity fileEntity = new FileEntity();
            // Format 12 content is compared as emoji text, not parsed as JSON, so only the other
            // image formats are parsed into FileEntity.
            if (!"12".equals(message.getFormat())) {
                fileEntity = gson.fromJson(extendedMsg, FileEntity.class);
            }

            if ("12".equals(message.getFormat())) {
                // Linear search of the built-in GIF set by emoji text. The first match is loaded
                // from its resource id and the loop stops; with no match, nothing is loaded into
                // iv_local_image in this bind.
                EaseEmojicon[] gifList = EaseDefaultEmojiconDatas.getGifData();
                List<EaseEmojicon> gifEmojicons = Arrays.asList(gifList);
                for (int i = 0; i < gifEmojicons.size(); i++) {
                    EaseEmojicon easeEmojicon = gifEmojicons.get(i);
                    if (extendedMsg.equals(easeEmojicon.getEmojiText())) {
                        int icon = easeEmojicon.getIcon();
                        Glide.with(mContext).asGif().load(icon).diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(localImageHolder.iv_local_image);
                        break;
                    }
                }
            }
            else {
                // Decided by the file name alone: photo.gif or photo.GIF is played as an animated
                // GIF, and photo.png goes to the bitmap path below.
                if (isGifPic(fileEntity.getFileName())) {
                    Glide.with(mContext).asGif().load(fileEntity.getFileUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).into(localImageHolder.iv_local_image);
                } else {
                    // Loads a 0.1-size thumbnail first, with no memory or disk caching and no
                    // fade. The bitmap goes to a custom target rather than straight into the view,
                    // so the width can be set from its proportions.
                    Glide.with(mContext)
                            .asBitmap()
                            .thumbnail(0.1f)
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .load(fileEntity.getFileUrl()).into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The holder may have been rebound to another row while the image
                            // loaded; a bitmap for the old position is dropped here so it never
                            // lands in the wrong row.
                            if (localImageHolder.getAdapterPosition() != position) {
                                return;
                            }
                            //图片的宽高
                            double img_w = resource.getWidth();
                            double img_h = resource.getHeight();

                            ScreenUtil.getScreenWidth(mContext);
                            ScreenUtil.getScreenHeight(mContext);
                            // Display width keeps the aspect ratio against a 160 dp reference. If
                            // dp2px gives 320 px, an 800x400 bitmap gets 320*800/400 = 640 px and
                            // a 400x800 one gets 160 px.
                            int maxDp = 160;
                            //按160dp等比计算显示宽度
                            double show_w = ScreenUtil.dp2px(mContext, maxDp) * img_w / img_h;

                            // Only the width in the layout params changes here; the bitmap itself
                            // is set after a 100 ms post.
                            localImageHolder.iv_local_image.getLayoutParams().width = (int) show_w;
                            localImageHolder.iv_local_image.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again because the holder can be rebound during the
                                    // 100 ms delay.
                                    if (localImageHolder.getAdapterPosition() != position) {
                                        return;
                                    }
                                    localImageHolder.iv_local_image.setImageBitmap(resource);
                                    localImageHolder.iv_local_image.setVisibility(View.VISIBLE);
                                }
                            }, 100);


                        }
                    });
                }
            }

            localImageHolder.history_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at this bind, not the holder's current adapter
                    // position.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
        else if(viewType == TYPE_FILE)
        {
            LocalFileHolder localFileHolder = (LocalFileHolder) viewHolder;

            if (senderLocalUser != null) {
                Glide.with(mContext).load(senderLocalUser.getAvatar()).error(R.drawable.default_avatar).into(localFileHolder.iv_local_avatar);
                localFileHolder.tv_local_name.setText(senderLocalUser.getXm());
            } else {
                Glide.with(mContext).load(message.getSenderHeader()).error(R.drawable.default_avatar).into(localFileHolder.iv_local_avatar);
                localFileHolder.tv_local_name.setText(message.getName());
            }

            localFileHolder.view_local_bottom_line.setVisibility(View.VISIBLE);
            localFileHolder.tv_local_time.setText(time);

            String extendedMsg = message.getContent();
            Gson gson = new Gson();
            // The content is parsed as JSON, and the file name and size shown below come from the
            // resulting FileEntity.
            FileEntity fileEntity = gson.fromJson(extendedMsg, FileEntity.class);

            // The full name is shown at once so the row has text before layout; the posted block
            // replaces it once the view has a width.
            localFileHolder.tv_file_name.setText(fileEntity.getFileName());
            // Runs after layout, so getWidth returns the measured width. The name is shortened in
            // the middle to fit that width minus left and right padding, within maxLines.
            localFileHolder.tv_file_name.post(() -> {
                String tempName = fileEntity.getFileName();
                String showName = EaseEditTextUtils.ellipsizeMiddleString(
                        localFileHolder.tv_file_name, tempName,
                        localFileHolder.tv_file_name.getMaxLines(),
                        localFileHolder.tv_file_name.getWidth()
                                - localFileHolder.tv_file_name.getPaddingLeft()
                                - localFileHolder.tv_file_name.getPaddingRight());

                // The key is coloured in the shortened name, so a match that falls in the elided
                // middle is not coloured.
                if (mKey != null && !mKey.isEmpty()) {
                    SpannableStringBuilder tempBuilder;
                    tempBuilder = highLight(showName, Pattern.quote(mKey));
                    localFileHolder.tv_file_name.setText(tempBuilder);
                } else {
                    localFileHolder.tv_file_name.setText(showName);
                }
            });



            localFileHolder.tv_file_size.setText(fileEntity.getFileSize());

            localFileHolder.history_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
        else if(viewType == TYPE_MP)
        {
            LocalMpHolder localMpHolder = (LocalMpHolder) viewHolder;

            if (senderLocalUser != null) {
                Glide.with(mContext).load(senderLocalUser.getAvatar()).error(R.drawable.default_avatar).into(localMpHolder.iv_local_avatar);
                localMpHolder.tv_local_name.setText(senderLocalUser.getXm());
            } else {
                Glide.with(mContext).load(message.getSenderHeader()).error(R.drawable.default_avatar).into(localMpHolder.iv_local_avatar);
                localMpHolder.tv_local_name.setText(message.getName());
            }

            localMpHolder.view_local_bottom_line.setVisibility(View.VISIBLE);
            localMpHolder.tv_local_time.setText(time);
            String extendedMsg = message.getContent();
            // With null content, or a parse that yields null, the target avatar and name are not
            // set in this bind.
            if (extendedMsg != null) {
                Gson gson = new Gson();
                // The content is parsed as JSON into UserEntity to supply the target avatar and
                // the getXm name.
                UserEntity content = gson.fromJson(extendedMsg, UserEntity.class);
                if (content != null) {
                    Glide.with(mContext).load(content.getAvatar()).error(R.drawable.default_avatar).into(localMpHolder.iv_target_user);

                    if (mKey != null && !mKey.isEmpty()) {
                        SpannableStringBuilder tempBuilder;
                        tempBuilder = highLight(content.getXm(), Pattern.quote(mKey));
                        localMpHolder.tv_target_name.setText(tempBuilder);
                    } else {
                        localMpHolder.tv_target_name.setText(content.getXm());
                    }
                }
            }
            localMpHolder.history_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }

        else if(viewType == TYPE_MERGE)
        {
            //合并转发
            LocalMergeHolder localMergeHolder = (LocalMergeHolder) viewHolder;

            if (senderLocalUser != null) {
                Glide.with(mContext).load(senderLocalUser.getAvatar()).error(R.drawable.default_avatar).into(localMergeHolder.iv_local_avatar);
                localMergeHolder.tv_local_name.setText(senderLocalUser.getXm());
            } else {
                Glide.with(mContext).load(message.getSenderHeader()).error(R.drawable.default_avatar).into(localMergeHolder.iv_local_avatar);
                localMergeHolder.tv_local_name.setText(message.getName());
            }

            localMergeHolder.view_local_bottom_line.setVisibility(View.VISIBLE);
            localMergeHolder.tv_local_time.setText(time);

            String extendedMsg = message.getContent();
            try {
                Gson gson = new Gson();
                // Malformed JSON or a null parse result throws inside this try and is swallowed by
                // the empty catch, so the click listener below is still set.
                MergeContent mergeContent = gson.fromJson(extendedMsg, MergeContent.class);
                List<MergeContentEntity> messages =  mergeContent.getMessages();
                String tittle = mergeContent.getTittle();


                localMergeHolder.tv_merge_record.setText(tittle);
                // The nested list is replaced only when there are entries. Each such bind creates
                // a new MergeListAdapter and a vertical, non-reversed LinearLayoutManager.
                if(messages != null && messages.size() > 0 )
                {
                    // A tap on any nested entry reports this outer row's position, not the entry's
                    // index, to mTopContactClick.
                    MergeListAdapter mergeListAdapter = new MergeListAdapter(messages, mContext, new TopContactClick() {
                        @Override
                        public void onTopItemClick(int index) {
                            //回传的是外层消息的位置
                            if(mTopContactClick != null) {
                                mTopContactClick.onTopItemClick(position);
                            }
                        }
                    });
                    localMergeHolder.rv_merge_record.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
                    localMergeHolder.rv_merge_record.setAdapter(mergeListAdapter);
                }
            } catch (Exception e){
            }

            // Merge rows take clicks on ll_base_item rather than history_content.
            localMergeHolder.ll_base_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });






        }
        else //提示消息
        {
            // Tip rows show no avatar or name, only the highlighted content and the time.
            LocalTipHolder tipHolder = (LocalTipHolder) viewHolder;
            Spannable span = EaseSmileUtils.getSmiledTextBig(mContext, message.getContent());
            if (mKey != null && !mKey.isEmpty()) {
                Pattern pattern = Pattern.compile(mKey, Pattern.LITERAL);
                Matcher matcher = pattern.matcher(message.getContent());
                while (matcher.find()) {
                    //需要变色的字串在全部字串中的起始和终点index
                    int start = matcher.start();
                    int end = matcher.end();
                    span.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tipHolder.tv_local_tip.setText(span, TextView.BufferType.SPANNABLE);
            } else {
                tipHolder.tv_local_tip.setText(span, TextView.BufferType.SPANNABLE);
            }
            tipHolder.tv_local_tip_time.setText(time);


            tipHolder.history_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before its data is set.
        return messageList == null ? 0 : messageList.size();
    }


    /**
     * 判断是否是GIF图片
     */
    private boolean isGifPic(String path) {
        // A case-sensitive substring test on the whole path, so only the spellings gif and GIF
        // match; a mixed-case Gif does not.
        if (path == null) {
            return false;
        } else if (path.contains("gif") || path.contains("GIF")) {
            return true;
        } else {
            return false;
        }
    }
}
