/*
 * Builds outgoing chat messages from values kept in shared preferences and sends them through
 * CIMPushManager. Each send method reads the conversation type (CONVERTYPE) and the logged-in user
 * name through SpTools. From these it fills routing fields for a chat with oneself (method "71"),
 * a private chat ("3") or a group chat ("4"). It then adds sender, chat key, content, timestamp
 * and id, and passes the message to sendMessage, which pushes it and reports the result to the
 * attached view. Every path calls mView.context(), so attachView must run before any send. Text
 * and quote messages are also written to local storage through DataUtils before they are pushed.
 */
package com.belsario.chat.android.easeui.modules.chat.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.PathUtil;
import com.belsario.chat.android.CIMPushManager;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.modules.chat.model.AtEntity;
import com.belsario.chat.android.easeui.modules.chat.model.ExtraEntity;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.easeui.modules.chat.model.QuoteEntity;
import com.belsario.chat.android.easeui.utils.EaseFileUtils;
import com.belsario.chat.android.easeui.utils.EaseImageUtils;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

public class EaseHandleMessagePresenterImpl extends EaseHandleMessagePresenter {
    /**
     * Log tag used by getThumbPath when writing a thumbnail fails.
     */
    private static final String TAG = "EaseChatLayout";

    @Override
    public void sendTextMessage(String content) {
        // The one-argument form passes false for the group-ack flag; the two-argument version
        // below builds the same message whatever the flag is.
        sendTextMessage(content,false);
    }

    @Override
    public void sendQuoteMessage(String content, String json) {
        // CONVERTYPE holds the conversation type as a string: "3" is a private chat and "4" is a
        // group chat. The routing checks below compare against these values.
        String method = SpTools.getString(mView.context(), SpKey.CONVERTYPE);
        Message message = new Message();
        String userName = SpTools.getString(mView.context(), SpKey.USERNAME);
        String chatKey = SpTools.getString(mView.context(), SpKey.CHATKEY);

        // The self-chat test comes before the type tests, so a chat with the logged-in user's own
        // name gets file-transfer routing rather than private routing.
        if (SpTools.getString(mView.context(), SpKey.USERNAME).equals(toChatUsername)) {
            message.setMethod("71");//发送消息类型
            message.setMessageType("7");
            message.setTitle("文件传输消息");
            message.setGroupId("");//群聊房间 群聊key
            message.setReceiver(toChatUsername);//私聊接收人key
            message.setFormat("3");
        } else if ("3".equals(method)) {
            message.setMethod("3");//发送消息类型
            message.setMessageType("3");
            message.setTitle("普通消息");
            message.setGroupId("");//群聊房间 群聊key
            message.setReceiver(toChatUsername);//私聊接收人key
            message.setFormat("3");

        }
        Gson gson = new Gson();
        ExtraEntity extra = new ExtraEntity();
        // The caller's quote JSON is parsed into a QuoteEntity and stored in the extra object,
        // which is always serialized at the end, whatever the routing.
        QuoteEntity entity = gson.fromJson(json, QuoteEntity.class);
        extra.setQuote(entity);
        if ("4".equals(method)) {
            message.setMessageType("4");
            message.setTitle("群聊消息");
            message.setGroupId(SpTools.getString(mView.context(), SpKey.CHATKEY));//群聊房间 群聊key
            message.setReceiver("");//私聊接收人key
            message.setMethod("4");

            // EXTRA_PEOPLE holds pending @-mentions. The literal "AllPeople" marks everyone; any
            // other non-empty value is parsed as a JSON string array, e.g. ["a","b"] becomes a
            // receiver list of two keys.
            String extra_people = SpTools.getString(mView.context(), SpKey.EXTRA_PEOPLE);
            if (extra_people != null && !extra_people.isEmpty()) {
                AtEntity atEnity = new AtEntity();
                if (extra_people.equals("AllPeople")) {
                    atEnity.setAllPeople(true);
                } else {
                    atEnity.setAllPeople(false);
                    List<String> mList = gson.fromJson(extra_people, new TypeToken<List<String>>() {
                    }.getType());
                    atEnity.setReciever(mList);
                }
                extra.setAt(atEnity);
            }
            // The key is reset to "" after it is read so that a mention applies to one message
            // only and does not carry over to the next send.
            SpTools.putString(mView.context(), SpKey.EXTRA_PEOPLE, "");
        }
        message.setExtra(gson.toJson(extra));
        // Format "6" is always set here and replaces the "3" set in the routing branches, because
        // a quote message always carries JSON in extra.
        message.setFormat("6");
        message.setChatKey(chatKey);
        message.setSender(userName);//发送人
        message.setContent(content); //消息内容
        message.setTimestamp(System.currentTimeMillis());
        // The id is created locally with createSessionId, unlike voice, image and file sends,
        // which take the id from the caller.
        message.setId(String.valueOf(createSessionId()));
        // Marks the message as not yet received before it is written to local storage and pushed.
        message.setNotReceived(true);
        // The message is stored locally before sendMessage runs, so it is stored even when the
        // push step follows.
        DataUtils.putChatData(mView.context(), message, true);
        sendMessage(message);

    }

    @Override
    public void sendTextMessage(String content, boolean isNeedGroupAck) {

        String method = SpTools.getString(mView.context(), SpKey.CONVERTYPE);
        Message message = new Message();

        // This uses the same routing order as the quote message, except that here the group case
        // is an else-if branch, so it runs only when neither earlier condition matched.
        if (SpTools.getString(mView.context(), SpKey.USERNAME).equals(toChatUsername)) {
            message.setMethod("71");//发送消息类型
            message.setMessageType("7");
            message.setTitle("文件传输消息");
            message.setGroupId("");//群聊房间 群聊key
            message.setReceiver(toChatUsername);//私聊接收人key
            message.setExtra("");
            message.setFormat("3");
        } else if ("3".equals(method)) {
            message.setMessageType("3");
            message.setTitle("普通消息");
            message.setGroupId("");//群聊房间 群聊key
            message.setMethod("3");
            message.setReceiver(toChatUsername);//私聊接收人key
            message.setExtra("");
            message.setFormat("3");
        } else if ("4".equals(method)) {
            message.setMessageType("4");
            message.setMethod("4");
            message.setTitle("群聊消息");
            message.setGroupId(SpTools.getString(mView.context(), SpKey.CHATKEY));//群聊房间 群聊key
            message.setReceiver("");//私聊接收人key
            // Group mentions decide the format: with mentions the extra is AtEntity JSON and the
            // format is "6"; without them the extra is empty and the format is "3".
            String extra_people = SpTools.getString(mView.context(), SpKey.EXTRA_PEOPLE);
            Gson gson = new Gson();
            if (extra_people != null && !extra_people.isEmpty()) {
                ExtraEntity extra = new ExtraEntity();
                AtEntity atEnity = new AtEntity();
                if (extra_people.equals("AllPeople")) {
                    atEnity.setAllPeople(true);
                } else {
                    atEnity.setAllPeople(false);
                    List<String> mList = gson.fromJson(extra_people, new TypeToken<List<String>>() {
                    }.getType());
                    atEnity.setReciever(mList);
                }
                extra.setAt(atEnity);
                //有@信息，format=6，extra=json  无@信息 format=3 extra=""
                message.setExtra(gson.toJson(extra));
                message.setFormat("6");
            } else {
                message.setExtra("");
                message.setFormat("3");
            }
            // This clears pending mentions for every group text send, even when none were set.
            SpTools.putString(mView.context(), SpKey.EXTRA_PEOPLE, "");


        }
        // Chat key and sender are read from preferences on each call rather than cached, so a
        // change to the stored values applies to the next message.
        message.setChatKey(SpTools.getString(mView.context(), SpKey.CHATKEY));
        message.setSender(SpTools.getString(mView.context(), SpKey.USERNAME));//发送人
        message.setContent(content); //消息内容
        message.setTimestamp(System.currentTimeMillis());
        message.setId(String.valueOf(createSessionId()));
        message.setNotReceived(true);
        DataUtils.putChatData(mView.context(), message, true);
        sendMessage(message);

    }
    //生成唯一id
    private long createSessionId() {
        Random random = new Random();
        // The low 31 bits of the current milliseconds fill the upper half, and a non-negative
        // random int fills the lower half. For example, with masked millis 5 and random 9, the
        // result is (5 << 32) | 9 = 21474836489. Masking with 0x7fffffff keeps bit 63 clear in the
        // shifted part.
        long sessionId = (System.currentTimeMillis() & 0x7fffffffL) << 32 | Math.abs(random.nextInt());
        return sessionId;
    }

    @Override
    public void sendAtMessage(String content) {

    }

    /**
     * Big-expression messages use format "12" and send content as given. They are not written
     * through DataUtils and are not flagged as not received before sending.
     */
    @Override
    public void sendBigExpressionMessage(String content, String path) {

        String method = SpTools.getString(mView.context(), SpKey.CONVERTYPE);
        Message message = new Message();
        if (SpTools.getString(mView.context(), SpKey.USERNAME).equals(toChatUsername)) {
            message.setMessageType("7");
            message.setTitle("文件传输消息");
            message.setGroupId("");//群聊房间 群聊key
            message.setMethod("71");
            message.setReceiver(toChatUsername);//私聊接收人key

        } else if ("3".equals(method)) {
            message.setMessageType("3");
            message.setTitle("普通消息");
            message.setGroupId("");//群聊房间 群聊key
            message.setMethod("3");
            message.setReceiver(toChatUsername);//私聊接收人key

        } else if ("4".equals(method)) {
            message.setMessageType("4");
            message.setTitle("群聊消息");
            message.setGroupId(SpTools.getString(mView.context(), SpKey.CHATKEY));//群聊房间 群聊key
            message.setReceiver("");//私聊接收人key
            message.setMethod("4");


        }
        message.setChatKey(SpTools.getString(mView.context(), SpKey.CHATKEY));
        message.setSender(SpTools.getString(mView.context(), SpKey.USERNAME));//发送人
        message.setContent(content); //消息内容
        message.setTimestamp(System.currentTimeMillis());
        message.setExtra("");
        message.setFormat("12");
        message.setId(String.valueOf(createSessionId()));
        sendMessage(message);
    }

    /**
     * The voice payload is the FileEntity serialized to JSON as the message content. The format
     * comes from the entity, and the id is supplied by the caller.
     */
    @Override
    public void sendVoiceMessage(FileEntity fileEntity, String id) {
        String method = SpTools.getString(mView.context(), SpKey.CONVERTYPE);
        Message message = new Message();
        if (SpTools.getString(mView.context(), SpKey.USERNAME).equals(toChatUsername)) {
            message.setMessageType("7");
            message.setTitle("文件传输消息");
            message.setGroupId("");//群聊房间 群聊key
            message.setMethod("71");
            message.setReceiver(toChatUsername);//私聊接收人key

        } else if ("3".equals(method)) {
            message.setMessageType("3");
            message.setTitle("普通消息");
            message.setGroupId("");//群聊房间 群聊key
            message.setMethod("3");
            message.setReceiver(toChatUsername);//私聊接收人key

        } else if ("4".equals(method)) {
            message.setMessageType("4");
            message.setTitle("群聊消息");
            message.setGroupId(SpTools.getString(mView.context(), SpKey.CHATKEY));//群聊房间 群聊key
            message.setReceiver("");//私聊接收人key
            message.setMethod("4");


        }
        message.setChatKey(SpTools.getString(mView.context(), SpKey.CHATKEY));
        message.setSender(SpTools.getString(mView.context(), SpKey.USERNAME));//发送人

        Gson gson = new Gson();
        String content = gson.toJson(fileEntity);
        message.setContent(content); //消息内容
        message.setTimestamp(System.currentTimeMillis());
        message.setExtra("");
        // The format is taken from the entity, so the caller decides how receivers will read the
        // JSON content.
        message.setFormat(fileEntity.getFormat());
        message.setId(id);

        sendMessage(message);
    }

    /**
     * Builds image messages the same way as voice messages: routing from preferences, FileEntity
     * JSON as content, and format and id from the caller's data.
     */
    @Override
    public void sendImageMessage(FileEntity fileEntity, String id) {

        String method = SpTools.getString(mView.context(), SpKey.CONVERTYPE);
        Message message = new Message();
        if (SpTools.getString(mView.context(), SpKey.USERNAME).equals(toChatUsername)) {
            message.setMessageType("7");
            message.setTitle("文件传输消息");
            message.setGroupId("");//群聊房间 群聊key
            message.setMethod("71");
            message.setReceiver(toChatUsername);//私聊接收人key

        } else if ("3".equals(method)) {
            message.setMessageType("3");
            message.setTitle("普通消息");
            message.setGroupId("");//群聊房间 群聊key
            message.setMethod("3");
            message.setReceiver(toChatUsername);//私聊接收人key

        } else if ("4".equals(method)) {
            message.setMessageType("4");
            message.setTitle("群聊消息");
            message.setGroupId(SpTools.getString(mView.context(), SpKey.CHATKEY));//群聊房间 群聊key
            message.setReceiver("");//私聊接收人key
            message.setMethod("4");


        }
        message.setChatKey(SpTools.getString(mView.context(), SpKey.CHATKEY));
        message.setSender(SpTools.getString(mView.context(), SpKey.USERNAME));//发送人

        Gson gson = new Gson();
        String content = gson.toJson(fileEntity);
        message.setContent(content); //消息内容
        message.setTimestamp(System.currentTimeMillis());
        message.setExtra("");
        message.setFormat(fileEntity.getFormat());
        message.setId(id);

        sendMessage(message);
    }

    @Override
    public void sendImageMessage(Uri uri, boolean isOriginalImage) {

    }

    @Override
    public void sendVideoMessage(Uri videoUri, int videoLength) {

    }

    /**
     * File messages follow the same pattern as voice and image messages; only the entity's format
     * distinguishes them.
     */
    @Override
    public void sendFileMessage(FileEntity fileEntity, String id) {

        String method = SpTools.getString(mView.context(), SpKey.CONVERTYPE);
        Message message = new Message();
        if (SpTools.getString(mView.context(), SpKey.USERNAME).equals(toChatUsername)) {
            message.setMessageType("7");
            message.setTitle("文件传输消息");
            message.setGroupId("");//群聊房间 群聊key
            message.setMethod("71");
            message.setReceiver(toChatUsername);//私聊接收人key

        } else if ("3".equals(method)) {
            message.setMessageType("3");
            message.setTitle("普通消息");
            message.setGroupId("");//群聊房间 群聊key
            message.setMethod("3");
            message.setReceiver(toChatUsername);//私聊接收人key

        } else if ("4".equals(method)) {
            message.setMessageType("4");
            message.setTitle("群聊消息");
            message.setMethod("4");
            message.setGroupId(SpTools.getString(mView.context(), SpKey.CHATKEY));//群聊房间 群聊key
            message.setReceiver("");//私聊接收人key

        }
        message.setChatKey(SpTools.getString(mView.context(), SpKey.CHATKEY));
        message.setSender(SpTools.getString(mView.context(), SpKey.USERNAME));//发送人

        Gson gson = new Gson();
        String content = gson.toJson(fileEntity);
        message.setContent(content); //消息内容
        message.setTimestamp(System.currentTimeMillis());
        message.setExtra("");
        message.setFormat(fileEntity.getFormat());
        message.setId(id);

        sendMessage(message);
    }

    @Override
    public void sendLocationMessage(double latitude, double longitude, String locationAddress, String imagePath) {

    }

    /**
     * Command messages go through the EMClient chat manager instead of CIMPushManager and are
     * addressed only by toChatUsername.
     */
    @Override
    public void sendCmdMessage(String action) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        // 设置只是通知在线的用户
        cmdBody.deliverOnlineOnly(true);
        // The body has to be attached before the message is addressed and handed to the chat
        // manager.
        cmdMsg.addBody(cmdBody);
        cmdMsg.setTo(toChatUsername);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    @Override
    public void addMessageAttributes(Message message) {

    }

    /**
     * Common exit for the send methods that build a Message here.
     */
    @Override
    public void sendMessage(Message message) {
        // A null message is reported to the view as a failure and nothing is pushed; the callback
        // runs only when isActive() is true.
        if (message == null) {
            if (isActive()) {
                runOnUI(() -> mView.sendMessageFail("message is null!"));
            }
            return;
        }
        // The push happens first and the view's sendMessageFinish callback is posted through
        // runOnUI afterwards. The callback is skipped when isActive() is false, but the push still
        // happens.
        CIMPushManager.sendMessage(mView.context(),message);
        if (isActive()) {
            runOnUI(()-> mView.sendMessageFinish(message));
        }
    }

    @Override
    public void resendMessage(Message message) {

    }

    @Override
    public void recallMessage(Message message) {

    }



    @Override
    public void deleteMessage(Message message) {

    }

    @Override
    public void translateMessage(Message mCurrentMessage, String languageCode, boolean hasTranslation) {

    }

    @Override
    public void hideTranslate(Message mCurrentMessage) {

    }

    /**
     * 生成视频缩略图，失败时返回空字符串
     */
    private String getThumbPath(Uri videoPath) {
        // Returns "" at once when the URI does not point to an existing file, so no thumbnail file
        // is created.
        if(!EaseFileUtils.isFileExistByUri(mView.context(), videoPath)) {
            return "";
        }
        String filePath = EaseFileUtils.getFilePath(mView.context(), videoPath);
        // The thumbnail name includes the current milliseconds, so calls made at different times
        // write to separate files in the video directory.
        File file = new File(PathUtil.getInstance().getVideoPath(), "thvideo" + System.currentTimeMillis() + ".jpeg");
        boolean isOk = false;
        // When the URI resolves to a readable file path, ThumbnailUtils builds the bitmap from
        // that path. Otherwise the else branch takes a frame straight from the URI with
        // MediaMetadataRetriever.
        if(!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            try {
                FileOutputStream fos = new FileOutputStream(file);
                Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(filePath, 3);
                ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                isOk = true;
            } catch (Exception e) {
                e.printStackTrace();
                EMLog.e(TAG, e.getMessage());
                // Any exception leaves isOk false, so the method returns "" after logging and, if
                // the view is active, reporting createThumbFileFail.
                if (isActive()) {
                    runOnUI(() -> mView.createThumbFileFail(e.getMessage()));
                }
            }
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(file);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(mView.context(), videoPath);
                Bitmap bitmap = retriever.getFrameAtTime();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                isOk = true;
            } catch (Exception e) {
                e.printStackTrace();
                EMLog.e(TAG, e.getMessage());
                if (isActive()) {
                    runOnUI(() -> mView.createThumbFileFail(e.getMessage()));
                }
            }
        }
        // Callers get either the absolute path of the written JPEG or "", never null.
        return isOk ? file.getAbsolutePath() : "";
    }

    /**
     * Returns the original URI unless the image's MIME type is image/heif, in which case it
     * returns a JPEG copy.
     */
    private Uri handleImageHeifToJpeg(Uri originalUri) {
        Uri imageFormatToJpegUri = originalUri;
        try {
            String filePath = EaseFileUtils.getFilePath(mView.context(), originalUri);
            // Bitmap options are read from the file path when that file exists and from the URI
            // otherwise, so only the MIME type is checked, not the whole image.
            BitmapFactory.Options localOptions= !TextUtils.isEmpty(filePath) && new File(filePath).exists() ? ImageUtils.getBitmapOptions(filePath) : ImageUtils.getBitmapOptions(mView.context(), originalUri);
            if("image/heif".equalsIgnoreCase(localOptions.outMimeType)) {
                // The JPEG is written to one fixed temp name in the image directory, so each
                // conversion replaces the previous one.
                imageFormatToJpegUri = EaseImageUtils.imageToJpeg(mView.context(), originalUri, new File(PathUtil.getInstance().getImagePath(), "image_message_temp.jpeg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFormatToJpegUri;
    }

}
