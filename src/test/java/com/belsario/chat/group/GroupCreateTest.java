/*
 * Robolectric tests of GroupCreateNewActivity for both creating a group and adding members to one.
 * Members are picked from friends, from a search or as whole departments, and the tests check the
 * cap on group size and the picks panel. The "type" extra is "0" for creating a group; with "1"
 * and a "groupId" the screen adds to that group. Several tests hold the lock on
 * server.data().friends so that contacts responses are delayed until the UI has moved on. They
 * then check that the screen neither closes nor breaks when the late answer lands.
 */
package com.belsario.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.modules.group.GroupCreateNewActivity;
import com.belsario.chat.android.easeui.modules.group.GroupDetailActivity;
import com.belsario.chat.android.easeui.modules.group.GroupListActivity;
import com.belsario.newszys.AppTest;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.belsario.newszys.mvp.ui.fragment.ChatListFragment;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class GroupCreateTest extends AppTest {

    @Test
    public void startGroupWithFriendAndSearchedColleagueAllThreeSeeIt() {
        RxSPTool.putString(app(), "customHome", "open"); // the chat tabs come with the custom home
        NewHomeActivity2 home = follow(logIn("10001", "zhangsan", "123456"), NewHomeActivity2.class);
        Fragment chats = null;
        // The last ChatListFragment among home's fragments is kept. If there is none, chats stays
        // null and the next line fails the test.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof ChatListFragment) chats = f;
        chats.getView().findViewById(R.id.tv_chat_create_group).performClick();
        GroupCreateNewActivity create = follow(home, GroupCreateNewActivity.class);

        // ll_yh_top opens the friends panel, where each row's group_content toggles that friend.
        create.findViewById(R.id.ll_yh_top).performClick();
        RecyclerView friends = create.findViewById(R.id.rv_single_contact);
        waitFor(() -> row(friends, "李四") != null);
        row(friends, "李四").findViewById(R.id.group_content).performClick();
        ((EditText) create.findViewById(R.id.et_search_all)).setText("王五");
        RecyclerView found = create.findViewById(R.id.rv_search_all);
        waitFor(() -> row(found, "王五") != null);
        // A search result is picked by tapping the row itself, not a group_content child as in the
        // friends list.
        row(found, "王五").performClick();
        create.findViewById(R.id.btn_done).performClick();
        waitFor(create::isFinishing);

        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The started chat is a group chat, chatType 4, unlike the 3 used for a private chat in
        // the chat-screen tests. The new group's id arrives in toChatId.
        assertEquals(4, chat.getIntExtra("chatType", 0));
        String groupId = chat.getStringExtra("toChatId");
        // The stub lists the creator first, then the picks in the order they were made.
        assertEquals(Arrays.asList("zhangsan", "lisi", "wangwu"), server.data().groupMembers(groupId));
        JsonObject group = server.data().groups.get(groupId);
        for (String user : new String[]{"zhangsan", "lisi", "wangwu"}) {
            // signIn changes the current user without going through the login screens. Each
            // member's group list must then show the new group by its stored name.
            signIn(user);
            GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
            RecyclerView rows = list.findViewById(R.id.rv_my_group);
            waitFor(() -> row(rows, group.get("name").getAsString()) != null);
        }
    }

    @Test
    public void addWholeDepartmentFromGroupDetailsReturnsAndShowsNewMember() {
        signIn("zhangsan");
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(app(), GroupDetailActivity.class).putExtra("name", "G1001")).setup().get();
        RecyclerView grid = detail.findViewById(R.id.rv_group_member);
        waitFor(() -> grid.getChildCount() == 5); // 3 members, add, remove
        // With 3 members the grid holds their tiles at 0 to 2, so index 3 is the add tile and
        // index 4 the remove tile.
        grid.getChildAt(3).performClick();
        GroupCreateNewActivity add = follow(detail, GroupCreateNewActivity.class);
        // When the screen is opened to add members, its title reads "选择联系人" rather than the
        // create-group title.
        assertEquals("选择联系人", ((TextView) add.findViewById(R.id.tv_create_group)).getText().toString());

        RecyclerView parts = add.findViewById(R.id.rv_list);
        waitFor(() -> {
            // RecyclerView keeps views only for rows near the screen. Scrolling to the last item
            // on each poll binds the departments at the end of the list so row can find them.
            parts.scrollToPosition(parts.getAdapter().getItemCount() - 1);
            return row(parts, "外国语学院(1)") != null;
        });
        // Tapping a department row picks all of its members. 外国语学院 has one member, zhaoliu.
        row(parts, "外国语学院(1)").performClick();
        add.findViewById(R.id.btn_done).performClick();
        waitFor(add::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("zhangsan", "lisi", "wangwu", "zhaoliu"), server.data().groupMembers("G1001"));

        // The add screen's result code is passed to the details screen, which reloads the member
        // grid and the member count in its title.
        shadowOf(detail).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        waitFor(() -> row(grid, "赵六") != null);
        assertEquals("聊天信息(4)", ((TextView) detail.findViewById(R.id.tv_title_group)).getText().toString());
    }

    @Test
    public void addingPastTheThousandMemberCapIsRefused() {
        // G1001 starts with 3 members, so adding 996 gives 999, one below the 1000 cap.
        for (int i = 1; i <= 996; i++) server.data().groups.get("G1001").getAsJsonArray("members").add("s" + i);
        signIn("zhangsan");
        GroupCreateNewActivity add = Robolectric.buildActivity(GroupCreateNewActivity.class, new Intent(app(), GroupCreateNewActivity.class)
                .putExtra("type", "1").putExtra("groupId", "G1001")).setup().get();
        TextView cap = add.findViewById(R.id.tv_show_select_tip);
        // The tip shows the remaining room: 1000 minus 999 gives 1.
        waitFor(() -> "最多选择1人".equals(cap.getText().toString()));
        RecyclerView parts = add.findViewById(R.id.rv_list);
        waitFor(() -> {
            parts.scrollToPosition(parts.getAdapter().getItemCount() - 1);
            return row(parts, "外国语学院(1)") != null && row(parts, "数学学院(1)") != null;
        });
        row(parts, "数学学院(1)").performClick();
        // 数学学院 has one member, which uses up the single free place. Adding 外国语学院 would go past
        // 1000, so that tap is refused with a toast.
        row(parts, "外国语学院(1)").performClick();
        assertEquals("群聊人数不能超过1000人", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.btn_done).performClick();
        // The member count stays at 999 and the screen stays open after Done.
        assertEquals(999, server.data().groupMembers("G1001").size());
        assertFalse(add.isFinishing());
        add.findViewById(R.id.rl_tip_container).performClick(); // the picks panel: its 清空 drops every pick
        TextView clear = add.findViewById(R.id.tv_result_sure);
        assertEquals("清空", clear.getText().toString());
        clear.performClick();
        // "已选择：" with nothing after it means no picks are left.
        assertEquals("已选择：", ((TextView) add.findViewById(R.id.tv_show_select)).getText().toString());
    }

    @Test
    public void picksPanelClosedBeforeTheDepartmentsArriveKeepsTheScreen() {
        signIn("zhangsan");
        GroupCreateNewActivity create;
        synchronized (server.data().friends) { // the contacts server answers only after the taps
            create = Robolectric.buildActivity(GroupCreateNewActivity.class,
                    new Intent(app(), GroupCreateNewActivity.class).putExtra("type", "0")).setup().get();
            // The panel is opened and closed while the departments request is still held back by
            // the lock.
            create.findViewById(R.id.rl_tip_container).performClick();
            create.findViewById(R.id.rl_tip_container).performClick();
        }
        // When the departments arrive after the lock is released, rv_list appears. The screen is
        // still alive and still builds its list.
        waitFor(() -> create.findViewById(R.id.rv_list) != null); // the departments
    }

    @Test
    public void levelLeftBeforeItsDepartmentsArriveClosesQuietly() {
        signIn("zhangsan");
        ActivityController<GroupCreateNewActivity> create = Robolectric.buildActivity(GroupCreateNewActivity.class,
                new Intent(app(), GroupCreateNewActivity.class).putExtra("type", "0")).setup();
        RecyclerView parts = create.get().findViewById(R.id.rv_list);
        // The test waits until the first level is shown and no request is running, so the only
        // request held back by the lock is the next level's.
        waitFor(() -> row(parts, "计算机学院(2)") != null
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        synchronized (server.data().friends) { // the level's departments are answered only after the user has left
            // rl_right_next opens the department's next level, which sends a contacts request.
            row(parts, "计算机学院(2)").findViewById(R.id.rl_right_next).performClick();
            // Idling here lets the screen send the level's request before the activity is
            // destroyed.
            shadowOf(Looper.getMainLooper()).idle();
            create.pause().stop().destroy();
        }
        // After the late answer has landed, idling runs its callback on the destroyed screen. The
        // test passes if nothing throws.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchTypedQuicklyShowsOnlyTheLastKeysResults() {
        signIn("zhangsan");
        GroupCreateNewActivity create = Robolectric.buildActivity(GroupCreateNewActivity.class,
                new Intent(app(), GroupCreateNewActivity.class).putExtra("type", "0")).setup().get();
        EditText search = create.findViewById(R.id.et_search_all);
        // Two texts are set back to back, so a search for "王" and a search for "王五" can both be in
        // flight.
        search.setText("王");
        search.setText("王五");
        RecyclerView found = create.findViewById(R.id.rv_search_all);
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        waitFor(() -> row(found, "王五") != null);
        // Only the last text's results are shown, which is a single row for 王五.
        assertEquals(1, found.getAdapter().getItemCount());
    }

    @Test
    public void friendPickedFromTheCachedListStaysPickedWhenTheListReloads() {
        RxSPTool.putString(app(), "customHome", "open");
        NewHomeActivity2 home = follow(logIn("10001", "zhangsan", "123456"), NewHomeActivity2.class);
        home.findViewById(com.belsario.newszys.R.id.iv_home_contact).performClick(); // it keeps the friends on file
        waitFor(() -> home.findViewById(R.id.rv) != null && row(home.findViewById(R.id.rv), "李四") != null);
        GroupCreateNewActivity create;
        RecyclerView friends;
        // The lock holds the friend-list reload back until the pick below has been made on rows
        // from the stored list.
        synchronized (server.data().friends) { // the friend list reloads only after the pick
            create = Robolectric.buildActivity(GroupCreateNewActivity.class,
                    new Intent(app(), GroupCreateNewActivity.class).putExtra("type", "0")).setup().get();
            create.findViewById(R.id.ll_yh_top).performClick();
            friends = create.findViewById(R.id.rv_single_contact);
            // The 李四 row appears while the reload is still held back, so it comes from the list
            // the contact tab stored.
            waitFor(() -> row(friends, "李四") != null);
            row(friends, "李四").findViewById(R.id.group_content).performClick();
        }
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        waitFor(() -> row(friends, "李四") != null);
        // After the reload has replaced the rows, tapping 李四 again removes the pick. This proves
        // the first pick carried over to the new list.
        row(friends, "李四").findViewById(R.id.group_content).performClick(); // unpicks
        assertEquals("已选择：", ((TextView) create.findViewById(R.id.tv_show_select)).getText().toString());
    }
}
