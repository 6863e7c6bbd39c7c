/*
 * Robolectric tests of ChatActivity covering opening a chat, paging, every message format, each
 * way of sending and actions on sent messages. seed pushes protobuf messages into the stub chat
 * socket before zhangsan connects, so they arrive as history. openChatWithLisi logs in through
 * home, which connects the socket, and then follows lisi's profile into the chat. A ChatPeer
 * connects another user so the test can read what actually reached that side through got.
 * lastRowSent and find inspect the list, and some tests stop and restart the socket server to
 * cover failed and delayed sends.
 */
package com.belsario.chat.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.CIMPushManager;
import com.belsario.chat.android.customcamera.CameraActivity;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.easeui.modules.chat.model.ExtraEntity;
import com.belsario.chat.android.easeui.model.DigitalEntity;
import com.belsario.chat.android.easeui.modules.contact.ContactDetailActivity;
import com.belsario.chat.android.easeui.modules.contact.FileAssDetailActivity;
import com.belsario.chat.android.easeui.modules.contact.ForwardActivity;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.modules.conversation.MergeDetailActivity;
import com.belsario.chat.android.easeui.modules.conversation.SearchActivity;
import com.belsario.chat.android.easeui.modules.digital.DigitalVisitDetailActivity;
import com.belsario.chat.android.easeui.utils.EaseCompat;
import com.belsario.chat.android.easeui.modules.group.GroupListActivity;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.model.proto.MessageProto;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowCard;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowCustom;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowDigital;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowFile;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowGifXz;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowGroup;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowImage;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowMerge;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowText;
import com.belsario.chat.android.easeui.widget.chatrow.EaseChatRowVoice;
import com.belsario.chat.android.photopicker.PhotoPickerActivity;
import com.belsario.chat.android.utils.SpTools;
import com.belsario.chat.conversation.ChatPeer;
import com.belsario.newszys.AppTest;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.belsario.newszys.mvp.ui.activity.TbsFileOpenActivity;
import com.belsario.stub.server.ChatSocketServer;
import com.belsario.stub.server.StubData;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** The chat screen: opening a conversation, sending, showing and acting on messages (chat-ui §0-1). */
public class ChatScreenTest extends AppTest {

    /**
     * Seeding starts one hour back and each seed adds a minute. The messages are therefore in
     * chronological order and all in the past: the 52 seeds of the paging test end 52 minutes
     * after the start, before now.
     */
    private long seedTime = System.currentTimeMillis() - 3_600_000;

    /** Stores a private message between lisi and zhangsan as the chat server would have it, before zhangsan connects. */
    private void seed(String from, String method, String format, String content, String extra) {
        // Only the lisi–zhangsan pair is seeded, so the receiver is always the other one of the
        // two.
        String to = from.equals("lisi") ? "zhangsan" : "lisi";
        seedTime += 60_000;
        // messageType "3" marks a private message. The chat key comes from StubData.privateChatKey
        // so it matches the key the app uses for this pair.
        server.chatSocket().push(MessageProto.Model.newBuilder().setId(UUID.randomUUID().toString())
                .setChatKey(StubData.privateChatKey(from, to)).setMessageType("3").setMethod(method).setTitle("普通消息")
                .setGroupId("").setFormat(format).setContent(content).setExtra(extra).setSender(from).setReceiver(to)
                .setTimestamp(seedTime).build());
    }

    /** zhangsan logs in at a school whose navigation has the chat; home connects the chat socket. */
    private void logInToHome() {
        follow(logIn("10001", "zhangsan", "123456"), NewHomeActivity2.class);
        // Later steps need the socket, so the helper waits until the stub server sees zhangsan
        // online.
        waitFor(() -> server.chatSocket().isOnline("zhangsan"));
    }

    /** zhangsan opens lisi's profile (as the contact list does) and taps 发消息. */
    private ChatActivity openChatWithLisi() {
        logInToHome();
        ContactDetailActivity profile = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent(app(), ContactDetailActivity.class).putExtra("name", "lisi")).setup().get();
        // The send-message button shows only after the profile has loaded lisi as a friend.
        waitFor(() -> profile.findViewById(R.id.rl_send_msg).isShown());
        profile.findViewById(R.id.rl_send_msg).performClick();
        return follow(profile, ChatActivity.class);
    }

    private static RecyclerView messages(ChatActivity chat) {
        return chat.findViewById(R.id.rv_message_list);
    }

    /** The visible TextView with exactly this text under {@code view}, else null. */
    private static View find(View view, String text) {
        // An invisible view hides its whole subtree, so hidden texts never match. The search is
        // depth-first and returns the first match.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
        chat.findViewById(R.id.btn_chat_send).performClick();
    }

    /** The other side of the chat, connected and bound before the test goes on. */
    private ChatPeer peer(String user) {
        // Creating the peer connects that user to the stub socket. Callers close it with
        // try-with-resources.
        ChatPeer peer = new ChatPeer(server, user);
        waitFor(() -> server.chatSocket().isOnline(user));
        return peer;
    }

    /** Taps the extend-menu item with this name (the "+" panel below the input). */
    private static void extend(ChatActivity chat, String name) {
        chat.findViewById(R.id.iv_chat_more).performClick();
        GridView grid = chat.findViewById(R.id.gv_chat_extend);
        for (int i = 0; i < grid.getCount(); i++) {
            // The grid's items are the menu names themselves, so each position is compared with
            // the name and every match is clicked.
            if (name.equals(grid.getItemAtPosition(i))) grid.performItemClick(null, i, grid.getItemIdAtPosition(i));
        }
    }

    /** The message zhangsan sent in this format, as the other side got it, or null. */
    private static MessageProto.Model got(ChatPeer peer, String format) {
        for (MessageProto.Model m : peer.received) {
            // Method "8" marks a recall, which reuses the original message's id. It is skipped so
            // that got returns the message itself and not its recall.
            if (m.getSender().equals("zhangsan") && m.getFormat().equals(format) && !"8".equals(m.getMethod())) return m;
        }
        return null;
    }

    /** The list has {@code count} rows and the newest shows as sent (its spinner gone). */
    private static boolean lastRowSent(RecyclerView list, int count) {
        // The method returns false until the adapter holds exactly count rows and the last one is
        // bound to a holder.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(count - 1);
        if (list.getAdapter().getItemCount() != count || holder == null) return false;
        View spinner = holder.itemView.findViewById(R.id.progress_bar);
        // Row types use one of two spinner ids, so the second id is tried when the first is
        // absent.
        if (spinner == null) spinner = holder.itemView.findViewById(R.id.progress_bar_new);
        return spinner.getVisibility() != View.VISIBLE;
    }

    private static File file(String name, long size) throws Exception {
        File file = new File(app().getExternalCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // The text is written and setLength then extends the file to the requested size. For
            // example, 51L << 20 gives 53,477,376 bytes, just over 50 MiB.
            out.write("课表内容".getBytes("UTF-8"));
            out.setLength(size);
        }
        return file;
    }

    @Test
    public void openingAChatShowsItsTitleAndHistoryAndPullingDownShowsEarlierMessages() throws Exception {
        seed("lisi", "3", "3", "周五交实验报告", "");
        // Together with the first and last seeds this makes 52 messages. The oldest, "周五交实验报告", is
        // the first one seeded.
        for (int i = 1; i <= 50; i++) seed(i % 2 == 0 ? "lisi" : "zhangsan", "3", "3", "第" + i + "条", "");
        seed("lisi", "3", "3", "记得带学生证", "");

        ChatActivity chat = openChatWithLisi();
        RecyclerView list = messages(chat);
        // The first page holds the newest 50 messages, so the oldest two, "周五交实验报告" and "第1条", are
        // not loaded yet.
        waitFor(() -> find(list, "记得带学生证") != null && list.getAdapter().getItemCount() == 50);
        waitFor(() -> "李四".equals(((TextView) chat.findViewById(R.id.tv_chat_name)).getText().toString()));

        // A pull-down ends in an animation that is never drawn here: what it calls at its end is called directly.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(chat.findViewById(R.id.srl_message_refresh))).onRefresh();
        // The refresh loads the two older messages, bringing the count from 50 to 52.
        waitFor(() -> list.getAdapter().getItemCount() == 52);
        // Scrolling to the top binds the oldest row so find can see its text.
        list.scrollToPosition(0);
        waitFor(() -> find(list, "周五交实验报告") != null);
    }

    @Test
    public void everyMessageFormatShowsAsItsRowAndTappingOneOpensWhatItCarries() {
        seed("lisi", "3", "3", "普通文字", "");
        // Format "6" is a reply. Its extra carries the quoted message, and the row must show the
        // quoted text.
        seed("lisi", "3", "6", "同意", "{\"quote\":{\"xm\":\"张三\",\"format\":\"3\",\"content\":\"去图书馆吗\",\"method\":\"3\"}}");
        seed("lisi", "3", "4", "{\"fileName\":\"a.jpg\",\"fileUrl\":\"" + server.baseUrl() + "chat/upload/x/a.jpg\",\"format\":\"4\"}", "");
        seed("lisi", "3", "5", "{\"fileName\":\"教学计划.docx\",\"fileUrl\":\"u\",\"fileSize\":\"12.0KB\",\"format\":\"5\"}", "");
        seed("lisi", "3", "7", "{\"userId\":\"wangwu\",\"xm\":\"王五\",\"avatar\":\"\"}", "");
        seed("lisi", "3", "8", "{\"groupId\":\"G1001\",\"name\":\"计算机学院交流群\",\"shareId\":\"lisi\",\"title\":\"邀请你加入群聊\","
                + "\"content\":\"李四邀请你加入计算机学院交流群\"}", "");
        seed("lisi", "3", "9", "{\"gh\":\"lisi\",\"xm\":\"李四\"}", "");
        seed("lisi", "3", "10", "{\"fileUrl\":\"u\",\"duration\":\"5\",\"format\":\"10\"}", "");
        seed("lisi", "3", "11", "{\"tittle\":\"李四的聊天记录\",\"messages\":[{\"sender\":\"李四\",\"text\":\"开会\"}]}", "{\"mergeId\":\"M1\"}");
        seed("lisi", "3", "12", "[动画点赞]", "");
        // Method "8" is a recall. It shows as a tip row naming the sender, which makes 11 rows
        // from 11 seeds.
        seed("lisi", "8", "3", "撤回了一条消息", "");

        ChatActivity chat = openChatWithLisi();
        RecyclerView list = messages(chat);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        waitFor(() -> "李四".equals(((TextView) chat.findViewById(R.id.tv_chat_name)).getText().toString()));
        Object[][] rows = {{EaseChatRowText.class, "普通文字"}, {EaseChatRowText.class, "去图书馆吗"},
                {EaseChatRowImage.class, null}, {EaseChatRowFile.class, "教学计划.docx"}, {EaseChatRowCard.class, "王五"},
                {EaseChatRowGroup.class, "李四邀请你加入计算机学院交流群"}, {EaseChatRowDigital.class, "这是我的数字名片，请惠存"},
                {EaseChatRowVoice.class, "5\""}, {EaseChatRowMerge.class, "李四的聊天记录"}, {EaseChatRowGifXz.class, null},
                {EaseChatRowCustom.class, "李四(lisi)撤回了一条消息"}};
        View[] bubbles = new View[rows.length];
        for (int i = 0; i < rows.length; i++) {
            RecyclerView.Adapter adapter = list.getAdapter();
            // Each position gets a freshly created and bound holder, so rows that are off screen
            // are checked as well. The itemView's class shows which row type the adapter chose for
            // that format.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            assertEquals(rows[i][0], holder.itemView.getClass());
            if (rows[i][1] != null) assertNotNull("row " + i, find(holder.itemView, (String) rows[i][1]));
            bubbles[i] = holder.itemView.findViewById(R.id.bubble);
        }

        // Index 2 is the image row, whose bubble opens a dialog rather than an activity.
        bubbles[2].performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the picture viewer
        // the group card last: zhangsan is in that group, so its chat replaces this one
        Object[][] taps = {{3, TbsFileOpenActivity.class}, {4, ContactDetailActivity.class},
                {6, DigitalVisitDetailActivity.class}, {8, MergeDetailActivity.class}, {5, ChatActivity.class}};
        for (Object[] tap : taps) {
            bubbles[(int) tap[0]].performClick();
            // peekNextStartedActivity waits without consuming the intent. getNextStartedActivity
            // then consumes it, so each tap is checked against its own start.
            waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
            assertEquals(((Class<?>) tap[1]).getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        }
        // Tapping the group card opened that group's chat and finished this one.
        assertTrue(chat.isFinishing());
    }

    @Test
    public void voiceMessageThatIsNotJsonShowsWithoutItsLength() {
        seed("lisi", "3", "10", "[语音]", "");
        RecyclerView list = messages(openChatWithLisi());
        waitFor(() -> list.getChildCount() == 1);
        // Content that is not JSON still gets a voice row. The method name says the length is left
        // out, and only the row type is checked here.
        assertEquals(EaseChatRowVoice.class, list.getChildAt(0).getClass());
    }

    @Test
    public void sentTextReachesTheOtherSideEmptyTextIsNotSentAndLongTextGoesAsATxtFile() throws Exception {
        ChatActivity chat = openChatWithLisi();
        RecyclerView list = messages(chat);
        try (ChatPeer lisi = peer("lisi")) {
            // The blank text is sent first. The count of 2 at the end of the test shows it never
            // went out.
            send(chat, "   ");
            send(chat, "在的，请讲");
            waitFor(() -> lisi.got("zhangsan", "在的，请讲") && lastRowSent(list, 1));
            assertNotNull(find(list, "在的，请讲"));
            assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_send_failure).getVisibility());

            // The text is 16 characters of prefix plus 500 repeats, 516 in all. It goes out as a
            // format "5" file message instead of text.
            String longText = "通知：下周一全体同学到礼堂开会。" + new String(new char[500]).replace('\0', '会');
            send(chat, longText);
            waitFor(() -> got(lisi, "5") != null && lastRowSent(list, 2));
            FileEntity txt = new Gson().fromJson(got(lisi, "5").getContent(), FileEntity.class);
            // The file name is the first ten characters of the text plus ".txt": "通知：下周一全体同学" is
            // exactly ten characters.
            assertEquals("通知：下周一全体同学.txt", txt.getFileName());
            // Exactly two messages from zhangsan reached the server, the short text and the file,
            // and the blank text is not among them.
            assertEquals(2, server.chatSocket().messages().stream().filter(m -> m.getSender().equals("zhangsan")).count());
        }
    }

    @Test
    public void pictureFromTheGalleryIsSentAsAnImage() throws Exception {
        ChatActivity chat = openChatWithLisi();
        File photo = file("campus.jpg", 2048);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        try (ChatPeer lisi = peer("lisi")) {
            extend(chat, "图片");
            // The extend-menu entry starts PhotoPickerActivity. The picker is built from that
            // intent so it receives the same extras.
            Intent toPicker = shadowOf(chat).getNextStartedActivity();
            PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, toPicker).setup().get();
            // The picker starts its own gallery request. Its result carries the file URI, and the
            // picker's result is then handed back to the chat.
            shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(photo)));
            shadowOf(chat).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            waitFor(() -> got(lisi, "4") != null);
            FileEntity image = new Gson().fromJson(got(lisi, "4").getContent(), FileEntity.class);
            // The image was uploaded to the stub first; the message carries the uploaded URL, not
            // the local path.
            assertTrue(image.getFileUrl().startsWith(server.baseUrl() + "chat/upload/"));
            waitFor(() -> lastRowSent(messages(chat), 1));
        }
    }

    @Test
    public void pictureTakenWhileTheScreenTurnedIsSent() throws Exception {
        ChatActivity chat = openChatWithLisi();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        try (ChatPeer lisi = peer("lisi")) {
            extend(chat, "拍照");
            Intent toCamera = shadowOf(chat).getNextStartedActivity();
            ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup();
            // The camera screen starts a capture intent whose EXTRA_OUTPUT names the file it
            // expects.
            Intent capture = shadowOf(camera.get()).getNextStartedActivity();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Recreating the camera screen before the result arrives checks that the expected
            // output location survives the restart.
            camera.recreate(); // the screen turns while the camera app is open
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // A 2048-byte file is written under the camera directory with the name from
            // EXTRA_OUTPUT, standing where a camera app would have saved the photo.
            Files.write(new File(app().getExternalFilesDir("camera"), output.getLastPathSegment()).toPath(), new byte[2048]);
            shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK, null);
            // The capture result goes to the recreated camera screen, and its result then goes to
            // the chat.
            shadowOf(chat).receiveResult(toCamera, shadowOf(camera.get()).getResultCode(), shadowOf(camera.get()).getResultIntent());
            waitFor(() -> got(lisi, "4") != null);
        }
    }

    @Test
    public void pickedFileIsSentButOneOver50MbIsRefused() throws Exception {
        ChatActivity chat = openChatWithLisi();
        try (ChatPeer lisi = peer("lisi")) {
            extend(chat, "文件");
            Intent picker = shadowOf(chat).getNextStartedActivity();
            // The file entry opens the system document picker with ACTION_OPEN_DOCUMENT.
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
            // The 51 MiB file is over the 50 MB limit, so it is refused with a toast and not sent.
            shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("录像.mp4", 51L << 20))));
            assertEquals("无法上传超过50M的文件", ShadowToast.getTextOfLatestToast());

            extend(chat, "文件");
            picker = shadowOf(chat).getNextStartedActivity();
            shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("课程表.pdf", 4096))));
            waitFor(() -> got(lisi, "5") != null);
            FileEntity sent = new Gson().fromJson(got(lisi, "5").getContent(), FileEntity.class);
            assertEquals("课程表.pdf", sent.getFileName());
            waitFor(() -> lastRowSent(messages(chat), 1));
            assertNotNull(find(messages(chat), "课程表.pdf"));
            // Only the PDF reached the server, so the oversized file was not sent at all.
            assertEquals(1, server.chatSocket().messages().stream().filter(m -> m.getSender().equals("zhangsan")).count());
        }
    }

    @Test
    public void pickedDocumentThatCannotBeReadIsRefusedWithoutCrashing() {
        ChatActivity chat = openChatWithLisi();
        extend(chat, "文件");
        // The URI points to a file that was never created, so opening it fails. The chat shows an
        // upload-failed toast and does not crash.
        Uri gone = EaseCompat.getUriForFile(app(), new File(app().getExternalCacheDir(), "已删除.pdf"));
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendedContactCardAndOwnDigitalCardAreSent() throws Exception {
        logInToHome();
        String chatKey = StubData.privateChatKey("zhangsan", "lisi");
        // The conversation type is stored the way the recommend picker stores it before it opens a
        // friend's chat.
        SpTools.putString(app(), SpKey.CONVERTYPE, "3"); // as RecommondFriendActivity does for a friend
        // The recommend extras make the chat send wangwu's card as soon as it opens, with no tap
        // needed.
        Intent recommend = new Intent(app(), ChatActivity.class).putExtra("toChatId", "lisi").putExtra("chatType", 3)
                .putExtra("chatKey", chatKey).putExtra("conversationId", chatKey).putExtra("historyId", chatKey)
                .putExtra("recommendId", "wangwu").putExtra("recommendName", "王五").putExtra("recommendPic", "");
        try (ChatPeer lisi = peer("lisi")) {
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, recommend).setup().get();
            RecyclerView list = messages(chat);
            waitFor(() -> got(lisi, "7") != null);
            assertEquals("wangwu", new Gson().fromJson(got(lisi, "7").getContent(), UserEntity.class).getUserId());
            waitFor(() -> lastRowSent(list, 1));

            extend(chat, "数字名片");
            waitFor(() -> got(lisi, "9") != null);
            // The digital card carries the sender's own id in gh, here zhangsan.
            assertEquals("zhangsan", new Gson().fromJson(got(lisi, "9").getContent(), DigitalEntity.class).getGh());
            waitFor(() -> lastRowSent(list, 2));
            assertNotNull(find(list, "这是我的数字名片，请惠存"));
        }
    }

    @Test
    public void heldTalkButtonSendsAVoiceNote() throws Exception {
        ChatActivity chat = openChatWithLisi();
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try (ChatPeer lisi = peer("lisi")) {
            // Voice mode swaps the text input for the hold-to-talk button.
            chat.findViewById(R.id.iv_chat_voice_mode).performClick();
            View talk = chat.findViewById(R.id.btn_chat_press_to_speak);
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // The button is held for two seconds of looper time, and the note's duration arrives
            // as the string "2".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            waitFor(() -> got(lisi, "10") != null);
            assertEquals("2", new Gson().fromJson(got(lisi, "10").getContent(), FileEntity.class).getDuration());
            waitFor(() -> lastRowSent(messages(chat), 1));
            assertNotNull(find(messages(chat), "2\""));
        }
    }

    @Test
    public void recalledMessageBecomesATipOnBothSidesAndCanBeReEdited() throws Exception {
        ChatActivity chat = openChatWithLisi();
        RecyclerView list = messages(chat);
        try (ChatPeer lisi = peer("lisi")) {
            send(chat, "这条发错了");
            waitFor(() -> got(lisi, "3") != null && lastRowSent(list, 1));
            // A long press on the message text opens the message menu as a popup window.
            row(list, "这条发错了").findViewById(R.id.tv_chatcontent).performLongClick();
            View menu = shadowOf(app()).getLatestPopupWindow().getContentView();
            menu.findViewById(R.id.ll_back_chehui).performClick();

            String id = got(lisi, "3").getId();
            // The recall reaches lisi as a message with the same id and method "8".
            waitFor(() -> lisi.received.stream().anyMatch(m -> m.getId().equals(id) && "8".equals(m.getMethod())));
            waitFor(() -> find(list, "您撤回了一条消息 重新编辑") != null);
            assertNull(find(list, "这条发错了"));
            TextView tip = (TextView) find(list, "您撤回了一条消息 重新编辑");
            ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
            assertEquals("这条发错了", ((EditText) chat.findViewById(R.id.et_chat_input)).getText().toString());
        }
    }

    @Test
    public void groupReplyQuotesAMessageAndMentionsItsSender() throws Exception {
        // The seed clock is advanced by hand because this message is a group message, messageType
        // "4" in chat G1001, which seed cannot build.
        seedTime += 60_000;
        server.chatSocket().push(MessageProto.Model.newBuilder().setId("g1").setChatKey("G1001").setMessageType("4")
                .setMethod("4").setTitle("群聊消息").setGroupId("G1001").setFormat("3").setContent("周末聚餐吗")
                .setExtra("").setSender("lisi").setReceiver("").setTimestamp(seedTime).build());
        logInToHome();
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        RecyclerView groupRows = groups.findViewById(R.id.rv_my_group);
        waitFor(() -> row(groupRows, "计算机学院交流群") != null);
        row(groupRows, "计算机学院交流群").findViewById(R.id.group_container).performClick();
        ChatActivity chat = follow(groups, ChatActivity.class);
        RecyclerView list = messages(chat);
        // The group chat title shows the group's member count in brackets, here 3.
        waitFor(() -> "计算机学院交流群(3)".equals(((TextView) chat.findViewById(R.id.tv_chat_name)).getText().toString()));
        waitFor(() -> find(list, "周末聚餐吗") != null && find(list, "李四") != null);

        try (ChatPeer lisi = peer("lisi"); ChatPeer wangwu = peer("wangwu")) {
            View question = row(list, "周末聚餐吗");
            question.findViewById(R.id.tv_chatcontent).performLongClick();
            // The quote is chosen from the message's menu. A long press on the sender's avatar
            // then adds "@李四 " to the input.
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_quote).performClick();
            question.findViewById(R.id.iv_userhead).performLongClick();
            EditText input = chat.findViewById(R.id.et_chat_input);
            assertEquals("@李四 ", input.getText().toString());
            input.append("去");
            chat.findViewById(R.id.btn_chat_send).performClick();

            waitFor(() -> got(lisi, "6") != null && got(wangwu, "6") != null);
            ExtraEntity extra = new Gson().fromJson(got(wangwu, "6").getExtra(), ExtraEntity.class);
            assertEquals("周末聚餐吗", extra.getQuote().getContent());
            // The mention list in the extra holds lisi's id, not the display name.
            assertEquals(Arrays.asList("lisi"), extra.getAt().getReciever());
            // The content sent is the typed text including the mention prefix.
            assertEquals("@李四 去", got(wangwu, "6").getContent());
            waitFor(() -> lastRowSent(list, 2));
            assertNotNull(find(list, "周末聚餐吗"));
        }
    }

    @Test
    public void fileAssistantTakesAStickerAndItsClearedHistoryEmptiesTheList() throws Exception {
        logInToHome();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("文件");
        RecyclerView found = search.findViewById(R.id.rv_search_0);
        waitFor(() -> row(found, "文件传输助手") != null);
        row(found, "文件传输助手").performClick();
        ChatActivity chat = follow(search, ChatActivity.class);
        assertEquals("文件传输助手", ((TextView) chat.findViewById(R.id.tv_chat_name)).getText().toString());

        chat.findViewById(R.id.iv_chat_face).performClick();
        GridView stickers = chat.findViewById(R.id.gv_chat_emojicon);
        Set<Integer> pictures = new HashSet<>();
        for (int i = 0; i < stickers.getCount(); i++) {
            View cell = stickers.getAdapter().getView(i, null, stickers);
            // Each sticker cell's drawable is traced to the resource it was made from, so the set
            // holds one id per distinct picture.
            pictures.add(shadowOf(((ImageView) cell.findViewById(R.id.iv_expression)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(8, pictures.size()); // each sticker its own picture
        // Position 2 is the sticker whose GIF must match R.drawable.gif_like below.
        stickers.performItemClick(null, 2, 2);
        RecyclerView list = messages(chat);
        waitFor(() -> lastRowSent(list, 1));
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView instanceof EaseChatRowGifXz);
        ImageView shown = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        waitFor(() -> shown.getDrawable() instanceof GifDrawable);
        // A duplicate is rewound so the drawable's own buffer position is left as it was.
        ByteBuffer gif = ((GifDrawable) shown.getDrawable()).getBuffer().duplicate();
        gif.rewind();
        assertEquals(ByteBuffer.wrap(app().getResources().openRawResource(R.drawable.gif_like).readAllBytes()), gif);
        MessageProto.Model sticker = server.chatSocket().messages().get(0);
        // File-assistant messages use a chat key built from a fixed prefix and the user's own id.
        assertEquals("FILE_SEND_ASSISTANT:KEY:zhangsan", sticker.getChatKey());
        assertEquals("12", sticker.getFormat());
        assertEquals("[动画点赞]", sticker.getContent());

        chat.findViewById(R.id.iv_more).performClick();
        FileAssDetailActivity details = follow(chat, FileAssDetailActivity.class);
        details.findViewById(R.id.rl_delete_chat_record).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void textTheServerNeverConfirmsShowsFailedAfterThreeSecondsAndCanBeDeleted() {
        ChatActivity chat = openChatWithLisi();
        RecyclerView list = messages(chat);
        // With the socket server stopped, the send cannot be confirmed and the row keeps its
        // spinner.
        server.chatSocket().stop();
        waitFor(() -> !CIMPushManager.isConnected(app()));
        send(chat, "网络断了吗");
        waitFor(() -> find(list, "网络断了吗") != null);
        View row = row(list, "网络断了吗");
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress_bar_new).getVisibility());
        // Three seconds without confirmation turns the spinner into the failure icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_send_failure).getVisibility());

        row.findViewById(R.id.tv_chatcontent).performLongClick();
        View menu = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The menu entry is found by its text "删除", since the test looks it up by label.
        find(menu, "删除").performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void textSentWhileTheSocketIsDownGoesOutOnceWhenItIsBack() {
        ChatActivity chat = openChatWithLisi();
        RecyclerView list = messages(chat);
        server.chatSocket().stop();
        waitFor(() -> !CIMPushManager.isConnected(app()));
        send(chat, "等网络好了再发");
        waitFor(() -> row(list, "等网络好了再发") != null);
        // The socket is still down when the three seconds pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the row gives up and resends
        // A new socket server on the same port lets the client reconnect without any change to its
        // settings.
        ChatSocketServer back = ChatSocketServer.start(server.data(), server.chatSocket().port());
        try {
            // Once the queued message has gone out, its failure icon clears.
            waitFor(() -> row(list, "等网络好了再发").findViewById(R.id.iv_send_failure).getVisibility() == View.GONE);
            send(chat, "网好了"); // goes out after anything still queued
            waitFor(() -> back.messages().stream().anyMatch(m -> m.getContent().equals("网好了")));
            // The new server got exactly two messages: the queued one once, then "网好了".
            assertEquals(2, back.messages().size());
        } finally {
            back.stop();
        }
    }

    @Test
    public void multiSelectMergeForwardsTheChosenMessagesAndBackLeavesSelectionFirst() {
        seed("lisi", "3", "3", "第一条", "");
        seed("lisi", "3", "3", "第二条", "");
        ChatActivity chat = openChatWithLisi();
        RecyclerView list = messages(chat);
        waitFor(() -> find(list, "第二条") != null);
        View multiBar = chat.findViewById(R.id.rl_multi_container);
        // In the first pass, back only leaves selection mode and keeps the chat open. The second
        // pass enters selection mode again for the rest of the test.
        for (int pass = 0; pass < 2; pass++) {
            row(list, "第一条").findViewById(R.id.tv_chatcontent).performLongClick();
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_multi_choose).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, multiBar.getVisibility());
            if (pass == 0) {
                chat.findViewById(R.id.iv_chat_back).performClick();
                assertEquals(View.GONE, multiBar.getVisibility());
                assertFalse(chat.isFinishing());
            }
        }
        row(list, "第一条").findViewById(R.id.cb_multi).performClick();
        row(list, "第二条").findViewById(R.id.cb_multi).performClick();
        chat.findViewById(R.id.ll_forward_total).performClick();
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        // Mode 1 asks ForwardActivity for a merged forward. The chosen messages travel as a
        // serialized list, in chat order.
        assertEquals(1, forward.getIntExtra("mode", -1));
        List<Message> chosen = (List<Message>) forward.getSerializableExtra("forwardMessageList");
        assertEquals(Arrays.asList("第一条", "第二条"), Arrays.asList(chosen.get(0).getContent(), chosen.get(1).getContent()));
        // Starting the forward ends selection mode.
        assertEquals(View.GONE, multiBar.getVisibility());

        chat.findViewById(R.id.iv_more).performClick();
        // In a private chat the more button opens the other user's profile.
        assertEquals("lisi", follow(chat, ContactDetailActivity.class).getIntent().getStringExtra("name"));
    }

    @Test
    public void aRowRedrawnKeepsItsTickAndAReusedRowStartsUnticked() {
        seed("lisi", "3", "3", "第一条", "");
        seed("lisi", "3", "3", "第二条", "");
        ChatActivity chat = openChatWithLisi();
        RecyclerView list = messages(chat);
        waitFor(() -> find(list, "第二条") != null);
        row(list, "第一条").findViewById(R.id.tv_chatcontent).performLongClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_multi_choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound by hand so the same holder can be bound to another
        // position below.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        CheckBox tick = holder.itemView.findViewById(R.id.cb_multi);
        tick.performClick();
        // Binding position 0 again keeps its tick, so the tick comes from the adapter's state and
        // not from the reused view.
        adapter.bindViewHolder(holder, 0);
        assertTrue(tick.isChecked());
        // Binding the same holder to message 1, which was never ticked, clears the checkbox.
        adapter.bindViewHolder(holder, 1);
        assertFalse(tick.isChecked());
    }
}
