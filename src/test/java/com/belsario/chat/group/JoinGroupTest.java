/*
 * Follows a group link card from a chat into joining group G1001 as zhaoliu. cardFrom pushes the
 * card through the stub chat socket before zhaoliu signs in. tapCard then connects zhaoliu, opens
 * the private chat with the sharer, waits for the card as the chat's only message and taps it,
 * returning the join screen. The tests compare the stub server's member list: joining appends
 * zhaoliu, while a card from a sharer since removed from the group leaves the list unchanged.
 */
package com.belsario.chat.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.CIMPushManager;
import com.belsario.chat.android.easeui.model.GroupContentEntity;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.modules.group.JoinGroupActivity;
import com.belsario.chat.android.model.proto.MessageProto;
import com.belsario.newszys.AppTest;
import com.belsario.stub.server.StubData;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class JoinGroupTest extends AppTest {

    /** The group's link card as the group QR screen's share makes it, sent by {@code sharer} to zhaoliu. */
    private void cardFrom(String sharer, String sharerName) {
        // The fields match the link card that GroupQrCodeTest reads back, and the message format
        // "8" below is the one asserted for that card there.
        GroupContentEntity card = new GroupContentEntity();
        card.setGroupId("G1001");
        card.setName("计算机学院交流群");
        card.setAvatar("");
        card.setShareId(sharer);
        card.setTitle(sharerName + "邀请你加入群聊");
        card.setContent(sharerName + "邀请你加入群聊,点击进入查看详情");
        // The id is built from the sharer, and the chat key from the same StubData.privateChatKey
        // call that tapCard uses, so the card lands in the chat tapCard opens.
        server.chatSocket().push(MessageProto.Model.newBuilder().setId(sharer + "-card")
                .setChatKey(StubData.privateChatKey(sharer, "zhaoliu")).setMessageType("3").setMethod("3").setTitle("普通消息")
                .setGroupId("").setFormat("8").setContent(new Gson().toJson(card)).setExtra("").setSender(sharer)
                .setReceiver("zhaoliu").setTimestamp(System.currentTimeMillis()).build());
    }

    /** zhaoliu opens the chat with the sharer (as the conversation list does) and taps the card. */
    private JoinGroupActivity tapCard(String sharer) {
        signIn("zhaoliu");
        CIMPushManager.connect(app());
        // The chat is opened only after the stub socket lists zhaoliu as online.
        waitFor(() -> server.chatSocket().isOnline("zhaoliu"));
        String chatKey = StubData.privateChatKey(sharer, "zhaoliu");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app(), ChatActivity.class)
                .putExtra("toChatId", sharer).putExtra("chatType", 3).putExtra("chatKey", chatKey)
                .putExtra("conversationId", chatKey).putExtra("historyId", chatKey).putExtra("jumpType", "1")).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_message_list);
        // Exactly one row is expected, the pushed card, and its bubble is what gets clicked.
        waitFor(() -> messages.getChildCount() == 1);
        messages.getChildAt(0).findViewById(R.id.bubble).performClick();
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        return follow(chat, JoinGroupActivity.class);
    }

    @Test
    public void userJoinsTheGroupFromACardInAChat() {
        cardFrom("zhangsan", "张三");
        JoinGroupActivity join = tapCard("zhangsan");
        assertEquals("计算机学院交流群", ((TextView) join.findViewById(R.id.tv_join_name)).getText().toString());
        join.findViewById(R.id.btn_join_group).performClick();
        waitFor(() -> shadowOf(join).peekNextStartedActivity() != null);
        Intent chat = shadowOf(join).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(4, chat.getIntExtra("chatType", 0));
        assertEquals("G1001", chat.getStringExtra("toChatId"));
        // zhaoliu is appended after the three existing members.
        assertEquals(Arrays.asList("zhangsan", "lisi", "wangwu", "zhaoliu"), server.data().groupMembers("G1001"));
    }

    @Test
    public void cardOfSomeoneWhoLeftTheGroupNoLongerLetsIn() {
        cardFrom("wangwu", "王五");
        // Index 2 is wangwu, the third of zhangsan, lisi and wangwu. Because he is removed after
        // the card was sent, the card is still in the chat but its sharer is out of the group.
        server.data().groups.get("G1001").getAsJsonArray("members").remove(2); // wangwu left since
        JoinGroupActivity join = tapCard("wangwu");
        join.findViewById(R.id.btn_join_group).performClick();
        waitFor(() -> "入群失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("zhangsan", "lisi"), server.data().groupMembers("G1001"));
    }
}
