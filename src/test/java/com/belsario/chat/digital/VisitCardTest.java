/*
 * Tests the card a user sees of someone else, DigitalVisitDetailActivity, as lisi opening
 * zhangsan's card. Opening it records a visit that zhangsan's own card screen and visitor list
 * then show; the visitor can save the card to contacts, forward it into a chat and share it, each
 * checked by the intent started, the toast shown or the stub data. A card that did not load opens
 * nothing, and a card message pushed into a chat opens this screen when its bubble is tapped.
 */
package com.belsario.chat.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.CIMPushManager;
import com.belsario.chat.android.easeui.model.DigitalEntity;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.modules.contact.ForwardActivity;
import com.belsario.chat.android.easeui.modules.digital.DigitalCardInfoActivity;
import com.belsario.chat.android.easeui.modules.digital.DigitalMyVisitActivity;
import com.belsario.chat.android.easeui.modules.digital.DigitalVisitDetailActivity;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.model.proto.MessageProto;
import com.belsario.newszys.AppTest;
import com.belsario.stub.server.StubData;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class VisitCardTest extends AppTest {

    /**
     * The id has to name a TextView, or the cast fails.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** lisi opens zhangsan's card, as a tap on a card message does. */
    private DigitalVisitDetailActivity lisiViewsZhangsansCard() {
        signIn("lisi");
        DigitalVisitDetailActivity card = Robolectric.buildActivity(DigitalVisitDetailActivity.class,
                new Intent(app(), DigitalVisitDetailActivity.class).putExtra("visitId", "zhangsan")).setup().get();
        // Returns only once the name has arrived, so callers can check the other fields at once.
        waitFor(() -> "张三".equals(text(card, R.id.tv_digital_name)));
        return card;
    }

    @Test
    public void viewingACardCountsAsAVisitTheOwnerSees() {
        DigitalVisitDetailActivity card = lisiViewsZhangsansCard();
        assertEquals("学生会主席", text(card, R.id.tv_job));
        assertEquals("手机：13900000001", text(card, R.id.tv_my_info1));
        // Opening the card records exactly one visit in the stub data.
        waitFor(() -> server.data().digitalVisits.size() == 1);

        signIn("zhangsan");
        DigitalCardInfoActivity mine = Robolectric.buildActivity(DigitalCardInfoActivity.class).setup().get();
        waitFor(() -> "1".equals(text(mine, R.id.tv_visit_total)) && "李四".equals(text(mine, R.id.tv_visit_name)));
        // The visit counts for today too, since it was just made.
        assertEquals("1", text(mine, R.id.tv_visit_today));
        assertEquals("副教授", text(mine, R.id.tv_visit_job));
        mine.findViewById(R.id.rl_info_visit).performClick();
        DigitalMyVisitActivity visitors = follow(mine, DigitalMyVisitActivity.class);
        RecyclerView list = visitors.findViewById(R.id.rv_my_visit);
        waitFor(() -> row(list, "李四") != null);
        // getChildCount counts the rows laid out, here the one visitor.
        assertEquals(1, list.getChildCount());
        row(list, "李四").performClick();
        // Tapping a visitor opens that visitor's card, passed by visitId.
        assertEquals("lisi", shadowOf(visitors).getNextStartedActivity().getStringExtra("visitId"));
    }

    @Test
    public void visitorSavesForwardsAndSharesTheCard() {
        DigitalVisitDetailActivity card = lisiViewsZhangsansCard();
        assertEquals("存入通讯录", text(card, R.id.btn_edit_card));
        card.findViewById(R.id.btn_edit_card).performClick(); // asks for the contacts permission first
        // Request code 111 with PERMISSION_DENIED is passed in directly, as if the user refused.
        card.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("通讯录权限已拒绝", ShadowToast.getTextOfLatestToast());
        // With the permission granted, the next tap goes straight to the contacts insert.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        card.findViewById(R.id.btn_edit_card).performClick();
        Intent insert = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("张三", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        ArrayList<ContentValues> rows = insert.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
        // Phone and e-mail are checked through the text of the ContentValues list.
        assertTrue(rows.toString().contains("13900000001") && rows.toString().contains("zhangsan@example.edu.cn"));

        card.findViewById(R.id.btn_forward_chat).performClick();
        Intent forward = shadowOf(card).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        Message message = (Message) forward.getSerializableExtra("forwardMessage");
        assertEquals("9", message.getFormat());
        // As on the own card, the forwarded message has format "9" and a DigitalEntity whose gh is
        // zhangsan.
        assertEquals("zhangsan", new Gson().fromJson(message.getContent(), DigitalEntity.class).getGh());

        card.findViewById(R.id.btn_share_card).performClick();
        waitFor(() -> "未安装分享组件".equals(ShadowToast.getTextOfLatestToast()));
        // Sharing adds 1 to the shares count on zhangsan's card in the stub data, even though no
        // share component is present.
        assertEquals(1, server.data().digitalCards.get("zhangsan").get("shares").getAsInt());
    }

    @Test
    public void cardThatDidNotLoadIsNeitherSavedNorForwarded() {
        signIn("lisi");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        DigitalVisitDetailActivity card = Robolectric.buildActivity(DigitalVisitDetailActivity.class,
                new Intent(app(), DigitalVisitDetailActivity.class).putExtra("visitId", "zhaoliu")).setup().get(); // who has no card
        // Waits until OkGo has no running calls and idles the main looper, so the failed load has
        // been handled before the taps.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        card.findViewById(R.id.btn_edit_card).performClick();
        // Even with the permission granted nothing is inserted, and forwarding opens nothing
        // either.
        card.onRequestPermissionsResult(111, new String[]{Manifest.permission.WRITE_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        card.findViewById(R.id.btn_forward_chat).performClick();
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void cardForwardedIntoAChatOpensTheVisitScreenOnTap() {
        DigitalEntity shared = new DigitalEntity(); // zhangsan's card as his forward stores it
        shared.setGh("zhangsan");
        shared.setXm("张三");
        // The message is given to the server before lisi connects; format "9" with a DigitalEntity
        // in JSON makes it a card message.
        server.chatSocket().push(MessageProto.Model.newBuilder().setId("card-1")
                .setChatKey(StubData.privateChatKey("zhangsan", "lisi")).setMessageType("3").setMethod("3").setTitle("普通消息")
                .setGroupId("").setFormat("9").setContent(new Gson().toJson(shared)).setExtra("").setSender("zhangsan")
                .setReceiver("lisi").setTimestamp(System.currentTimeMillis()).build());
        signIn("lisi");
        // lisi is signed in first, so the connection binds as lisi, and the test waits for the
        // server to see him before opening the chat.
        CIMPushManager.connect(app());
        waitFor(() -> server.chatSocket().isOnline("lisi"));
        String chatKey = StubData.privateChatKey("zhangsan", "lisi");
        // chatType 3 with chatKey and conversationId set to the private key opens the private chat
        // with zhangsan.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app(), ChatActivity.class)
                .putExtra("toChatId", "zhangsan").putExtra("chatType", 3).putExtra("chatKey", chatKey)
                .putExtra("conversationId", chatKey).putExtra("historyId", chatKey).putExtra("jumpType", "1")).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_message_list);
        // The card bubble is found by this fixed text, not by the card's name.
        waitFor(() -> row(messages, "这是我的数字名片，请惠存") != null);
        // The tap goes to the bubble view inside the row.
        row(messages, "这是我的数字名片，请惠存").findViewById(R.id.bubble).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(DigitalVisitDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("zhangsan", open.getStringExtra("visitId"));
    }
}
