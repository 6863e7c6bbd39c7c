/*
 * Renders one picture message in the chat list. It inflates a sent or received layout, fills in
 * the avatar, name, read state and sending state, wires up multi-select or long-press, and then
 * shows the image. onSetUpView picks the image source: a built-in GIF matched by emoji text for
 * format 12, an animated GIF from the file URL, a local file when the message is not received, or
 * a Glide network load otherwise. Each static image is resized to a 160dp height with its aspect
 * ratio kept. downloadImage, and the Task and handler pair, form a second path that fetches a
 * bitmap into the shared bitmap field, saves it through ImageSaveUtil, updates the message through
 * DataUtils and reloads the saved file into the view. Both paths read fileEntity, so onSetUpView
 * must have set it first.
 */
package com.belsario.chat.android.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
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
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.domain.EaseEmojicon;
import com.belsario.chat.android.easeui.model.EaseDefaultEmojiconDatas;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.easeui.utils.ImageSaveUtil;
import com.belsario.chat.android.easeui.utils.ScreenUtil;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.utils.SpTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * percentageView, bubbleLayout, message, inflater, itemClickListener and showSenderType are
 * inherited, and this class fills or reads them through the parent's inflate, find and set-up
 * hooks.
 */
public class EaseChatRowImage extends EaseChatRowFile {

    protected ImageView imageView;
    private EaseImageView iv_userhead; // 用户头像
    private TextView tv_userid;
    /**
     * Looked up only for sent layouts, so it is null on received rows.
     */
    private TextView tv_has_read; // 是否已读
    private CheckBox cb_multi; // 多选框
    private LinearLayout ll_base_item;
    /**
     * Looked up only for sent layouts; on received rows it stays null unless the parent sets it.
     */
    private ProgressBar progress_bar;

    /**
     * Shared by downloadImage's callback, Task.doInBackground and the handler's save thread, so
     * the save step writes whichever fetch stored it last; onSetUpView's failed-message branch
     * uses its own local variable instead.
     */
    private Bitmap bitmap;
    /**
     * 消息体
     */
    private FileEntity fileEntity;
    /**
     * 网络图片的加载目标
     */
    private SimpleTarget<Bitmap> imageTarget;

    public EaseChatRowImage(Context context, boolean isSender) {
        super(context, isSender);
    }

    public EaseChatRowImage(Context context, com.belsario.chat.android.model.Message message, int position, Object adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // The same showSenderType flag must guide onFindViewById, which looks up the sender-only
        // views only for the sent layout.
        inflater.inflate(
                !showSenderType ? R.layout.ease_row_received_picture : R.layout.ease_row_sent_picture,
                this);
    }

    @Override
    protected void onFindViewById() {
        percentageView = (TextView) findViewById(R.id.percentage);
        imageView = (ImageView) findViewById(R.id.image);
        iv_userhead = (EaseImageView) findViewById(R.id.iv_userhead);
        tv_userid = (TextView) findViewById(R.id.tv_userid);
        cb_multi = findViewById(R.id.cb_multi);
        ll_base_item = findViewById(R.id.ll_base_item);

        // These two views exist only in the sent layout; onSetUpView uses them without null checks
        // only inside its sender branch.
        if (showSenderType) {
            tv_has_read = (TextView) findViewById(R.id.tv_has_read);
            progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        }
    }

    /**
     * 是不是GIF图片
     */
    private boolean isGifPicFormat(String format, String filename) {
        // Format "12" counts as a GIF whatever the name; otherwise the test is a plain substring
        // match, so a name like "gift.png" also counts, and a null name does not.
        if ("12".equals(format)) {
            return true;
        } else {
            if (filename == null) {
                return false;
            }
            return filename.contains("gif") || filename.contains("GIF");
        }
    }

    /**
     * 是否是GIF图片
     */
    private boolean isGifPic(String filename) {
        // Same substring test as isGifPicFormat without the format shortcut; the save paths use it
        // on the returned local path to skip the static reload for GIFs.
        if (filename == null) {
            return false;
        } else {
            return filename.contains("gif") || filename.contains("GIF");
        }
    }

    /**
     * 获取网络图片
     */
    public Bitmap GetImageInputStream(String imageUri) {
        // This is a blocking network call, so it must run off the main thread, as
        // Task.doInBackground does. Any failure, such as a malformed URL, a connect timeout or
        // unreadable data, is printed and gives null.
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(imageUri);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            // The 6-second limit covers connecting only; no read timeout is set.
            conn.setConnectTimeout(6 * 1000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            // decodeStream returns null when the bytes are not an image, so a successful request
            // can still yield null.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 下载图片并保存到本地后显示
     */
    private void downloadImage(String url) {
        // Only onSuccess is handled, so a failed request saves and shows nothing. The save and
        // reload run on a new thread, away from the thread that delivers onSuccess.
        OkGo.<Bitmap>get(url).tag(this).execute(new BitmapCallback() {
            @Override
            public void onSuccess(Response<Bitmap> response) {
                bitmap = response.body();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Here the file URL both chooses PNG or JPEG and is passed as the name to
                        // save under, so a URL with "png" anywhere in it, e.g. ".../png/a.jpg", is
                        // saved as PNG; the handler path uses the file name instead.
                        String fileUrl = fileEntity.getFileUrl();
                        String localUrl = "";
                        // 返回本地路径
                        if (fileUrl.contains("png") || fileUrl.contains("PNG")) {
                            localUrl = ImageSaveUtil.saveAlbumNew(context, bitmap, Bitmap.CompressFormat.PNG, 20, true, fileUrl);
                        } else {
                            localUrl = ImageSaveUtil.saveAlbumNew(context, bitmap, Bitmap.CompressFormat.JPEG, 20, true, fileUrl);
                        }
                        // A null result means no saved path, so the message is left unchanged and
                        // nothing is reloaded.
                        if (localUrl != null) {
                            DataUtils.modifyLocalUri(getContext(), message);
                            if (!isGifPic(localUrl)) {
                                // The returned value is resolved inside the app's external
                                // "chatImage" directory, so saveAlbumNew's result is used as a
                                // name within that directory.
                                File file = new File(context.getExternalFilesDir("chatImage"), localUrl);
                                // The memory and disk caches are both skipped, so the file just
                                // written is decoded directly rather than served from an earlier
                                // cached result.
                                Glide.with(imageView.getContext())
                                        .asBitmap()
                                        .thumbnail(0.1f)
                                        .dontAnimate()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .load(file)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                                                // 图片原始宽高
                                                double picWidth = resource.getWidth();
                                                double picHeight = resource.getHeight();
                                                // 将图片缩放为高160dp的尺寸
                                                double newHeight = ScreenUtil.dp2px(getContext(), 160);
                                                // 设置最终尺寸
                                                ViewGroup.LayoutParams para = imageView.getLayoutParams();
                                                // Width keeps the aspect ratio at the fixed height:
                                                // an 800x600 picture with 160dp equal to 320px gives
                                                // 800*320/600 = 426.67, cast down to 426.
                                                para.width = (int) (picWidth * newHeight / picHeight);
                                                para.height = (int) newHeight;
                                                // 延迟设置图片
                                                imageView.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        imageView.setImageBitmap(resource);
                                                        imageView.setVisibility(VISIBLE);
                                                    }
                                                }, 10);
                                            }
                                        });
                            }
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this row.
     * Only what 291 is acted on, and Task.onPostExecute sends it after storing its bitmap in the
     * shared field.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // In this path the file name, not the URL, picks PNG or JPEG and is
                            // the name the bitmap is saved under.
                            String fileUrl = fileEntity.getFileName();
                            String localUrl = "";
                            // 返回本地路径
                            if (fileUrl.contains("png") || fileUrl.contains("PNG")) {
                                localUrl = ImageSaveUtil.saveAlbumNew(context, bitmap, Bitmap.CompressFormat.PNG, 20, true, fileUrl);
                            } else {
                                localUrl = ImageSaveUtil.saveAlbumNew(context, bitmap, Bitmap.CompressFormat.JPEG, 20, true, fileUrl);
                            }
                            if (localUrl != null) {
                                DataUtils.modifyLocalUri(getContext(), message);
                                if (!isGifPic(localUrl)) {
                                    File file = new File(context.getExternalFilesDir("chatImage"), localUrl);
                                    Glide.with(imageView.getContext())
                                            .asBitmap()
                                            .thumbnail(0.1f)
                                            .dontAnimate()
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .load(file)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                                                    // 图片原始宽高
                                                    double picWidth = resource.getWidth();
                                                    double picHeight = resource.getHeight();
                                                    ScreenUtil.getScreenWidth(getContext());
                                                    ScreenUtil.getScreenHeight(getContext());
                                                    // 将图片缩放为高160dp的尺寸
                                                    double newHeight = ScreenUtil.dp2px(getContext(), 160);
                                                    // Only the width is set here, and the height keeps
                                                    // what the layout or an earlier bind gave it; e.g. a
                                                    // 1000x500 picture at 320px gives scale 0.64 and
                                                    // width 640.
                                                    double scale = newHeight / picHeight;
                                                    double newWidth = picWidth * scale;
                                                    // 设置最终尺寸
                                                    imageView.getLayoutParams().width = (int) newWidth;
                                                    // 延迟设置图片
                                                    imageView.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            imageView.setImageBitmap(resource);
                                                            imageView.setVisibility(VISIBLE);
                                                        }
                                                    }, 10);
                                                }
                                            });
                                }
                            }
                        }
                    }).start();
                    break;
            }
        }
    };

    @Override
    protected void onSetUpView() {
        // 取消气泡背景
        if (bubbleLayout != null) {
            // Removes the bubble drawable so the picture stands alone; the null check guards the
            // inherited view.
            bubbleLayout.setBackground(null);
        }

        String text = message.getContent();
        Gson gson = new Gson();
        String format = message.getFormat();
        // For format 12 the content is an emoji text that is matched against the built-in GIF
        // table below; the other formats carry FileEntity JSON.
        if (!"12".equals(format)) {
            // Gson returns null for null or empty content, so fileEntity can be null and the
            // branches below test for it.
            fileEntity = gson.fromJson(text, FileEntity.class);
        }

        if (!showSenderType) {
            // 隐藏发送进度
            if (progress_bar != null) {
                // progress_bar is looked up only on sent layouts, so on this side the check avoids
                // touching a null view.
                progress_bar.setVisibility(View.INVISIBLE);
            }

            // 设置用户信息（头像/姓名）
            String target = message.getSender();
            // When no cached profile exists for the sender, the default avatar is shown and the
            // name is hidden.
            LocalUser localUser = DataUtils.getTargetLocalUser(context, target);
            if (localUser != null) {
                Glide.with(context).load(localUser.getAvatar())
                        .error(R.drawable.default_avatar)
                        .placeholder(R.drawable.default_avatar)
                        .into(iv_userhead);
                // Only message type "4" shows the sender's name; other types hide it so a recycled
                // row does not keep an old name.
                if ("4".equals(message.getMessageType())) {
                    tv_userid.setVisibility(View.VISIBLE);
                    tv_userid.setText(localUser.getXm());
                } else {
                    tv_userid.setVisibility(View.GONE);
                }
            } else {
                Glide.with(context).load(R.drawable.default_avatar).into(iv_userhead);
                tv_userid.setVisibility(View.GONE);
            }
        } else {
            // 设置发送状态
            if (message.isNotReceived()) {
                progress_bar.setVisibility(View.VISIBLE);
            } else {
                progress_bar.setVisibility(View.INVISIBLE);
            }

            // 设置用户信息（头像/姓名）
            String meAvatar = SpTools.getString(context, SpKey.MYAVATAR);
            Glide.with(context).load(meAvatar)
                    .error(R.drawable.default_avatar)
                    .placeholder(R.drawable.default_avatar)
                    .into(iv_userhead);
            // 设置是否已读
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

        String tag = (String) imageView.getTag(R.id.image);
        imageView.setImageResource(R.drawable.ease_default_image);
        // 当前消息是否未送达
        boolean msgFail = message.isNotReceived();
        // Both the view's own request and the stored SimpleTarget are cleared. This keeps a load
        // started for an earlier message from delivering its bitmap into this recycled row; the
        // SimpleTarget is not bound to the view, so clearing the view alone would miss it.
        Glide.with(imageView.getContext()).clear(imageView);
        if (imageTarget != null) {
            Glide.with(imageView.getContext()).clear(imageTarget);
            imageTarget = null;
        }
        // Stores the message id under the R.id.image key, the same key Task.onPostExecute reads
        // back.
        imageView.setTag(R.id.image, message.getId());

        // In multi-choose mode, tapping the item toggles the checkbox, and every toggle reaches
        // itemClickListener through the change listener, so both kinds of tap report the same way.
        // Listeners are replaced on each bind and read the row's current message.
        if (SpTools.getBoolean(context, SpKey.MULTICHOOSE)) {
            cb_multi.setVisibility(VISIBLE);
            // 设置多选框事件
            cb_multi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (itemClickListener != null) {
                        itemClickListener.onMultiChooseClick(message, b);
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
            // Unchecking before hiding clears the state left by multi-choose; if an earlier change
            // listener is still attached, this also reports an unchecked event.
            cb_multi.setChecked(false);
            cb_multi.setVisibility(GONE);
            // 监听长按事件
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

        // When fileEntity is null, the name is empty, so only format 12 can select the GIF branch.
        String fileName = fileEntity == null ? "" : fileEntity.getFileName();
        if (isGifPicFormat(format, fileName)) {// GIF图片
            imageView.setVisibility(View.INVISIBLE);
            if ("12".equals(format)) {
                // Built-in and remote GIFs get a fixed 150x160dp box instead of the aspect-based
                // sizing used for static pictures.
                double imgHeight = ScreenUtil.dp2px(getContext(), 160);
                double imgWidth = ScreenUtil.dp2px(getContext(), 150);
                ViewGroup.LayoutParams para = imageView.getLayoutParams();
                para.width = (int) imgWidth;
                para.height = (int) imgHeight;
                EaseEmojicon[] datas = EaseDefaultEmojiconDatas.getGifData();
                List<EaseEmojicon> gifList = Arrays.asList(datas);
                // A linear scan for the entry whose emoji text equals the content; if none
                // matches, the view stays invisible showing the default image.
                for (int i = 0; i < gifList.size(); i++) {
                    EaseEmojicon gif = gifList.get(i);
                    if (text.equals(gif.getEmojiText())) {
                        imageView.setVisibility(VISIBLE);
                        int gifImg = gif.getIcon();
                        // Using the message id as signature gives each message its own cache key,
                        // even when rows share the same resource.
                        Glide.with(context).asGif()
                                .load(gifImg)
                                .placeholder(R.drawable.ease_default_image)
                                .signature(new ObjectKey(message.getId()))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imageView);
                        break;
                    }
                }
            } else if (this.fileEntity == null || this.fileEntity.getFileName().isEmpty()) {

            } else {
                double imgHeight = ScreenUtil.dp2px(getContext(), 160);
                double imgWidth = ScreenUtil.dp2px(getContext(), 150);
                ViewGroup.LayoutParams para = imageView.getLayoutParams();
                para.width = (int) imgWidth;
                para.height = (int) imgHeight;
                imageView.setVisibility(VISIBLE);
                // The view is made visible first, so the placeholder shows while the GIF loads
                // from the file URL.
                Glide.with(context).asGif()
                        .load(this.fileEntity.getFileUrl())
                        .placeholder(R.drawable.ease_default_image)
                        .signature(new ObjectKey(message.getId()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        } else {
            // Kept hidden until sizing is done; each static branch makes it visible only after
            // setting its layout params.
            imageView.setVisibility(View.INVISIBLE);
            if (msgFail) {
                // 加载本地图片
                try {
                    // For an unreceived message the file name is read as a local path, decoded on
                    // this thread. A missing or undecodable file gives null, getWidth then throws,
                    // and the catch leaves the view hidden; a null fileEntity ends the same way.
                    Bitmap bitmap = getLocalBitmap(this.fileEntity.getFileName());
                    // 图片原始宽高
                    double picWidth = bitmap.getWidth();
                    double picHeight = bitmap.getHeight();
                    // 将图片缩放为高160dp的尺寸
                    double newHeight = ScreenUtil.dp2px(getContext(), 160);
                    // E.g. a tall 300x1200 picture at 320px height gives scale 0.2667 and width
                    // 80.
                    double scale = newHeight / picHeight;
                    double newWidth = picWidth * scale;
                    // 设置最终尺寸
                    ViewGroup.LayoutParams para = imageView.getLayoutParams();
                    para.width = (int) newWidth;
                    para.height = (int) newHeight;
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                }
            } else if (this.fileEntity != null) {
                // 请求网络图片
                imageTarget = Glide.with(imageView.getContext())
                        .asBitmap()
                        .thumbnail(0.1f)
                        .dontAnimate()
                        .placeholder(R.drawable.ease_default_image)
                        .signature(new ObjectKey(message.getId()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .load(this.fileEntity.getFileUrl())
                        .into(new SimpleTarget<Bitmap>() {
                            // Glide can call this first with the one-tenth-size thumbnail and then
                            // with the full image; both share the aspect ratio, so the computed
                            // size is the same each time.
                            @Override
                            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                                // 图片原始宽高
                                double picWidth = resource.getWidth();
                                double picHeight = resource.getHeight();
                                // 将图片缩放为高160dp的尺寸
                                double newHeight = ScreenUtil.dp2px(getContext(), 160);
                                double scale = newHeight / picHeight;
                                double newWidth = picWidth * scale;
                                // 设置最终尺寸
                                ViewGroup.LayoutParams para = imageView.getLayoutParams();
                                para.width = (int) newWidth;
                                para.height = (int) newHeight;
                                // 延迟设置图片
                                imageView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(resource);
                                        imageView.setVisibility(VISIBLE);
                                    }
                                }, 10);
                            }
                        });
            }
        }
    }

    /**
     * Reads and decodes on the calling thread. A file that cannot be opened gives null, and so
     * does data decodeStream cannot decode, so every caller must handle null.
     */
    public static Bitmap getLocalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onViewUpdate(com.belsario.chat.android.model.Message msg) {
        // Adds nothing image-specific; all refresh work is left to the parent.
        super.onViewUpdate(msg);
    }

    @Override
    protected void onMessageSuccess() {
        super.onMessageSuccess();
        showImageView(message);
    }

    @Override
    protected void onMessageInProgress() {
    }

    private void showImageView(final com.belsario.chat.android.model.Message message) {
    }

    /**
     * 请求图片
     */
    class Task extends AsyncTask<String, Integer, Void> {
        /**
         * Fetches the URL passed as the first argument on a background thread and leaves the
         * result, possibly null, in the shared bitmap field.
         */
        @Override
        protected Void doInBackground(String... strings) {
            bitmap = GetImageInputStream(strings[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread. The save-and-show step starts only when the view's
            // R.id.image tag equals fileEntity's file URL; otherwise the fetched bitmap stays in
            // the field unused.
            String tag = (String) imageView.getTag(R.id.image);
            if (tag.equals(fileEntity.getFileUrl())) { // 表示未变化
                Message msg = handler.obtainMessage();
                // Matches the single case the handler acts on, which starts the thread that saves
                // bitmap and reloads it into the view.
                msg.what = 291;
                handler.sendMessage(msg);
            }
        }
    }
}
