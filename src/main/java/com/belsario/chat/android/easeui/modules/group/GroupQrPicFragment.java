/*
 * Renders a group QR code and lets the user save, share or forward a snapshot of the QR card. The
 * QR payload is a GroupQrEntity serialized to JSON, built from the fragment arguments, the stored
 * username and the current time. Each of the three buttons first sets mSaveMode and then captures
 * rl_qr_pic_container. On API 26+ the capture uses PixelCopy and is written through MediaStore on
 * API 29+, or into a folder on external storage otherwise. Below API 26 it comes from the view's
 * drawing cache and goes straight to that folder. After writing, mSaveMode decides between a
 * toast, the share sheet, or an upload that opens ForwardActivity.
 */
package com.belsario.chat.android.easeui.modules.group;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.easeui.model.GroupQrEntity;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntityResponse;
import com.belsario.chat.android.easeui.modules.contact.ForwardActivity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseFragment;
import com.belsario.chat.android.easeui.utils.ScreenUtil;
import com.belsario.chat.android.easeui.utils.zxing.CodeUtils;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class GroupQrPicFragment extends EaseBaseFragment {
    private Button btn_forward_href;
    private Button btn_download;
    private TextView tv_title_href;
    private TextView tv_num_href;
    private Button btn_share_href;
    private String mGroupName;
    private String mGroupId;
    private String mGroupAvatar;
    private int mGroupSize;
    private ImageView iv_href;
    private ImageView iv_qr_code;
    private RelativeLayout rl_qr_pic_container;
    /**
     * 保存方式 1:保存到本地 2:分享 3:转发
     */
    private int mSaveMode = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before inflation so the group fields are filled by the time
        // onViewCreated calls initView and createQrCodeImage.
        initArguments();
        // With a null root, the layout's own root layout_ attributes are not applied to the
        // returned view.
        return inflater.inflate(getLayoutId(), null);
    }

    /**
     * Without a bundle the three strings stay null and mGroupSize stays 0, so initView skips the
     * title and the count.
     */
    private void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            mGroupName = args.getString("groupName");
            mGroupId = args.getString("groupId");
            mGroupAvatar = args.getString("groupAvatar");
            // getInt returns 0 when the key is absent, and initView treats 0 as no member count to
            // show.
            mGroupSize = args.getInt("groupSize");
        }
    }

    private int getLayoutId() {
        return R.layout.fragment_group_qr_pic;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView binds the views that initListener and createQrCodeImage
        // dereference, so it must run first.
        initView();
        initListener();
        createQrCodeImage();
    }

    private void createQrCodeImage() {
        GroupQrEntity entity = new GroupQrEntity();
        String userName = SpTools.getString(getActivity(), SpKey.USERNAME);
        // Creation time is the epoch milliseconds as a decimal string, so every opening of the
        // fragment produces a different payload and a different code.
        String format = String.valueOf(System.currentTimeMillis());
        entity.setGroupId(mGroupId);
        entity.setUserId(userName);
        entity.setCreateTime(format);
        entity.setGroupName(mGroupName);
        entity.setAvatar(mGroupAvatar);
        String string = new Gson().toJson(entity);
        // Side is half the screen width plus 56, used for both dimensions. For example, a width of
        // 1080 gives 540 + 56 = 596, so the code is 596 by 596.
        int screenWidth = ScreenUtil.getScreenWidth(getActivity()) / 2 + 56;
        Bitmap bitmap = CodeUtils.createImage(string, screenWidth, screenWidth, null);
        iv_qr_code.setImageBitmap(bitmap);
    }

    private void initListener() {
        // All three listeners run the same capture code and differ only in the mode they set
        // before it.
        btn_forward_href.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveMode = 3;
                // PixelCopy needs API 26. Older devices fall back to the drawing cache, which is
                // always written through saveQNext.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createLocalBitmap(rl_qr_pic_container);
                } else {
                    // Enabling and building the cache makes getDrawingCache return the container
                    // as currently drawn.
                    rl_qr_pic_container.setDrawingCacheEnabled(true);
                    rl_qr_pic_container.buildDrawingCache();
                    Bitmap drawingCache = rl_qr_pic_container.getDrawingCache();
                    // The group name becomes the file name, and 50 is the JPEG quality on the
                    // 0–100 scale.
                    saveQNext(drawingCache, getContext(), mGroupName, 50);
                }
            }
        });
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveMode = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createLocalBitmap(rl_qr_pic_container);
                } else {
                    rl_qr_pic_container.setDrawingCacheEnabled(true);
                    rl_qr_pic_container.buildDrawingCache();
                    Bitmap drawingCache = rl_qr_pic_container.getDrawingCache();
                    saveQNext(drawingCache, getContext(), mGroupName, 50);
                }
            }
        });
        btn_share_href.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSaveMode = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createLocalBitmap(rl_qr_pic_container);
                } else {
                    rl_qr_pic_container.setDrawingCacheEnabled(true);
                    rl_qr_pic_container.buildDrawingCache();
                    Bitmap drawingCache = rl_qr_pic_container.getDrawingCache();
                    saveQNext(drawingCache, getContext(), mGroupName, 50);
                }
            }
        });
    }

    /**
     * Opens the ShareSDK one-key share sheet. Only for the platform names matched below does the
     * callback turn the share into an image taken from picPath; other platforms are left
     * unchanged.
     */
    private void oneKeyShare(String picPath) {
        OnekeyShare oks = new OnekeyShare();
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("Wechat".equals(platform.getName()) || "WechatMoments".equals(platform.getName())) {
                    paramsToShare.setImagePath(picPath);
                    paramsToShare.setShareType(Platform.SHARE_IMAGE);
                }
                if ("QQ".equals(platform.getName())) {
                    paramsToShare.setImagePath(picPath);
                    paramsToShare.setShareType(Platform.SHARE_IMAGE);
                }
            }
        });
        // All three result callbacks are empty, so completion, error and cancel end without any
        // feedback to the user.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        oks.show(getContext());
    }

    /**
     * Writes the bitmap as JPEG into a fixed folder under the external storage root, then asks the
     * media scanner to index it. path is only the file name, so a group named Team is written to
     * that folder as Team with no extension. A second save with the same name overwrites the file.
     */
    private void saveQNext(Bitmap bitmap, Context context, String path, int bitmapQuality) {
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "数智盐生截图";
        File f = new File(file_path);
        if (!f.exists()) {
            // If the folder cannot be created, opening the stream throws, and the IOException is
            // only printed.
            f.mkdirs();
        }
        File file = new File(file_path, path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, fos);
            fos.flush();
            // The stream is closed before the scan broadcast and the follow-up, so the file is
            // complete when the scanner, the share sheet or the upload reads it.
            fos.close();

            Uri uri = Uri.fromFile(file);
            // The scan broadcast makes the new file visible to gallery apps without waiting for a
            // full media rescan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (mSaveMode == 1) {
                Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
            } else if (mSaveMode == 2) {
                // f is the folder, so this rebuilds the same path that file points to.
                oneKeyShare(f.getAbsolutePath() + File.separator + path);
            } else if (mSaveMode == 3) {
                uploadPic(f.getAbsolutePath() + File.separator + path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used on API 29+: it inserts a MediaStore image row under DCIM with the group name as title
     * and display name, then streams the JPEG into that row's URI. For share and forward, the
     * stored file path is read back from the DATA column, because oneKeyShare and uploadPic take a
     * path. On any exception the inserted row is deleted, so no empty entry is left behind.
     */
    public void saveQUp(Bitmap bitmap, Context context, String path, int bitmapQuality) {
        String subForder = "数智盐生截图";
        String downloadPath = Environment.DIRECTORY_DCIM + File.separator + subForder;
        File file = new File(downloadPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, path);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, path);
        // 媒体格式
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // DATE_TAKEN is a time in milliseconds.
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        // 保存的位置
        values.put(MediaStore.Images.Media.RELATIVE_PATH, downloadPath);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        OutputStream os = null;
        try {
            // 设置文件参数到数据库
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            os = resolver.openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, os);
            os.flush();
            os.close();
            if (mSaveMode == 1) {
                Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
            } else if (mSaveMode == 2) {
                // The audio DATA constant names the same _data column that the images table uses,
                // so this returns the image's file path.
                String[] proj = {MediaStore.Audio.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
                // The URI points to the single row just inserted, so the first row is the saved
                // image.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(proj[0]);
                String imageSavedPath = cursor.getString(columnIndex);
                oneKeyShare(imageSavedPath);
            } else if (mSaveMode == 3) {
                String[] proj = {MediaStore.Audio.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(proj[0]);
                String imageSavedPath = cursor.getString(columnIndex);
                uploadPic(imageSavedPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // uri is still null only when insert itself failed, and then there is no row to
            // remove.
            if (uri != null) {
                // 删除图片
                resolver.delete(uri, null, null);
            }
        } finally {
            // The bitmap is recycled on every outcome, so a caller must not draw or reuse it after
            // this method returns.
            bitmap.recycle();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads the image as the multipart field "file", authorised with the stored token. On a 200
     * code, the returned FileEntity is serialized into a Message that is passed to
     * ForwardActivity, where the target is chosen. Any other code or a transport error shows the
     * same failure toast.
     */
    private void uploadPic(String filePath) {
        String url = SpTools.getString(getActivity(), UrlConstant.BASE_URL) + UrlConstant.UPLOAD_FILE;
        // Tagging with the fragment lets OkGo cancel these requests by that tag.
        OkGo.<String>post(url)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(getActivity(), SpKey.TOKEN)))
                .params("file", new File(filePath))
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        FileEntityResponse fileEntityResponse = gson.fromJson(response.body(), FileEntityResponse.class);
                        if (fileEntityResponse.getCode() == 200) {
                            FileEntity entity = fileEntityResponse.getData();
                            Message message = new Message();
                            message.setSender(SpTools.getString(getActivity(), SpKey.USERNAME));
                            message.setContent(gson.toJson(entity));
                            message.setTimestamp(System.currentTimeMillis());
                            // The message format comes from the server's file entity rather than
                            // being set here.
                            message.setFormat(entity.getFormat());
                            Intent intent = new Intent(getContext(), ForwardActivity.class);
                            intent.putExtra("forwardMessage", message);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(getContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Copies the container's on-screen pixels into a new ARGB_8888 bitmap of the same size,
     * reading from the activity window. The callback runs on the main looper, so the save and its
     * toast, share or upload happen on the UI thread. A copy that does not succeed is dropped with
     * no message.
     */
    private void createLocalBitmap(View view) {
        final Bitmap bitmap =
                Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                        Bitmap.Config.ARGB_8888);

        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Window coordinates are used. For example, a 1080 by 1200 view at (0, 200) gives Rect(0,
        // 200, 1080, 1400).
        android.graphics.Rect rect =
                new android.graphics.Rect(location[0], location[1], location[0] +
                        view.getWidth(), location[1] + view.getHeight());

        PixelCopy.request(getActivity().getWindow(), rect, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                if (copyResult == PixelCopy.SUCCESS) {
                    // saveQUp relies on MediaStore RELATIVE_PATH, which exists from API 29, so API
                    // 26–28 write the file directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        saveQUp(bitmap, getContext(), mGroupName, 50);
                    } else {
                        saveQNext(bitmap, getContext(), mGroupName, 50);
                    }
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }

    /**
     * Binds the views, scales their fixed text sizes by the stored factor, and fills the title,
     * member count and avatar from the arguments.
     */
    private void initView() {
        tv_title_href = (TextView) findViewById(R.id.tv_title_href);
        tv_num_href = (TextView) findViewById(R.id.tv_num_href);
        iv_href = (ImageView) findViewById(R.id.iv_href);
        btn_share_href = (Button) findViewById(R.id.btn_share_href);
        btn_download = (Button) findViewById(R.id.btn_download);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        btn_forward_href = (Button) findViewById(R.id.btn_forward_href);
        rl_qr_pic_container = (RelativeLayout) findViewById(R.id.rl_qr_pic_container);
        float appTextSize = SpTools.getFloat(getActivity(), "appTextSize");
        // -1 is treated as no stored factor and becomes 1.0. A stored 1.2 instead makes the title
        // 18 × 1.2 = 21.6.
        if (appTextSize == -1) {
            appTextSize = 1.0f;
        }
        if (mGroupName != null) {
            if (!mGroupName.isEmpty()) {
                tv_title_href.setTextSize(18.0f * appTextSize);
                tv_title_href.setText(mGroupName);
            }
        }
        // A count of 0, which includes a missing argument, leaves the count view as the layout
        // defines it.
        if (mGroupSize != 0) {
            tv_num_href.setTextSize(14.0f * appTextSize);
            tv_num_href.setText(mGroupSize + "人");
        }

        btn_share_href.setTextSize(18.0f * appTextSize);
        ((TextView) findViewById(R.id.tv_tip_href)).setTextSize(14.0f * appTextSize);
        RequestOptions options = new RequestOptions()
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar);
        // The default avatar is shown while loading and when the load fails.
        Glide.with(getActivity()).load(mGroupAvatar)
                .apply(options)
                .into(iv_href);
    }
}
