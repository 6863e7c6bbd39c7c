package com.belsario.chat.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.newszys.AppTest;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;

import org.junit.Test;

public class ChatTransportTest extends AppTest {

    /** Home as zhangsan (school 10002, student role: the 消息 tab), connected to the chat socket. */
    static NewHomeActivity2 homeOnline(AppTest test, String user, String password) {
        NewHomeActivity2 home = follow(logIn("10002", user, password), NewHomeActivity2.class);
        return home;
    }

    /** The row of a list (or any view) holding a TextView with exactly this text, else null. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void openTab(NewHomeActivity2 home, String title) {
        ViewGroup bar = home.findViewById(com.belsario.newszys.R.id.tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (find(bar.getChildAt(i), title) != null) bar.getChildAt(i).performClick();
        }
    }

    /** The conversation row (list item) that shows this text. */
    static View row(Activity activity, String text) {
        View list = activity.findViewById(R.id.rv_chat_list);
        View v = find(list, text);
        while (v != null && v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    @Test
    public void messagesGoBothWaysLive() throws Exception {
        NewHomeActivity2 home = follow(logIn("10002", "zhangsan", "123456"), NewHomeActivity2.class);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("DBG useChat=" + com.vondear.rxtool.RxSPTool.getBoolean(app(), "useChat") + " pre=" + com.vondear.rxtool.RxSPTool.getString(app(), "chatPreUrl") + " token=" + com.vondear.rxtool.RxSPTool.getString(app(), "token") + " user=" + com.vondear.rxtool.RxSPTool.getString(app(), "userName"));
        waitFor(() -> server.chatSocket().isOnline("zhangsan"));
        openTab(home, "消息");
        try (ChatPeer lisi = new ChatPeer(server, "lisi")) {
            lisi.sendText("zhangsan", "下午三点开会");
            org.robolectric.shadows.ShadowLog.stream = System.out;
            try { waitFor(() -> row(home, "下午三点开会") != null); } catch (AssertionError e) {
                System.out.println("DBG chatlist=" + com.belsario.chat.android.db.DataUtils.getChatList(app()) + " msgs=" + server.chatSocket().messages() + " list=" + home.findViewById(R.id.rv_chat_list) + " shown=" + home.findViewById(R.id.rv_chat_list).isShown());
                View l = home.findViewById(R.id.rv_chat_list); System.out.println("DBG children=" + ((ViewGroup) l).getChildCount() + " adapterCount=" + ((androidx.recyclerview.widget.RecyclerView) l).getAdapter().getItemCount() + " h=" + l.getHeight());
                throw e; }
            View row = row(home, "下午三点开会");
            assertEquals("1", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());

            row.findViewById(R.id.rl_slide_content).performClick();
            ChatActivity chat = follow(home, ChatActivity.class);
            lisi.sendText("zhangsan", "在信息楼301");
            waitFor(() -> find(chat.getWindow().getDecorView(), "在信息楼301") != null);

            ((EditText) chat.findViewById(R.id.et_chat_input)).setText("收到");
            chat.findViewById(R.id.btn_chat_send).performClick();
            waitFor(() -> lisi.got("zhangsan", "收到"));
        }
    }
}
