/*
 * Sends one message from the signed-in user to a list of receivers picked on an earlier screen. It
 * reads receiver ids and names from the launching intent, shows them, and handles the chat input
 * menu's callbacks. Text up to 500 characters goes straight to the send endpoint. Longer text,
 * documents, gallery photos and camera shots are first uploaded to the file endpoint, and the
 * returned file data is then sent as a message with its own format code. Every request uses the
 * saved base URL and the saved token as its Authorization header. A successful send posts an
 * AssistantEvent and closes the screen.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.filepicker.FileSizeUtil;
import com.belsario.chat.android.easeui.model.GroupExitResponse;
import com.belsario.chat.android.easeui.modules.chat.EaseChatInputMenu;
import com.belsario.chat.android.easeui.modules.chat.interfaces.ChatInputMenuListener;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntityResponse;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.easeui.utils.EaseCommonUtils;
import com.belsario.chat.android.easeui.utils.EaseCompat;
import com.belsario.chat.android.model.AssistantEvent;
import com.belsario.chat.android.photopicker.PhotoPicker;
import com.belsario.chat.android.utils.SpTools;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SendAssistantActivity extends EaseBaseActivity implements ChatInputMenuListener {
    private EaseChatInputMenu inputMenu;
    private ImageView iv_assistant_send_back;
    private TextView tv_name_tip, tv_name_send;
    /**
     * mListSelected holds the receiver ids that are posted as receiverIds. mListNameSelected is
     * only used to build the text shown in tv_name_send.
     */
    private List<String> mListSelected,mListNameSelected;

    /**
     * Request codes passed to startActivityForResult. The map, ding-message and video codes reach
     * empty branches in onActivityResult, so only camera, local photo and file results do
     * anything.
     */
    protected static final int REQUEST_CODE_MAP = 1;
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    protected static final int REQUEST_CODE_DING_MSG = 4;
    protected static final int REQUEST_CODE_SELECT_VIDEO = 11;
    protected static final int REQUEST_CODE_SELECT_FILE = 12;

    /**
     * Capture target chosen in selectPicFromCamera and read back in onActivityResultForCamera. It
     * is kept in a field because the camera result carries no path, and it survives recreation
     * through the "cameraFile" instance-state key.
     */
    protected File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path saved by onSaveInstanceState, so a camera result that arrives
        // after the activity was recreated can still find its file.
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//黑色字体
        setContentView(R.layout.activity_send_assistant);
        tv_name_tip = findViewById(R.id.tv_name_tip);
        tv_name_send = findViewById(R.id.tv_name_send);
        inputMenu = findViewById(R.id.ass_layout_menu);
        iv_assistant_send_back = findViewById(R.id.iv_assistant_send_back);

        // Scales the fixed base sizes by the user's text-size factor. A negative stored value
        // falls back to 1.00, keeping 18 and 16; a stored 1.2 gives 21.6 and 19.2.
        float appTextSize = SpTools.getFloat(this, "appTextSize");
        if (appTextSize < 0) {
            appTextSize = 1.00f;
        }
        TextView tv_detail_tip = findViewById(R.id.tv_detail_tip);
        tv_detail_tip.setTextSize(18 * appTextSize);
        tv_name_tip.setTextSize(16 * appTextSize);
        tv_name_send.setTextSize(16 * appTextSize);

        iv_assistant_send_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String receiverNames = null;
        // The list casts are unchecked. Any exception here is swallowed, which leaves the lists
        // null so the header texts keep their layout defaults.
        try {
            mListSelected = (List<String>) getIntent().getSerializableExtra("selectedList");//获取到传递的list参数
            mListNameSelected = (List<String>) getIntent().getSerializableExtra("selectedNameList");//获取到传递的list参数
            receiverNames = getIntent().getStringExtra("selectedName");//纯字符串的名字，用，隔开
        } catch (Exception e) {

        }

        // The count comes from the id list, not the name list, so three ids give "3" even if fewer
        // names were passed.
        if (mListSelected != null && mListSelected.size() > 0) {
            int memberCount = mListSelected.size();
            tv_name_tip.setText("您将发消息给" + memberCount + "个朋友");
        }

        // Names joined here replace the plain "selectedName" extra. For example ["x","y","z"]
        // becomes "x,y,z", because the comma is skipped after the last entry.
        if (mListNameSelected != null && mListNameSelected.size() > 0) {
            int memberCount = mListNameSelected.size();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < memberCount; i++) {
                String number = mListNameSelected.get(i);
                if (i == memberCount - 1) {
                    stringBuilder.append(number);
                } else {
                    stringBuilder.append(number);
                    stringBuilder.append(",");
                }
            }
            receiverNames = stringBuilder.toString();
        }

        // When neither source gives a name, tv_name_send keeps whatever text the layout set.
        if (receiverNames != null && !receiverNames.isEmpty()) {
            tv_name_send.setText(receiverNames);
        }

        inputMenu.hideSoftKeyboard();
        // Registering this activity routes the menu's send and extend-item taps to onSendMessage
        // and onChatExtendMenuItemClick.
        inputMenu.setChatInputMenuListener(this);
    }

    /**
     * Posts one message to every selected receiver. Without receivers no request is made. The ids
     * are sent as a single JSON array string, e.g. ["a","b"], and the sender is the saved
     * username. Format codes used in this class are "3" for text, "4" for an image and "5" for a
     * file.
     */
    private void sendAssistantMessage(String format, String content) {
        if (mListSelected != null && mListSelected.size() > 0) {
            Gson gson = new Gson();
            String receivers = gson.toJson(mListSelected);

            String base_url = SpTools.getString(this, UrlConstant.BASE_URL);
            String url = base_url + UrlConstant.SEND_ASSISTANT;
            String userName = SpTools.getString(this, SpKey.USERNAME);

            OkGo.<String>post(url)
                    .tag(this)
                    .headers(new HttpHeaders("Authorization", SpTools.getString(SendAssistantActivity.this, SpKey.TOKEN)))
                    .params("senderId", userName)
                    .params("receiverIds", receivers)
                    .params("format", format)
                    .params("content", content)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The body is read as GroupExitResponse, and only code 200 counts as
                            // success. Any exception while parsing or showing it is caught and
                            // nothing is displayed.
                            try {
                                GroupExitResponse message = new Gson().fromJson(response.body(), GroupExitResponse.class);
                                if (message.getCode() == 200) {
                                    Toast.makeText(SendAssistantActivity.this, message.getData(), Toast.LENGTH_SHORT).show();
                                    // The history screen reloads to show this send.
                                    EventBus.getDefault().post(new AssistantEvent());
                                    // The screen closes only after a successful send, so a
                                    // rejected send leaves it open for another try.
                                    finish();
                                } else {
                                    Toast.makeText(SendAssistantActivity.this, message.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // Network or HTTP failures show the response's status message instead
                            // of a server message.
                            Toast.makeText(SendAssistantActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public void onSendMessage(String content) {
        // At exactly 500 characters the text is still sent as format "3". At 501 or more it is
        // written to a .txt file named after its first 10 characters and uploaded instead. The
        // path built below has to match where DataUtils.changeLongTextToTxt writes that file.
        if (content.length() <= 500) {
            sendAssistantMessage("3", content);
        } else {
            //长文本转为txt文件上传
            String txName = content.substring(0, 10);
            DataUtils.changeLongTextToTxt(SendAssistantActivity.this, content, txName);
            File file = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            file = new File(file, txName + ".txt");
            uploadFile(file);
        }
    }

    @Override
    public void onTyping(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onExpressionClicked(Object emojicon) {

    }

    /**
     * Returning false leaves the press-to-speak touch unconsumed. Typing, emoji and quote
     * callbacks have no effect on this screen.
     */
    @Override
    public boolean onPressToSpeakBtnTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onSendQuoteMessage(String s, String s1) {

    }

    /**
     * Camera, picture and file items each check their own permission first. If it is missing, only
     * the request (codes 100, 101, 102) is made and no picker opens in that call. Location and
     * video items do nothing.
     */
    @Override
    public void onChatExtendMenuItemClick(int itemId, View view) {
        if (itemId == R.id.extend_item_take_picture) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                selectPicFromCamera();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
            }
        } else if (itemId == R.id.extend_item_picture) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                selectPicFromLocal();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            }
        } else if (itemId == R.id.extend_item_location) {
        } else if (itemId == R.id.extend_item_video) {
        } else if (itemId == R.id.extend_item_file) { //file
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                selectFileFromLocal();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
            }
        }
    }

    /**
     * Uploads the long-text file. On code 200 the returned data is turned back into JSON and sent
     * to the receivers as a file message, format "5".
     */
    public void uploadFile(File file) {
        String base_url = SpTools.getString(this, UrlConstant.BASE_URL);
        String url = base_url + UrlConstant.UPLOAD_FILE;
        OkGo.<String>post(url)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(SendAssistantActivity.this, SpKey.TOKEN)))
                .params("file", file)//传文件
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        // A body that is not valid JSON for FileEntityResponse throws here, since
                        // this callback has no try block around the parse.
                        FileEntityResponse fileMessage = gson.fromJson(response.body(), FileEntityResponse.class);
                        if (fileMessage.getCode() == 200) {
                            String fileJson = gson.toJson(fileMessage.getData());
                            sendAssistantMessage("5", fileJson);
                        } else {
                            Toast.makeText(SendAssistantActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(SendAssistantActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * uploadType:1文件，2图
     */
    public void uploadFile(Uri filePath, int uploadType) {
        // uploadType 1 sends the uploaded data as format "5" and 2 as format "4". Any other value
        // still uploads the file but sends nothing.
        String base_url = SpTools.getString(this, UrlConstant.BASE_URL);
        String url = base_url + UrlConstant.UPLOAD_FILE;
        // The Uri's string form is used as a file path, so callers pass Uri.parse of a plain path.
        // For example Uri.parse("/cache/a.pdf") prints back as "/cache/a.pdf".
        OkGo.<String>post(url)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(SendAssistantActivity.this, SpKey.TOKEN)))
                .params("file", new File(String.valueOf(filePath)))//传文件
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();

                        FileEntityResponse fileMessage = gson.fromJson(response.body(), FileEntityResponse.class);
                        if (fileMessage.getCode() == 200) {
                            String fileJson = gson.toJson(fileMessage.getData());
                            if (uploadType == 1) {
                                sendAssistantMessage("5", fileJson);
                            }
                            if (uploadType == 2) {
                                sendAssistantMessage("4", fileJson);
                            }
                        } else {
                            Toast.makeText(SendAssistantActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(SendAssistantActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored for every request
        // code.
        if (resultCode == RESULT_OK) {
            //拍照，本地图片
            if (requestCode == REQUEST_CODE_CAMERA) {
                onActivityResultForCamera(data);
            } else if (requestCode == REQUEST_CODE_LOCAL) {
                onActivityResultForLocalPhotos(data);
            } else if (requestCode == REQUEST_CODE_MAP) {
            } else if (requestCode == REQUEST_CODE_DING_MSG) {
            } else if (requestCode == REQUEST_CODE_SELECT_VIDEO) {
            } else if (requestCode == REQUEST_CODE_SELECT_FILE) {
                onActivityResultForLocalFiles(data);
            }
        }
    }

    //本地文件
    protected void onActivityResultForLocalFiles(Intent data) {
        Uri sendUri = data.getData();
        if (sendUri != null) {
            // The picked document is resolved to a local file, or copied to the cache, before the
            // 50M size check. Only a real file can be uploaded, never the content URI itself.
            File file = uriToFileApiQ(sendUri, this);
            if (file == null || !file.exists()) {
                Toast.makeText(SendAssistantActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Oversized files are rejected before any network call, and nothing is sent.
            boolean bToLarge = FileSizeUtil.judgeToLarge(file);
            if (bToLarge) {
                Toast.makeText(SendAssistantActivity.this, "无法上传超过50M的文件", Toast.LENGTH_SHORT).show();
                return;
            }
            // The file path is wrapped in a Uri only to fit uploadFile's signature. Type 1 makes
            // it a file message.
            uploadFile(Uri.parse(file.getPath()), 1);
        }
    }


    //本地图片
    protected void onActivityResultForLocalPhotos(Intent data) {
        if (data != null) {
            // The photo picker returns paths under "SELECTED_PHOTOS". Only index 0 is used, which
            // fits setPhotoCount(1). A null or empty list throws inside the try, so nothing is
            // uploaded.
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            try {
                //只取第一张逻辑
                String pathStart = photos.get(0);
                uploadFile(Uri.parse(pathStart), 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //相机
    protected void onActivityResultForCamera(Intent data) {
        // The intent data is not used; the saved cameraFile is. If the camera app wrote nothing,
        // the file does not exist and no upload happens.
        if (cameraFile != null && cameraFile.exists()) {
            uploadFile(Uri.parse(cameraFile.getAbsolutePath()), 2);
        }
    }

    /**
     * 文件
     */
    protected void selectFileFromLocal() {
        Intent intent = new Intent();
        // ACTION_OPEN_DOCUMENT is used when the Q target check passes or the API level is 24 or
        // higher. Only older devices use ACTION_GET_CONTENT.
        // Android 10+ with a target of 10+ (Hyphenate's VersionUtils.isTargetQ; its class has no stack maps, so a JVM can't load it)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            if (Build.VERSION.SDK_INT < 24) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);   //requries API 19
            }
        }
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]
                {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.ms-excel", "application/x-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                        "application/pdf"});
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // CATEGORY_OPENABLE limits results to documents that can be opened as a stream, which
        // uriToFileApiQ needs for its copy.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    /**
     * capture new image
     */
    protected void selectPicFromCamera() {
        // Without external storage no capture starts and cameraFile keeps its previous value.
        if (!checkSdCardExist()) {
            return;
        }
        File cameraFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photos");
        if (!cameraFileDir.exists()) {
            cameraFileDir.mkdirs();
        }

        // Each shot gets a unique name of the form IMG_<current millis>.jpg under Pictures/photos.
        // The camera app receives it through the Uri from EaseCompat.getUriForFile, not as a raw
        // path.
        cameraFile = new File(cameraFileDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, EaseCompat.getUriForFile(this, cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate. Without it, a recreated activity would lose the
        // capture target and drop the photo.
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    /**
     * select local image
     */
    protected void selectPicFromLocal() {
        choosePicture();
    }

    private void choosePicture() {
        // One photo, no camera tile, no GIFs, with preview. The result comes back under
        // REQUEST_CODE_LOCAL and is handled by onActivityResultForLocalPhotos.
        PhotoPicker.builder().setPhotoCount(1)//最大选择图片数量
                .setShowCamera(false)//是否显示拍照
                .setShowGif(false)//是否显示动态图
                .setPreviewEnabled(true)//是否可以预览图片
                .start(this, REQUEST_CODE_LOCAL);
    }

    protected boolean checkSdCardExist() {
        boolean isSdcardExist = EaseCommonUtils.isSdcardExist();
        return isSdcardExist;
    }

    /**
     * Android 10 获取图片真实路径
     */
    public static File uriToFileApiQ(Uri uri, Context context) {
        // A file URI is returned as its own path with no copy. A content URI is copied into the
        // app cache dir, and that copy is returned. Any other scheme, or a null URI, gives null. A
        // failed copy also leaves null, which makes the caller show the upload failure toast.
        File file = null;
        //android10以上转换
        if (uri == null) {
            return file;
        }
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件复制到沙盒目录
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = context.getContentResolver()
                    .query(uri, null, null, null, null, null);
            String displayName = null;

            // The copy's name is taken from the provider's DISPLAY_NAME column when a row exists.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
                displayName = cursor.getString(index);
                cursor.close();
            }
            if (displayName != null) {
                // getName drops any directory parts so the copy stays directly in the cache dir,
                // e.g. "a/b/report.pdf" becomes "report.pdf". Empty, "." and ".." names are
                // rejected and fall through to a generated name.
                displayName = new File(displayName).getName();
                if (displayName.isEmpty() || displayName.equals(".") || displayName.equals("..")) {
                    displayName = null;
                }
            }
            if (displayName == null) {//如果为空，自己定义名字
                // The millis value and a rounded number between 1000 and 2000 are added as numbers
                // before the string is built. For example millis 5000 and random 0.5 give "6500".
                // The extension is then looked up from the content's MIME type.
                displayName = System.currentTimeMillis() + Math.round((Math.random() + 1)
                        * 1000) + "." + MimeTypeMap.getSingleton()
                        .getExtensionFromMimeType(contentResolver.getType(uri));
            }
            try {
                // Copies in 8 KB chunks, overwriting any earlier cache file with the same name.
                // The result is assigned only after the whole stream is copied, so an IOException
                // leaves it null.
                InputStream is = contentResolver.openInputStream(uri);
                File cache = new File(context.getCacheDir()
                        .getAbsolutePath(), displayName);
                FileOutputStream fos = new FileOutputStream(cache);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                file = cache;
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
}
