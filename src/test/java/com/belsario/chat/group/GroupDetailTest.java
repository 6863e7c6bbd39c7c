/*
 * Tests the group details and members screens for group G1001, whose stub members are zhangsan,
 * lisi and wangwu, with zhangsan shown the leader's controls. details signs a user in, opens
 * GroupDetailActivity and waits for the member count in the title. Other users' actions are sent
 * through post as plain HTTP requests to the stub chat server, which pushes the change to the
 * connected app. The tests cover pinning, muting, the QR code and history screens, leaving,
 * dissolving, renaming, a large group and taps made before the details arrive.
 */
package com.belsario.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.CIMPushManager;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.modules.conversation.NewSearchLocalActivity;
import com.belsario.chat.android.easeui.modules.group.GroupDetailActivity;
import com.belsario.chat.android.easeui.modules.group.GroupMembersActivity;
import com.belsario.chat.android.easeui.modules.group.GroupQrCodeActivity;
import com.belsario.newszys.AppTest;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.belsario.stub.server.StubData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

public class GroupDetailTest extends AppTest {

    /** The group details as the chat screen's "more" button opens them. */
    private GroupDetailActivity details(String user) {
        // The group is passed by its id under the extra "name".
        signIn(user);
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(app(), GroupDetailActivity.class).putExtra("name", "G1001")).setup().get();
        // The title starts with 聊天信息( only once the member count has loaded.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title_group)).getText().toString().startsWith("聊天信息("));
        return detail;
    }

    @Test
    public void leaderSeesMembersPinsMutesOpensQrAndHistoryAndSeesAMemberLeave() throws IOException {
        GroupDetailActivity detail = details("zhangsan");
        // Connecting lets the server push the later member change into the open screen.
        CIMPushManager.connect(app());
        waitFor(() -> server.chatSocket().isOnline("zhangsan"));
        RecyclerView grid = detail.findViewById(R.id.rv_group_member);
        assertEquals("聊天信息(3)", ((TextView) detail.findViewById(R.id.tv_title_group)).getText().toString());
        assertEquals("计算机学院交流群", ((TextView) detail.findViewById(R.id.tv_name_group)).getText().toString());
        for (String name : new String[]{"张三", "李四", "王五"}) assertTrue(name, row(grid, name) != null);
        // 3 members plus the add and remove tiles makes 5.
        assertEquals(5, grid.getChildCount()); // and the add and remove tiles
        assertTrue(detail.findViewById(R.id.rl_change_group).isShown());

        detail.findViewById(R.id.iv_chat_next).performClick();
        detail.findViewById(R.id.iv_chat_disturb).performClick();
        // getOrDefault with an empty set keeps the check false rather than failing until the user
        // has an entry.
        waitFor(() -> server.data().chatTops.getOrDefault("zhangsan", Collections.emptySet()).contains("G1001")
                && server.data().chatDisturbs.getOrDefault("zhangsan", Collections.emptySet()).contains("G1001"));

        detail.findViewById(R.id.rl_group_qrcode).performClick();
        Intent qr = shadowOf(detail).getNextStartedActivity();
        assertEquals(GroupQrCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("计算机学院交流群", qr.getStringExtra("groupName"));
        // The QR screen gets the group's name and its size of 3.
        assertEquals(3, qr.getIntExtra("groupSize", 0));
        detail.findViewById(R.id.rl_chat_record).performClick();
        Intent history = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewSearchLocalActivity.class.getName(), history.getComponent().getClassName());
        // History opens the local search screen for this group's chat key.
        assertEquals("G1001", history.getStringExtra("chatKey"));

        // lisi leaves on his phone: the server tells the members, and the open details follow
        post("lisi", "api/message/send", "messageType=4&method=5&groupId=G1001&sender=lisi");
        // The title goes from 聊天信息(3) to (2) when the server pushes lisi's leaving.
        waitFor(() -> "聊天信息(2)".equals(((TextView) detail.findViewById(R.id.tv_title_group)).getText().toString()));
        // lisi's tile is gone from the grid too.
        assertTrue(row(grid, "李四") == null);
    }

    @Test
    public void memberLeavesAfterConfirmingAndGoesHome() {
        GroupDetailActivity detail = details("wangwu");
        assertFalse(detail.findViewById(R.id.rl_exit_group).isShown()); // dissolving and handing over are the leader's
        assertFalse(detail.findViewById(R.id.rl_change_group).isShown());
        detail.findViewById(R.id.rl_group_name).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity()); // renaming is the leader's too
        // Leaving asks first; the confirm button of the latest dialog is clicked.
        detail.findViewById(R.id.rl_out_group).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes once the server has answered.
        waitFor(detail::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // wangwu is removed, and the remaining members keep their order.
        assertEquals(Arrays.asList("zhangsan", "lisi"), server.data().groupMembers("G1001"));
        // After leaving, the app returns to NewHomeActivity2.
        assertEquals(NewHomeActivity2.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leaderDissolvesAfterConfirmingAndGoesHome() {
        GroupDetailActivity detail = details("zhangsan");
        detail.findViewById(R.id.rl_exit_group).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals("解散成功", ShadowToast.getTextOfLatestToast());
        // Dissolving removes the group from the stub data.
        assertFalse(server.data().groups.containsKey("G1001"));
        assertEquals(NewHomeActivity2.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bigGroupShowsTheFirstMembersAndAllOnTheMembersScreen() {
        // Twenty members s1 to s20 are added to the three, making 23.
        for (int i = 1; i <= 20; i++) server.data().groups.get("G1001").getAsJsonArray("members").add("s" + i);
        GroupDetailActivity detail = details("zhangsan");
        assertEquals(20, ((RecyclerView) detail.findViewById(R.id.rv_group_member)).getAdapter().getItemCount()); // 18, add, remove
        detail.findViewById(R.id.rl_show_more).performClick();
        GroupMembersActivity all = follow(detail, GroupMembersActivity.class);
        RecyclerView grid = all.findViewById(R.id.rv_group_members);
        // The members screen shows all 23 members in its title.
        waitFor(() -> "聊天成员(23)".equals(((TextView) all.findViewById(R.id.tv_number_group)).getText().toString()));
        // 23 members plus the add and remove tiles makes 25.
        assertEquals(25, grid.getAdapter().getItemCount());
        row(grid, "李四").performClick();
        // Tapping a member opens a screen with that member's id under "name".
        assertEquals("lisi", shadowOf(all).getNextStartedActivity().getStringExtra("name"));
        all.findViewById(R.id.iv_group_member_back).performClick();
        // Going back from the members screen sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
    }

    @Test
    public void qrCodeTappedBeforeTheDetailsArriveOpensNothing() {
        signIn("zhangsan");
        GroupDetailActivity detail;
        // The activity is built and the tap made inside the block; moving the click out would let
        // the reply arrive first.
        synchronized (server.data().groups) { // the group server answers only after the tap
            detail = Robolectric.buildActivity(GroupDetailActivity.class,
                    new Intent(app(), GroupDetailActivity.class).putExtra("name", "G1001")).setup().get();
            detail.findViewById(R.id.rl_group_qrcode).performClick();
        }
        // With no details yet, the tap started nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void membersOfAGroupTheUserIsNoLongerInShowOnlyTheAddTile() {
        // zhaoliu is not in G1001, so the grid ends up holding only the add tile.
        signIn("zhaoliu");
        GroupMembersActivity all = Robolectric.buildActivity(GroupMembersActivity.class,
                new Intent(app(), GroupMembersActivity.class).putExtra("name", "G1001")).setup().get();
        RecyclerView grid = all.findViewById(R.id.rv_group_members);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
    }

    @Test
    public void memberSeesTheOpenChatRetitledWhenTheLeaderRenamesTheGroup() throws IOException {
        signIn("lisi");
        CIMPushManager.connect(app());
        waitFor(() -> server.chatSocket().isOnline("lisi"));
        // as the group list opens the chat
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app(), ChatActivity.class)
                .putExtra("toChatId", "G1001").putExtra("chatKey", "G1001").putExtra("chatType", 4)).setup().get();
        TextView title = chat.findViewById(R.id.tv_chat_name);
        // The title joins the group name with its member count, here 3.
        waitFor(() -> "计算机学院交流群(3)".equals(title.getText().toString()));

        // zhangsan renames the group through the server, which pushes the new name to lisi's open
        // chat.
        post("zhangsan", "api/message/saveUserforgroup", "groupId=G1001&name=计算机学院2021级"); // on his phone
        waitFor(() -> "计算机学院2021级(3)".equals(title.getText().toString()));
    }

    /** What another user's app sends to the chat server. */
    private void post(String user, String path, String form) throws IOException {
        // The request goes to the stub's chat path, and a token issued for user makes the server
        // take it as that user's.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "chat/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", server.data().issueToken(StubData.LOGIN, user));
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request and waits for the answer; an error status throws
        // IOException and fails the calling test.
        c.getInputStream().close();
    }
}
