package com.belsario.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.modules.group.GroupCreateNewActivity;
import com.belsario.chat.android.easeui.modules.group.GroupListActivity;
import com.belsario.newszys.AppTest;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.belsario.newszys.mvp.ui.fragment.ChatListFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class GroupCreateTest extends AppTest {

    @Test
    public void startGroupWithFriendAndSearchedColleagueAllThreeSeeIt() {
        NewHomeActivity2 home = follow(logIn("10001", "zhangsan", "123456"), NewHomeActivity2.class);
        Fragment chats = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof ChatListFragment) chats = f;
        chats.getView().findViewById(R.id.tv_chat_create_group).performClick();
        GroupCreateNewActivity create = follow(home, GroupCreateNewActivity.class);

        create.findViewById(R.id.ll_yh_top).performClick();
        RecyclerView friends = create.findViewById(R.id.rv_single_contact);
        waitFor(() -> row(friends, "李四") != null);
        row(friends, "李四").findViewById(R.id.group_content).performClick();
        ((EditText) create.findViewById(R.id.et_search_all)).setText("王五");
        RecyclerView found = create.findViewById(R.id.rv_search_all);
        waitFor(() -> row(found, "王五") != null);
        row(found, "王五").performClick();
        create.findViewById(R.id.btn_done).performClick();
        waitFor(create::isFinishing);

        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(4, chat.getIntExtra("chatType", 0));
        String groupId = chat.getStringExtra("toChatId");
        assertEquals(Arrays.asList("zhangsan", "lisi", "wangwu"), server.data().groupMembers(groupId));
        JsonObject group = server.data().groups.get(groupId);
        for (String user : new String[]{"zhangsan", "lisi", "wangwu"}) {
            signIn(user);
            GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
            RecyclerView rows = list.findViewById(R.id.rv_my_group);
            waitFor(() -> row(rows, group.get("name").getAsString()) != null);
        }
    }
}
