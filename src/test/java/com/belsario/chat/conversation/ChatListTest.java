/*
 * Checks the chat list on NewHomeActivity2 against the test server. Peers send messages while
 * zhangsan is offline, then the screen is opened for zhangsan, and each assertion first waits for
 * rows to appear before it reads unread counts, order and markers. Slide-menu taps are checked
 * both on screen and in the server's stored data (chatTops, chatReads). The second test holds one
 * server answer back to see that a conversation arriving while the list reloads is not dropped.
 */
package com.belsario.chat.conversation;

import static com.belsario.chat.conversation.ChatTransportTest.chatHome;
import static com.belsario.chat.conversation.ChatTransportTest.list;
import static com.belsario.chat.conversation.ChatTransportTest.unread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.modules.conversation.NewEmailActivity;
import com.belsario.newszys.AppTest;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.lzy.okgo.OkGo;

import org.junit.Test;

import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import okhttp3.Dispatcher;

/** The 消息 tab: conversations with last message, unread, pinned and muted markers, slide menu, mail entries. */
public class ChatListTest extends AppTest {

    /**
     * Index of the row showing text among the list's children, so 0 is the top row; -1 when no row
     * shows it, as indexOfChild gives for a missing child.
     */
    private static int position(NewHomeActivity2 home, String text) {
        return list(home).indexOfChild(row(list(home), text));
    }

    private static String text(NewHomeActivity2 home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void conversationsShowLastMessageUnreadAndMarkersAndTheSlideMenuActs() throws Exception {
        // Marks wangwu's conversation with zhangsan as muted before the screen opens.
        server.data().chatDisturbs.put("zhangsan", ConcurrentHashMap.newKeySet());
        server.data().chatDisturbs.get("zhangsan").add("wangwu:zhangsan");
        try (ChatPeer lisi = new ChatPeer(server, "lisi"); ChatPeer wangwu = new ChatPeer(server, "wangwu")) {
            wangwu.sendText("zhangsan", "周末去图书馆吗");
            lisi.sendText("zhangsan", "作业交了吗");
            lisi.sendText("zhangsan", "明天截止");
            // All three messages must be queued for the offline zhangsan before login, or the
            // screen could open with some of them missing.
            waitFor(() -> server.chatSocket().offline("zhangsan").size() == 3);

            NewHomeActivity2 home = chatHome("zhangsan", "123456");
            waitFor(() -> row(list(home), "明天截止") != null && row(list(home), "周末去图书馆吗") != null);
            // lisi sent two messages, so his row counts 2 and, holding the newest one, sits on
            // top.
            assertEquals("2", unread(row(list(home), "明天截止")));
            assertEquals(0, position(home, "明天截止"));
            assertTrue(row(list(home), "周末去图书馆吗").findViewById(R.id.iv_disturb).isShown());
            assertEquals("李四", ((TextView) row(list(home), "明天截止").findViewById(R.id.name)).getText().toString());
            // mail and notice entries: newest subject, unread count
            waitFor(() -> "关于期末考试安排的通知".equals(text(home, R.id.tv_chat_email_desc))
                    && "奖学金申请审批".equals(text(home, R.id.tv_chat_notice_desc)));
            assertEquals("2", text(home, R.id.tv_chat_email_count));
            assertEquals("1", text(home, R.id.tv_chat_notice_count));

            // a new message moves its conversation up and counts as unread
            wangwu.sendText("zhangsan", "下午两点");
            waitFor(() -> row(list(home), "下午两点") != null);
            assertEquals(0, position(home, "下午两点"));
            // One earlier unread message plus this one gives 2.
            assertEquals("2", unread(row(list(home), "下午两点")));

            // slide menu: pin lisi's chat, mark wangwu's read, delete it
            row(list(home), "明天截止").findViewById(R.id.tv_slide_delete2).performClick();
            // Pinning puts lisi's row back on top even though wangwu's message is newer.
            waitFor(() -> position(home, "明天截止") == 0);
            assertEquals("取消置顶", ((TextView) row(list(home), "明天截止").findViewById(R.id.tv_slide_delete2)).getText().toString());
            assertEquals(Collections.singleton("lisi:zhangsan"), server.data().chatTops.get("zhangsan"));
            row(list(home), "下午两点").findViewById(R.id.tv_slide_delete1).performClick();
            // Marking read empties the count and stores a read entry keyed by owner and
            // conversation.
            waitFor(() -> "".equals(unread(row(list(home), "下午两点"))) && server.data().chatReads.containsKey("zhangsan|wangwu:zhangsan"));
            row(list(home), "下午两点").findViewById(R.id.tv_slide_delete3).performClick();
            waitFor(() -> row(list(home), "下午两点") == null);

            home.findViewById(R.id.rl_chat_email).performClick();
            assertEquals(NewEmailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void conversationThatComesWhileTheServersListLoadsStays() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        server.data().chatTops.put("zhangsan", new HashSet<String>() { // the list's second answer waits for the message
            @Override
            public Object[] toArray() {
                // Blocks whatever reads the set through toArray until held is released; an
                // interrupt fails the test.
                try {
                    held.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return super.toArray();
            }
        });
        NewHomeActivity2 home = chatHome("zhangsan", "123456");
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Waits until zhangsan is online and the getToppedList call is still running, that is,
        // stalled on held.
        waitFor(() -> server.chatSocket().isOnline("zhangsan")
                && calls.runningCalls().stream().anyMatch(c -> c.request().url().encodedPath().endsWith("getToppedList")));
        try (ChatPeer lisi = new ChatPeer(server, "lisi")) {
            lisi.sendText("zhangsan", "在图书馆等你");
            waitFor(() -> row(list(home), "在图书馆等你") != null);
        }
        held.countDown();
        // No running calls and an idle main looper mean the held answer has come back and been
        // applied to the list.
        waitFor(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        assertTrue("the conversation stays", row(list(home), "在图书馆等你") != null);
    }
}
