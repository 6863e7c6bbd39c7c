/*
 * Drives the app's chat screens against the stub server, with a ChatPeer socket client acting as a
 * second user. chatHome logs a user in through school 10001, opens the 消息 tab and hands back the
 * home screen, and find, list and unread then read the view tree so the tests can locate
 * conversation rows and badges. Each test waits on the server's view of the connection before it
 * acts: online before a live message, one queued message before an offline login. The last test
 * stops the server, feeds the app a cut-off frame on the same port, and then restarts a real
 * server there to see the app bind again.
 */
package com.belsario.chat.conversation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsario.chat.R;
import com.belsario.chat.android.CIMPushManager;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.newszys.AppTest;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.belsario.newszys.mvp.ui.activity.SettingActivity;
import com.belsario.stub.server.ChatSocketServer;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The chat socket: live messages (sending is ChatScreenTest's), offline messages, ping, logout. */
public class ChatTransportTest extends AppTest {

    /** Logs the user in (school 10001: its navigation has the 消息 tab, which turns the chat on) and opens 消息. */
    static NewHomeActivity2 chatHome(String user, String password) {
        // The flag is stored before logIn, so the home screen reached after login already reads
        // it.
        RxSPTool.putString(app(), "customHome", "open"); // the chat tabs come with the custom home
        NewHomeActivity2 home = follow(logIn("10001", user, password), NewHomeActivity2.class);
        ViewGroup bar = home.findViewById(com.belsario.newszys.R.id.tab_bar);
        // Clicks every tab whose subtree shows a TextView reading exactly 消息; the loop does not
        // stop at the first match, and with no such tab nothing is clicked and the home is
        // returned as it is.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (find(bar.getChildAt(i), "消息") != null) bar.getChildAt(i).performClick();
        }
        return home;
    }

    /** The shown TextView with exactly this text, else null. */
    static View find(View view, String text) {
        // A match needs the exact text and isShown, so hidden views and texts that only contain
        // the string are skipped; the search is depth-first, so the first match in child order
        // wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The conversation list of home's 消息 tab. */
    static ViewGroup list(Activity home) {
        return home.findViewById(R.id.rv_chat_list);
    }

    /**
     * A badge that is not shown yields "", so a row with no unread count never passes an
     * assertEquals on "1".
     */
    static String unread(View row) {
        TextView badge = row.findViewById(R.id.unread_msg_number);
        return badge.isShown() ? badge.getText().toString() : "";
    }

    @Test
    public void liveMessagesReachTheListAndTheOpenChat() throws Exception {
        NewHomeActivity2 home = chatHome("zhangsan", "123456");
        // zhangsan must be online before lisi sends, or the server would keep the message as
        // offline instead of pushing it live.
        waitFor(() -> server.chatSocket().isOnline("zhangsan"));
        try (ChatPeer lisi = new ChatPeer(server, "lisi")) {
            lisi.sendText("zhangsan", "下午三点开会");
            waitFor(() -> row(list(home), "下午三点开会") != null);
            View row = row(list(home), "下午三点开会");
            // One message from lisi gives a badge of 1.
            assertEquals("1", unread(row));

            // The tap goes to the row's slide content view, not to the row itself.
            row.findViewById(R.id.rl_slide_content).performClick();
            ChatActivity chat = follow(home, ChatActivity.class);
            lisi.sendText("zhangsan", "在信息楼301");
            // The second message has to show up inside the open chat, so the search runs over the
            // chat window's decor view.
            waitFor(() -> find(chat.getWindow().getDecorView(), "在信息楼301") != null);
        }
    }

    @Test
    public void messageSentWhileAwayArrivesOnConnectAndLogoutDisconnects() throws Exception {
        try (ChatPeer lisi = new ChatPeer(server, "lisi")) {
            lisi.sendText("zhangsan", "你在吗");
            // zhangsan is not logged in yet, so the server holds the message; exactly one must be
            // queued before he logs in.
            waitFor(() -> server.chatSocket().offline("zhangsan").size() == 1);

            NewHomeActivity2 home = chatHome("zhangsan", "123456");
            waitFor(() -> row(list(home), "你在吗") != null);
            assertEquals("1", unread(row(list(home), "你在吗")));
            // The queue empties only after the app acknowledges the delivered message, which is
            // checked after its row has appeared.
            waitFor(() -> server.chatSocket().offline("zhangsan").isEmpty()); // acknowledged

            server.chatSocket().pingAll();
            // pongs counts zhangsan's replies to the server's ping, so any value above 0 shows the
            // app answered.
            waitFor(() -> server.chatSocket().pongs("zhangsan") > 0);

            home.findViewById(com.belsario.newszys.R.id.iv_setting).performClick();
            follow(home, SettingActivity.class).findViewById(com.belsario.newszys.R.id.tv_out_login).performClick();
            // Logging out from the settings screen must close the chat socket, which the server
            // sees as zhangsan going offline.
            waitFor(() -> !server.chatSocket().isOnline("zhangsan"));
        }
    }

    @Test
    public void connectionLostInTheMiddleOfAFrameIsOpenedAgain() throws Exception {
        chatHome("zhangsan", "123456");
        waitFor(() -> server.chatSocket().isOnline("zhangsan"));
        int port = server.chatSocket().port();
        // The port is kept so the fake listener and the restarted server can take it again once it
        // is free.
        server.chatSocket().stop();
        // Waiting until the app sees the loss makes its next connection attempt land on the fake
        // listener below.
        waitFor(() -> !CIMPushManager.isConnected(app()));
        try (ServerSocket cut = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            // If the app never reconnects, accept gives up after 30 000 ms with a
            // SocketTimeoutException and the test fails.
            cut.setSoTimeout(30_000);
            try (Socket s = cut.accept(); OutputStream out = s.getOutputStream()) {
                // The length bytes follow ChatPeer's framing, low byte then high: 44 + 1 × 256 =
                // 300, yet no body follows, so the app meets end of stream in the middle of a
                // frame.
                out.write(new byte[]{ChatSocketServer.MESSAGE, 44, 1}); // a 300-byte message, then the line drops
            }
        }
        // A real server on the same port; the test passes when the app reconnects and binds
        // zhangsan again, and finally stops it even when the wait times out.
        ChatSocketServer back = ChatSocketServer.start(server.data(), port);
        try {
            waitFor(() -> back.isOnline("zhangsan"));
        } finally {
            back.stop();
        }
    }
}
