/*
 * Drives the contact tab of the custom home screen to the signed-in user's group list, checks that
 * the list shows exactly one group, and follows a tap on that group into its chat. Each step
 * reaches the next screen through the one started before it. The chat is finally built from the
 * very Intent the list started, so the extras asserted are the ones the chat is given.
 */
package com.belsario.chat.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.modules.group.GroupListActivity;
import com.belsario.newszys.AppTest;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GroupListTest extends AppTest {

    @Test
    public void myGroupsListsTheGroupsAndOpensTheirChat() {
        RxSPTool.putString(app(), "customHome", "open"); // the chat tabs come with the custom home
        NewHomeActivity2 home = follow(logIn("10001", "zhangsan", "123456"), NewHomeActivity2.class);
        home.findViewById(com.belsario.newszys.R.id.iv_home_contact).performClick();
        // The group entry is looked up only once it exists, because it is not yet there when the
        // contact tab's click returns.
        waitFor(() -> home.findViewById(R.id.rl_my_group) != null);
        home.findViewById(R.id.rl_my_group).performClick();
        GroupListActivity groups = follow(home, GroupListActivity.class);
        RecyclerView rows = groups.findViewById(R.id.rv_my_group);
        waitFor(() -> row(rows, "计算机学院交流群") != null);
        assertEquals(1, rows.getChildCount());

        row(rows, "计算机学院交流群").findViewById(R.id.group_container).performClick();
        Intent open = shadowOf(groups).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra("chatType", 0));
        assertEquals("G1001", open.getStringExtra("toChatId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        waitFor(() -> ((TextView) chat.findViewById(R.id.tv_chat_name)).getText().toString().contains("计算机学院交流群"));
    }
}
