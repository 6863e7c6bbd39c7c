/*
 * Drives the chat's forward screens under Robolectric against the StubServer. One test forwards
 * one message to contacts picked from the recent list and from a search, drops one pick on the
 * review screen, and checks which peers got the message. The other sends three messages as one
 * merged record and opens that record on the receiving side. In both, ChatPeer clients first send
 * zhangsan a message, and zhangsan is signed in through signIn rather than the login screen. The
 * peers are closed by try-with-resources even when an assertion fails.
 */
package com.belsario.chat.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.easeui.modules.chat.model.MergeContent;
import com.belsario.chat.android.easeui.modules.chat.model.MergeExtra;
import com.belsario.chat.android.easeui.modules.contact.ForwardActivity;
import com.belsario.chat.android.easeui.modules.contact.ForwardSelectedActivity;
import com.belsario.chat.android.easeui.modules.conversation.MergeDetailActivity;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.model.proto.MessageProto;
import com.belsario.chat.android.utils.SpTools;
import com.belsario.chat.conversation.ChatPeer;
import com.belsario.newszys.AppTest;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Arrays;

/** Forwarding messages one by one or as a merged record, and opening a merged record. */
public class ForwardTest extends AppTest {

    /** A text message of lisi's chat with zhangsan, as the chat screen holds it. */
    private static Message message(String sender, String receiver, String text) {
        // The id joins the text's hash with System.nanoTime, so two messages with the same text
        // still get different ids. Every other field is fixed, and a caller changes the format
        // where it needs another kind, as the card below does.
        Message m = new Message();
        m.setId(text.hashCode() + "-" + System.nanoTime());
        m.setChatKey("lisi:zhangsan");
        m.setMessageType("3");
        m.setMethod("3");
        m.setTitle("普通消息");
        m.setFormat("3");
        m.setContent(text);
        m.setSender(sender);
        m.setReceiver(receiver);
        m.setTimestamp(System.currentTimeMillis());
        m.setCreatedTime("2024-06-03 10:00:00");
        return m;
    }

    @Test
    public void messageForwardedToTwoPickedContactsReachesBoth() throws Exception {
        try (ChatPeer lisi = new ChatPeer(server, "lisi"); ChatPeer wangwu = new ChatPeer(server, "wangwu")) {
            lisi.sendText("zhangsan", "在吗");
            wangwu.sendText("zhangsan", "借本书");
            // Both peers' messages must be on the server's chat socket before zhangsan is signed
            // in and the forward screen opens.
            waitFor(() -> server.chatSocket().messages().size() == 2);
            signIn("zhangsan");
            // as the chat's long-press menu 转发 opens it
            ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, new Intent(app(), ForwardActivity.class)
                    .putExtra("forwardMessage", message("lisi", "zhangsan", "明早八点集合"))).setup().get();
            ViewGroup recent = forward.findViewById(R.id.rv_forward);
            waitFor(() -> row(recent, "李四") != null && row(recent, "王五") != null);
            // Multi-select is switched on first. After that, each row tap adds a pick, which is
            // why the label can reach a count of three.
            forward.findViewById(R.id.tv_forward_mode).performClick(); // 多选
            row(recent, "李四").performClick();
            row(recent, "王五").performClick();
            ((EditText) forward.findViewById(R.id.et_forward_search)).setText("计算机");
            // Search results go to a second list, rv_forward_search, apart from the recent list,
            // so the group is looked up and tapped there.
            ViewGroup found = forward.findViewById(R.id.rv_forward_search);
            waitFor(() -> row(found, "计算机学院交流群") != null);
            row(found, "计算机学院交流群").performClick();
            assertEquals("已选择:3", ((TextView) forward.findViewById(R.id.tv_forward_selected)).getText().toString());

            // review the picks and drop the group
            forward.findViewById(R.id.tv_forward_selected).performClick();
            // Robolectric records the started intent but does not launch it, so the review screen
            // is built by hand from that intent.
            Intent review = shadowOf(forward).getNextStartedActivity();
            ForwardSelectedActivity selected = Robolectric.buildActivity(ForwardSelectedActivity.class, review).setup().get();
            ViewGroup picks = selected.findViewById(R.id.rv_selected_forward);
            waitFor(() -> row(picks, "计算机学院交流群") != null);
            row(picks, "计算机学院交流群").findViewById(R.id.tv_selected_remove).performClick();
            selected.findViewById(R.id.tv_ture_select).performClick();
            // The review screen's result code and intent are handed back to the forward screen as
            // the system would on return. Only after this does the label drop to 2.
            shadowOf(forward).receiveResult(review, shadowOf(selected).getResultCode(), shadowOf(selected).getResultIntent());
            assertEquals("已选择:2", ((TextView) forward.findViewById(R.id.tv_forward_selected)).getText().toString());

            forward.findViewById(R.id.tv_forward_send).performClick();
            waitFor(() -> lisi.got("zhangsan", "明早八点集合") && wangwu.got("zhangsan", "明早八点集合"));
            waitFor(forward::isFinishing);
            assertEquals("已发送", ShadowToast.getTextOfLatestToast());
            // Every message the socket recorded is checked, which proves the dropped group G1001
            // received nothing.
            for (MessageProto.Model m : server.chatSocket().messages()) {
                assertFalse("not to the dropped group", m.getGroupId().equals("G1001"));
            }
        }
    }

    @Test
    public void mergedRecordIsSentAndOpensWithItsItems() throws Exception {
        try (ChatPeer wangwu = new ChatPeer(server, "wangwu")) {
            wangwu.sendText("zhangsan", "在吗");
            waitFor(() -> server.chatSocket().messages().size() == 1);
            signIn("zhangsan");
            // The stored own name is used in the record's title. With lisi as the other party, the
            // title checked below comes out as lisi和张三的聊天记录.
            SpTools.putString(app(), SpKey.MYNAME, "张三"); // as the user's own profile stored it
            // This format-7 message carries a JSON card for wangwu as its content. In the record
            // it appears as a row showing 王五 and, when tapped, starts an activity whose name extra
            // is wangwu.
            Message card = message("lisi", "zhangsan", "{\"userId\":\"wangwu\",\"xm\":\"王五\",\"avatar\":\"\"}");
            card.setFormat("7");
            // as the chat's multi-choice 合并转发 opens it
            ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, new Intent(app(), ForwardActivity.class)
                    .putExtra("forwardMessageList", (Serializable) Arrays.asList(message("lisi", "zhangsan", "周五交报告"),
                            message("zhangsan", "lisi", "收到，周四给你"), card))
                    .putExtra("mode", 1)).setup().get();
            ViewGroup recent = forward.findViewById(R.id.rv_forward);
            waitFor(() -> row(recent, "王五") != null);
            // In this mode, tapping a row raises a dialog, and its positive button sends the
            // record.
            row(recent, "王五").performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> wangwu.last("11") != null);

            // wangwu's chat opens the record as the chat screen does
            MessageProto.Model record = wangwu.last("11");
            // The record's content JSON gives the title, and its extra JSON gives the merge id.
            // Both are put into the intent that opens the detail screen.
            MergeContent content = new Gson().fromJson(record.getContent(), MergeContent.class);
            Intent open = new Intent(app(), MergeDetailActivity.class)
                    .putExtra("mergeId", new Gson().fromJson(record.getExtra(), MergeExtra.class).getMergeId())
                    .putExtra("mergeTitle", content.getTittle());
            MergeDetailActivity detail = Robolectric.buildActivity(MergeDetailActivity.class, open).setup().get();
            ViewGroup items = detail.findViewById(R.id.rv_merge_detail);
            waitFor(() -> row(items, "周五交报告") != null && row(items, "收到，周四给你") != null);
            assertEquals("lisi和张三的聊天记录", ((TextView) detail.findViewById(R.id.tv_title_merge)).getText().toString());
            assertTrue(row(items, "李四") != null);
            waitFor(() -> row(items, "王五") != null); // the card, as a card
            // Tapping the card's content starts an activity with the card's userId as its name
            // extra.
            row(items, "王五").findViewById(R.id.history_content).performClick();
            assertEquals("wangwu", shadowOf(detail).getNextStartedActivity().getStringExtra("name"));
        }
    }
}
