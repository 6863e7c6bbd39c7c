/*
 * Exercises the group details screen for G1001 as its leader: renaming the group, removing a
 * member, handing over leadership, and leaving. Every test starts from leaderDetails, which signs
 * in as zhangsan and waits until the details title counts three members. The shared detail field
 * holds that screen for the helpers. A change is made on a child screen, and back passes that
 * screen's result code to the details by hand. Each test then checks both the stub server's stored
 * group and what the details show.
 */
package com.belsario.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.modules.group.GroupDetailActivity;
import com.belsario.chat.android.easeui.modules.group.GroupEditActivity;
import com.belsario.chat.android.easeui.modules.group.NewGroupLeaderActivity;
import com.belsario.chat.android.easeui.modules.group.RemovePeopleActivity;
import com.belsario.newszys.AppTest;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The leader's changes from the group details: rename, remove members, hand over (and leave). */
public class GroupManageTest extends AppTest {

    /**
     * The details screen under test. leaderDetails sets it before any other helper or assertion
     * reads it.
     */
    private GroupDetailActivity detail;

    private void leaderDetails() {
        signIn("zhangsan");
        detail = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(app(), GroupDetailActivity.class).putExtra("name", "G1001")).setup().get();
        // The title's count of 3 shows that the member list has loaded; later counts, such as 2
        // after a removal, are read the same way through title.
        waitFor(() -> "聊天信息(3)".equals(title()));
    }

    private String title() {
        return ((TextView) detail.findViewById(R.id.tv_title_group)).getText().toString();
    }

    /** Hands the finished screen's result back to the details, as the system would. */
    private void back(Activity child) {
        waitFor(child::isFinishing);
        // The child's own Intent identifies the request being answered, and the result Intent is
        // null, so only the result code reaches the details.
        shadowOf(detail).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
    }

    @Test
    public void leaderRenamesTheGroupButNotToAnEmptyName() {
        leaderDetails();
        detail.findViewById(R.id.rl_group_name).performClick();
        GroupEditActivity edit = follow(detail, GroupEditActivity.class);
        EditText name = edit.findViewById(R.id.et_group_edit);
        assertEquals("计算机学院交流群", name.getText().toString());

        name.setText("");
        edit.findViewById(R.id.btn_group_modify).performClick();
        waitFor(() -> "群名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // An empty name only brings a toast and leaves the edit screen open, so the valid name
        // below is submitted from the same screen.
        assertFalse(edit.isFinishing());

        name.setText("计算机学院2021级");
        edit.findViewById(R.id.btn_group_modify).performClick();
        back(edit);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("计算机学院2021级", server.data().groups.get("G1001").get("name").getAsString());
        waitFor(() -> "计算机学院2021级".equals(((TextView) detail.findViewById(R.id.tv_name_group)).getText().toString()));
    }

    @Test
    public void leaderRemovesAMember() {
        leaderDetails();
        ((RecyclerView) detail.findViewById(R.id.rv_group_member)).getChildAt(4).performClick(); // the remove tile
        RemovePeopleActivity remove = follow(detail, RemovePeopleActivity.class);
        RecyclerView people = remove.findViewById(R.id.rv_selected_leader);
        assertEquals(2, people.getChildCount()); // everyone but the leader
        row(people, "王五").findViewById(R.id.group_content).performClick();
        remove.findViewById(R.id.tv_ture_select).performClick();
        back(remove);
        assertEquals("已移除1人", ShadowToast.getTextOfLatestToast());
        // Removing 王五 leaves the remaining members in their previous order, with the leader first.
        assertEquals(Arrays.asList("zhangsan", "lisi"), server.data().groupMembers("G1001"));
        waitFor(() -> "聊天信息(2)".equals(title()));
    }

    @Test
    public void leaderHandsOverLeadershipAndStaysAMember() {
        leaderDetails();
        detail.findViewById(R.id.rl_change_group).performClick();
        NewGroupLeaderActivity leader = follow(detail, NewGroupLeaderActivity.class);
        row(leader.findViewById(R.id.rv_selected_leader), "李四").findViewById(R.id.group_content).performClick();
        leader.findViewById(R.id.tv_ture_select).performClick();
        back(leader);
        assertEquals("lisi", server.data().groups.get("G1001").get("groupLeader").getAsString());
        // Once lisi leads, the hand-over entry is hidden for zhangsan. The member count of three
        // shows that handing over removes no one.
        waitFor(() -> !detail.findViewById(R.id.rl_change_group).isShown());
        assertEquals(3, server.data().groupMembers("G1001").size());
    }

    @Test
    public void leaderLeavingHandsOverFirstThenGoesHome() {
        leaderDetails();
        detail.findViewById(R.id.rl_out_group).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's queued work lets the confirm button's action start the
        // leader-choice screen before follow looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        NewGroupLeaderActivity leader = follow(detail, NewGroupLeaderActivity.class);
        // isExit is asserted only on this leaving path. The single choice that follows both
        // appoints 王五 and drops zhangsan from the members.
        assertTrue(leader.getIntent().getBooleanExtra("isExit", false));
        row(leader.findViewById(R.id.rv_selected_leader), "王五").findViewById(R.id.group_content).performClick();
        leader.findViewById(R.id.tv_ture_select).performClick();
        // No result is handed back to the details here. The leader screen finishes and itself
        // starts the home screen, which is NewHomeActivity and not NewHomeActivity2.
        waitFor(leader::isFinishing);
        assertEquals("委任成功", ShadowToast.getTextOfLatestToast());
        assertEquals("wangwu", server.data().groups.get("G1001").get("groupLeader").getAsString());
        assertEquals(Arrays.asList("lisi", "wangwu"), server.data().groupMembers("G1001"));
        assertEquals(NewHomeActivity.class.getName(), shadowOf(leader).getNextStartedActivity().getComponent().getClassName());
    }
}
