/*
 * Shows local chat-history search results as a RecyclerView list with six row layouts.
 * getItemViewType sorts each Message by its format, method and messageType strings.
 * onCreateViewHolder inflates the matching layout and scales its text by the saved app text size.
 * onBindViewHolder fills in avatar, sender, time and content, and colors every literal match of
 * the search key red. The key is shared state set through setKey and read on each bind, and every
 * row's tap goes to the optional OnItemClickListener with the bound position.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.belsario.chat.R;
import com.belsario.chat.android.easeui.domain.EaseEmojicon;
import com.belsario.chat.android.easeui.interfaces.OnItemClickListener;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.EaseDefaultEmojiconDatas;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchLocalResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and tested by both onCreateViewHolder and
     * onBindViewHolder; all three must agree on every code, or the holder casts in
     * onBindViewHolder fail.
     */
    private static final int TYPE_TEXT = 0; // 文字
    private static final int TYPE_IMAGE = 1; // 图片
    private static final int TYPE_FILE = 2; // 文件
    private static final int TYPE_MP = 3; // 名片
    private static final int TYPE_TIP = 4; // 提示
    private static final int TYPE_MERGE = 5; // 合并转发
    /**
     * Held by reference and never copied, so edits the caller makes to this list show after a
     * notify call; a null list is treated as empty by getItemCount.
     */
    private List<Message> messageList;
    private Context mContext;
    /**
     * Search key shared by all rows; null or empty turns highlighting off everywhere.
     */
    private String mKey;
    /**
     * Text size multiplier read from saved preferences and applied only when a holder is created.
     */
    private float scale;
    /**
     * Parses each message's createdTime; a string not in this pattern makes onBindViewHolder
     * throw.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 特定格式数据
    /**
     * Stays null with the two-argument constructor; every click handler checks it before calling.
     */
    private OnItemClickListener onItemClickListener;


    public SearchLocalResultAdapter(List<Message> messageList, Context context) {
        this.messageList = messageList;
        this.mContext = context;
        // A negative stored value falls back to 1.0; with a stored 1.2 the text row's name becomes
        // 16.8sp and its content 14.4sp.
        scale = SpTools.getFloat(context, "appTextSize");
        if (scale < 0) {
            scale = 1.0f;
        }
    }

    /**
     * Same as the two-argument constructor but with a click listener; rows call
     * onItemClickListener on tap, and with the other constructor a tap does nothing.
     */
    public SearchLocalResultAdapter(List<Message> messageList, Context context, OnItemClickListener onItemClickListener) {
        this.messageList = messageList;
        this.mContext = context;
        this.onItemClickListener = onItemClickListener;
        // Same negative-value fallback as the two-argument constructor.
        scale = SpTools.getFloat(context, "appTextSize");
        if (scale < 0) {
            scale = 1.0f;
        }
    }

    // 设置高光
    public static SpannableStringBuilder highLight(String content, String wKey) {
        // Pattern.quote makes the key match literally, so the key a.b matches only that text and
        // not axb. Each non-overlapping match gets a red span: for content abab and key ab the
        // spans cover 0 to 2 and 2 to 4. With no match the text comes back unstyled.
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        Pattern p = Pattern.compile(Pattern.quote(wKey));
        Matcher m = p.matcher(content);
        while (m.find()) {
            int index = m.start();
            int len = m.end();
            ssb.setSpan(new ForegroundColorSpan(Color.RED), index, len,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each branch inflates one layout and, for text, card and tip rows, sets text sizes from
        // scale here, so a holder keeps the scale it was built with. Codes 0 to 5 each have a
        // branch; any other value returns null.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_TEXT) {
            View item_text = LayoutInflater.from(mContext).inflate(R.layout.item_local_text, parent, false);
            TextView tv_local_name = item_text.findViewById(R.id.tv_local_name);
            TextView tv_local_content = item_text.findViewById(R.id.tv_local_content);
            tv_local_name.setTextSize(scale * 14);
            tv_local_content.setTextSize(scale * 12);
            viewHolder = new LocalTextHolder(item_text);
        }

        if (viewType == TYPE_IMAGE) {
            View item_image = LayoutInflater.from(mContext).inflate(R.layout.item_local_image, parent, false);
            viewHolder = new LocalImageHolder(item_image);
        }

        if (viewType == TYPE_FILE) {
            View item_file = LayoutInflater.from(mContext).inflate(R.layout.item_local_file, parent, false);
            viewHolder = new LocalFileHolder(item_file);
        }
        if (viewType == TYPE_MP) {
            View item_mp = LayoutInflater.from(mContext).inflate(R.layout.item_lcoal_mp, parent, false);
            TextView tv_target_name = item_mp.findViewById(R.id.tv_target_name);
            TextView tv_mp_tip = item_mp.findViewById(R.id.tv_mp_tip);
            tv_target_name.setTextSize(scale * 14);
            tv_mp_tip.setTextSize(scale * 12);
            viewHolder = new LocalMpHolder(item_mp);
        }
        if (viewType == TYPE_MERGE) {
            View item_merge = LayoutInflater.from(mContext).inflate(R.layout.item_local_merge, parent, false);
            viewHolder = new LocalMergeHolder(item_merge);
        }
        if (viewType == TYPE_TIP) {
            View item_tip = LayoutInflater.from(mContext).inflate(R.layout.item_local_tip, parent, false);
            TextView tv_local_tip = item_tip.findViewById(R.id.tv_local_tip);
            TextView tv_local_tip_time = item_tip.findViewById(R.id.tv_local_tip_time);
            tv_local_tip.setTextSize(scale * 14);
            tv_local_tip_time.setTextSize(scale * 11);
            viewHolder = new LocalTipHolder(item_tip);
        }
        return viewHolder;
    }

    private boolean isTipMessage(Message message) {
        boolean isTip = false;
        if (("4".equals(message.getMessageType()) || "3".equals(message.getMessageType())
                || "400".equals(message.getMessageType()))
                && ("7".equals(message.getMethod()) ||
                "2".equals(message.getMethod()) || "5".equals(message.getMethod())
                || "10".equals(message.getMethod()) || "8".equals(message.getMethod()) || "400".equals(message.getMethod()))) {
            isTip = true;
        }
        return isTip;
    }

    /**
     * 文字类型判断
     * format: 10 语音
     */
    private boolean isTextMessage(Message message) {
        // The checks run in order and the first match wins: format 10 is voice, shown as text.
        // Formats 3 and 6 count as text only with method 3 or 4, and messageType 7 covers
        // formats 6 and 3. Method 361 with messageType 3 is also text.
        boolean isText;
        if ("10".equals(message.getFormat())) {
            isText = true;
        } else if ((("3".equals(message.getFormat())) || ("6".equals(message.getFormat())))
                && ("3".equals(message.getMethod()))) {
            isText = true;
        } else if ((("3".equals(message.getFormat())) || ("6".equals(message.getFormat())))
                && "4".equals(message.getMethod())) {
            isText = true;
        } else if ("361".equals(message.getMethod()) && "3".equals(message.getMessageType())) {
            isText = true;
        } else if ("7".equals(message.getMessageType()) && "6".equals(message.getFormat())) {
            isText = true;
        } else if ("7".equals(message.getMessageType()) && "3".equals(message.getFormat())) {
            isText = true;
        } else {
            isText = false;
        }
        return isText;
    }

    @Override
    public int getItemViewType(int position) {
        // isTextMessage is tested first; format 7 or 8 rows become cards. Anything unmatched,
        // including the tip messages, falls through to TYPE_TIP.
        Message message = messageList.get(position);

        // Order matters: a format 3 or 6 message that isTextMessage rejects, such as format 6 with
        // method 5 and messageType 4, matches none of the format checks below and becomes
        // TYPE_TIP.
        if (isTextMessage(message)) {
            return TYPE_TEXT;
        } else if ("4".equals(message.getFormat()) || "12".equals(message.getFormat())) {
            return TYPE_IMAGE;
        } else if ("5".equals(message.getFormat())) {
            return TYPE_FILE;
        } else if ("11".equals(message.getFormat())) {
            return TYPE_MERGE;
        } else if ("7".equals(message.getFormat()) || "8".equals(message.getFormat())) {
            return TYPE_MP;
        } else {
            return TYPE_TIP;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message message = messageList.get(position);
        // 解析时间
        Date date;
        long timestamp;
        String createdTime = message.getCreatedTime();
        String timeString;
        try {
            // The parse runs before the type switch, so every row, tip rows included, needs a
            // createdTime in this pattern; a ParseException is rethrown unchecked.
            date = format.parse(createdTime);
            // timeString is the display time used by every row type except tips, which show
            // createdTime as stored.
            timeString = ChatTimeUtils.formatTime(date.getTime());
            timestamp = date.getTime(); // 毫秒时间戳
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        // Recomputed from the same message so the cast below matches the holder onCreateViewHolder
        // built for this position.
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_TEXT) {
            LocalTextHolder textHolder = (LocalTextHolder) holder;
            // Glide falls back to default_avatar when the sender header fails to load; every row
            // type except tips starts this way.
            Glide.with(mContext).load(message.getSenderHeader()).error(R.drawable.default_avatar).into(textHolder.iv_local_avatar);
            textHolder.tv_local_name.setText(message.getName());

            Spannable btSmiledText = EaseSmileUtils.getSmiledTextBig(mContext, message.getContent());
            // Voice messages (format 10) show a fixed label in place of their content.
            if ("10".equals(message.getFormat())) {
                btSmiledText = EaseSmileUtils.getSmiledTextBig(mContext, "[语音消息]");
            }

            if (mKey != null && !mKey.isEmpty()) {
                Pattern pattern = Pattern.compile(Pattern.quote(mKey));
                // Match offsets come from the raw content string, or from the voice label for
                // format 10, and are set as spans on the converted text.
                Matcher matcher = pattern.matcher(message.getContent());
                if ("10".equals(message.getFormat())) {
                    matcher = pattern.matcher("[语音消息]");
                }
                while (matcher.find()) {
                    int startIndex = matcher.start();
                    int endIndex = matcher.end();
                    btSmiledText.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textHolder.tv_local_content.setText(btSmiledText, TextView.BufferType.SPANNABLE);
            } else {
                textHolder.tv_local_content.setText(btSmiledText, TextView.BufferType.SPANNABLE);
            }

            textHolder.tv_local_time.setText(timeString);
            // position is captured at bind time and handed to the listener unchanged.
            textHolder.history_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        } else if (itemViewType == TYPE_IMAGE) {
            // 显示图片
            LocalImageHolder localImageHolder = (LocalImageHolder) holder;
            // The tag records which message this view now shows; the bitmap callbacks below
            // compare against it by identity, so a result meant for an earlier row of a recycled
            // holder is dropped.
            localImageHolder.iv_local_image.setTag(message);
            Glide.with(mContext).load(message.getSenderHeader()).error(R.drawable.default_avatar).into(localImageHolder.iv_local_avatar);
            localImageHolder.tv_local_name.setText(message.getName());
            localImageHolder.tv_local_time.setText(timeString);
            String content = message.getContent();
            Gson gson = new Gson();
            FileEntity fileEntity = new FileEntity();
            // Format 12 content is an emoji text code rather than JSON, so only other formats are
            // parsed into a FileEntity.
            if (!"12".equals(message.getFormat())) {
                fileEntity = gson.fromJson(content, FileEntity.class);
            }
            if ("12".equals(message.getFormat())) {
                EaseEmojicon[] mData = EaseDefaultEmojiconDatas.getGifData();
                List<EaseEmojicon> easeGifList = Arrays.asList(mData);
                // Linear scan for the GIF emoji whose text equals content; the first match loads
                // from its drawable resource and the loop stops, and with no match the image view
                // is left as it was.
                for (int i = 0; i < easeGifList.size(); i++) {
                    EaseEmojicon easeGif = easeGifList.get(i);
                    if (content.equals(easeGif.getEmojiText())) {
                        int icon = easeGif.getIcon();
                        Glide.with(mContext)
                                .asGif() // 指定 GIF 类型
                                .load(icon)
                                .diskCacheStrategy(DiskCacheStrategy.NONE) // 设置缓存策略
                                .into(localImageHolder.iv_local_image);
                        break;
                    }

                }
            } else {
                // 显示图片
                if (isGifPic(fileEntity.getFileName())) {
                    Glide.with(mContext)
                            .asGif() // 指定 GIF 类型
                            .load(fileEntity.getFileUrl())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(localImageHolder.iv_local_image);
                } else {
                    // Static images load as a bitmap into a custom target so the view width can be
                    // sized from the bitmap's aspect ratio before display; memory and disk caching
                    // are both off.
                    Glide.with(mContext)
                            .asBitmap()
                            .thumbnail(0.1f)
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .load(fileEntity.getFileUrl())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,
                                                            @Nullable Transition<? super Bitmap> transition) {
                                    // Skips a result that arrives after the holder was rebound to
                                    // another message.
                                    if (localImageHolder.iv_local_image.getTag() != message) {
                                        return;
                                    }
                                    // 确保在加载完成后设置图片
                                    double height = resource.getHeight();
                                    double width = resource.getWidth();
                                    int screenWidth = ScreenUtil.getScreenWidth(mContext);
                                    int screenHeight = ScreenUtil.getScreenHeight(mContext);

                                    // Width is scaled to a 160dp height: a bitmap 800 wide and 400
                                    // high gives a ratio of 2, so the width becomes the pixel size
                                    // of 320dp.
                                    double realWidth = ScreenUtil.dp2px(mContext, 160) * width / height;
                                    ViewGroup.LayoutParams layoutParams = localImageHolder.iv_local_image.getLayoutParams();
                                    layoutParams.width = (int) realWidth;
                                    // 设置加载完成后的图片
                                    localImageHolder.iv_local_image.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (localImageHolder.iv_local_image.getTag() != message) {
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
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });

        } else {
            if (itemViewType == TYPE_FILE) {
                LocalFileHolder localFileHolder = (LocalFileHolder) holder;
                Glide.with(mContext).load(message.getSenderHeader()).error(R.drawable.default_avatar).into(localFileHolder.iv_local_avatar);
                localFileHolder.tv_local_name.setText(message.getName());
                localFileHolder.tv_local_time.setText(timeString);
                String content = message.getContent();
                // File content must be JSON that maps to FileEntity; tv_file_size shows
                // getFileSize as returned.
                FileEntity fileEntity = new Gson().fromJson(content, FileEntity.class);

                // 1. 先设置完整的文件名（确保控件先完成测量）
                localFileHolder.tv_file_name.setText(fileEntity.getFileName());

                // 2. 通过post在控件布局完成后执行省略号处理
                localFileHolder.tv_file_name.post(() -> {
                    // 3. 获取实际可用宽度和行数
                    String fileName = EaseEditTextUtils.ellipsizeMiddleString(
                            localFileHolder.tv_file_name,
                            fileEntity.getFileName(),
                            localFileHolder.tv_file_name.getMaxLines(),
                            localFileHolder.tv_file_name.getWidth() - localFileHolder.tv_file_name.getPaddingLeft()
                                    - localFileHolder.tv_file_name.getPaddingRight()
                    );
                    // Highlighting runs on the shortened name, so a key that falls inside the
                    // removed middle gets no color.
                    if (mKey != null && !mKey.isEmpty()) {
                        SpannableStringBuilder highlightedText = highLight(fileName, mKey);
                        localFileHolder.tv_file_name.setText(highlightedText);
                    } else {
                        localFileHolder.tv_file_name.setText(fileName);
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
            } else {
                if (itemViewType == TYPE_MP) {
                    LocalMpHolder localMpHolder = (LocalMpHolder) holder;
                    Glide.with(mContext).load(message.getSenderHeader()).error(R.drawable.default_avatar).into(localMpHolder.iv_local_avatar);
                    localMpHolder.tv_local_name.setText(message.getName());
                    localMpHolder.tv_local_time.setText(timeString);
                    String content = message.getContent();
                    // A null content or null parse result leaves the card's target avatar and name
                    // as they were; the key is matched against the card's getXm value.
                    if (content != null) {
                        Gson gson = new Gson();
                        UserEntity userEntity = gson.fromJson(content, UserEntity.class);
                        if (userEntity != null) {
                            Glide.with(mContext).load(userEntity.getAvatar()).error(R.drawable.default_avatar).into(localMpHolder.iv_target_user);
                            if (mKey != null && !mKey.isEmpty()) {
                               SpannableStringBuilder cardName = highLight(userEntity.getXm(), mKey);
                                localMpHolder.tv_target_name.setText(cardName);
                            } else {
                                localMpHolder.tv_target_name.setText(userEntity.getXm());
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
                } else {
                    if (itemViewType == TYPE_MERGE) {
                        LocalMergeHolder mergeHolder = (LocalMergeHolder) holder;
                        Glide.with(mContext).load(message.getSenderHeader()).error(R.drawable.default_avatar).into(mergeHolder.iv_local_avatar);
                        mergeHolder.tv_local_name.setText(message.getName());
                        mergeHolder.tv_local_time.setText(timeString);
                        String content = message.getContent();
                        Gson gson = new Gson();
                        // A tap on the merge card opens the chat at it, like the other rows.
                        mergeHolder.ll_base_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onItemClick(v, position);
                                }
                            }
                        });
                        // Any exception while parsing or binding the merge payload is caught and
                        // ignored, leaving the title and nested list from whatever this holder
                        // showed before.
                        try {
                            MergeContent mergeContent = gson.fromJson(content, MergeContent.class);
                            List<MergeContentEntity> messages = mergeContent.getMessages();
                            String tittle = mergeContent.getTittle();
                            mergeHolder.tv_merge_record.setText(tittle);
                            // The nested list is built only when there are messages; its row
                            // clicks go to an empty handler, and the RecyclerView is set
                            // non-clickable and non-focusable.
                            if (messages != null && messages.size() > 0) {
                                MergeListAdapter mAdapter = new MergeListAdapter(messages, mContext, new TopContactClick() {
                                    @Override
                                    public void onTopItemClick(int position) {
                                    }
                                });
                                mergeHolder.rv_merge_record.setClickable(false);
                                mergeHolder.rv_merge_record.setFocusable(false);
                                LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(mContext,
                                        LinearLayoutManager.VERTICAL, false);
                                mergeHolder.rv_merge_record.setLayoutManager(linearlayoutmanager);
                                mergeHolder.rv_merge_record.setAdapter(mAdapter);
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        // Tip rows are the catch-all type, so any message matched by no other
                        // check in getItemViewType lands here; the key is matched in the raw
                        // content and the spans go on the converted text.
                        LocalTipHolder localTipHolder = (LocalTipHolder) holder;
                        Spannable tipSmiledText = EaseSmileUtils.getSmiledTextBig(mContext, message.getContent());
                        if (mKey != null && !mKey.isEmpty()) {
                            Pattern pattern = Pattern.compile(Pattern.quote(mKey));
                            // 已有的正则表达式
                            Matcher matcher = pattern.matcher(message.getContent());
                            while (matcher.find()) {
                                int startIndex = matcher.start();
                                int endIndex = matcher.end();
                                tipSmiledText.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            localTipHolder.tv_local_tip.setText(tipSmiledText, TextView.BufferType.SPANNABLE);
                        } else {
                            localTipHolder.tv_local_tip.setText(tipSmiledText, TextView.BufferType.SPANNABLE);
                        }
                        // Shows createdTime exactly as stored rather than the formatted
                        // timeString.
                        localTipHolder.tv_local_tip_time.setText(createdTime);
                        localTipHolder.history_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onItemClick(v, position);
                                }
                            }
                        });
                    }
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return messageList == null ? 0 : messageList.size();
    }

    /**
     * Stores the key only; rows already on screen keep their old highlighting until the caller
     * triggers a rebind.
     */
    public void setKey(String mKey) {
        this.mKey = mKey;
    }

    private boolean isGifPic(String filename) {
        if (filename == null) {
            return false;
        }
        // Only all-lower or all-upper substrings count, anywhere in the name: a.gif and A.GIF
        // match, a.Gif does not, and gift.png does.
        return filename.contains("gif") || filename.contains("GIF");
    }
}
