/*
 * Robolectric tests that drive the contact screens against the stub server in server. Each test
 * logs users in, clicks views and polls with waitFor until the UI or server.data() reaches the
 * expected state. Robolectric does not pass activity results between activities, so results that a
 * device would deliver are handed over with receiveResult. Two tests hold the lock on
 * server.data().friends while an organization screen is torn down, so its contacts request
 * finishes after the screen is gone. The helpers profile, crumbs and back wrap three repeated
 * steps: opening a profile, reading the breadcrumb and pressing back.
 */
package com.belsario.chat.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.modules.contact.ContactDetailActivity;
import com.belsario.chat.android.easeui.modules.contact.ContactEditActivity;
import com.belsario.chat.android.easeui.modules.contact.ContactZZActivity;
import com.belsario.chat.android.easeui.modules.contact.CreateGroupAssistantActivity;
import com.belsario.chat.android.easeui.modules.contact.GroupAssistantSendActivity;
import com.belsario.chat.android.easeui.modules.contact.NewFriendActivity;
import com.belsario.chat.android.easeui.modules.contact.RecommondFriendActivity;
import com.belsario.chat.android.easeui.modules.contact.SendAssistantActivity;
import com.belsario.newszys.AppTest;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.belsario.newszys.mvp.ui.activity.SettingActivity;
import com.lzy.okgo.OkGo;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;

/** Contacts: friend requests, profiles, recommending a contact, the organization tree, mass messages. */
public class ContactsTest extends AppTest {

    @Test
    public void friendRequestIsAcceptedAndBothListsShowTheOther() {
        // The seed data has lisi and zhangsan as friends, which other tests in this document rely
        // on. Both directions are removed so that lisi's profile of zhangsan shows the add button
        // and accepting the request has a pair to rebuild.
        server.data().friendsOf("lisi").remove("zhangsan");
        server.data().friendsOf("zhangsan").remove("lisi");
        RxSPTool.putString(app(), "customHome", "open"); // the chat tabs come with the custom home
        // lisi asks zhangsan from zhangsan's profile
        NewHomeActivity2 lisiHome = follow(logIn("10001", "lisi", "abc123"), NewHomeActivity2.class);
        // Built directly after lisi's login, so the profile is seen from lisi's side.
        ContactDetailActivity profile = profile("zhangsan");
        View add = profile.findViewById(R.id.rl_add_friend);
        // Waiting for the loaded name as well as the button means the click happens only after the
        // profile data has arrived, not on a half-filled screen.
        waitFor(() -> add.isShown() && "张三".equals(((TextView) profile.findViewById(R.id.tv_username)).getText().toString()));
        add.performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // lisi logs out through settings before zhangsan logs in on the same app instance, so the
        // second login does not find a session already open.
        lisiHome.findViewById(com.belsario.newszys.R.id.iv_setting).performClick();
        follow(lisiHome, SettingActivity.class).findViewById(com.belsario.newszys.R.id.tv_out_login).performClick();

        // zhangsan sees the request on the contacts tab and accepts it
        NewHomeActivity2 home = follow(logIn("10001", "zhangsan", "123456"), NewHomeActivity2.class);
        home.findViewById(com.belsario.newszys.R.id.iv_home_contact).performClick();
        // The contact tab's views appear only after the tab is opened, so the test polls for the
        // badge to exist before it keeps a reference to it.
        waitFor(() -> home.findViewById(R.id.tv_unread_count) != null);
        TextView badge = home.findViewById(R.id.tv_unread_count);
        waitFor(() -> badge.isShown() && "2".equals(badge.getText().toString())); // lisi's and wangwu's
        home.findViewById(R.id.rl_new_friend).performClick();
        NewFriendActivity requests = follow(home, NewFriendActivity.class);
        RecyclerView rows = requests.findViewById(R.id.rv_new_friend);
        waitFor(() -> row(rows, "李四") != null);
        row(rows, "李四").findViewById(R.id.tv_agree).performClick();
        // The row is looked up again on every poll because the list may rebind after the agree.
        // tv_agree_refuse showing is the row's accepted state.
        waitFor(() -> row(rows, "李四") != null && row(rows, "李四").findViewById(R.id.tv_agree_refuse).isShown());
        // NewFriendActivity reports RESULT_OK after an accept. The test passes that result to home
        // by hand so home reloads its friend list.
        assertEquals(Activity.RESULT_OK, shadowOf(requests).getResultCode());
        shadowOf(home).receiveResult(requests.getIntent(), Activity.RESULT_OK, null);
        RecyclerView friends = home.findViewById(R.id.rv);
        // The badge drops from 2 to 1 because only wangwu's pending request is left. lisi must now
        // be a row in home's friend list.
        waitFor(() -> "1".equals(badge.getText().toString()) && row(friends, "李四") != null);
        assertTrue(server.data().friendsOf("lisi").contains("zhangsan"));
    }

    @Test
    public void organizationOpensTwoLevelsAndGoesBackByLevel() {
        RxSPTool.putString(app(), "customHome", "open");
        NewHomeActivity2 home = follow(logIn("10001", "zhangsan", "123456"), NewHomeActivity2.class);
        home.findViewById(com.belsario.newszys.R.id.iv_home_contact).performClick();
        waitFor(() -> home.findViewById(R.id.tv_zzjg_name) != null
                && "浙江示范大学".equals(((TextView) home.findViewById(R.id.tv_zzjg_name)).getText().toString()));
        home.findViewById(R.id.rl_my_zz).performClick();
        ContactZZActivity zz = follow(home, ContactZZActivity.class);
        // crumbs appends a space after each name, so "浙江示范大学 " means exactly one level. Department
        // rows carry their member count in brackets, as in "外国语学院(1)".
        waitFor(() -> crumbs(zz).equals("浙江示范大学 ") && row(zz.findViewById(R.id.rv_list), "外国语学院(1)") != null);
        row(zz.findViewById(R.id.rv_list), "计算机学院(2)").performClick();
        waitFor(() -> crumbs(zz).equals("浙江示范大学 计算机学院 ") && row(zz.findViewById(R.id.rv_list), "王五") != null);
        // A department with "(0)" still opens as a level, and the breadcrumb grows to three names.
        row(zz.findViewById(R.id.rv_list), "软件工程系(0)").performClick();
        waitFor(() -> crumbs(zz).equals("浙江示范大学 计算机学院 软件工程系 "));

        // At the third level, back steps up one level instead of closing the screen. The list must
        // then show 张三 from 计算机学院 again.
        back(zz);
        waitFor(() -> crumbs(zz).equals("浙江示范大学 计算机学院 ") && row(zz.findViewById(R.id.rv_list), "张三") != null);
        // Tapping a breadcrumb entry jumps straight to that level, skipping any in between.
        row(zz.findViewById(R.id.rv_parts), "浙江示范大学").performClick();
        waitFor(() -> crumbs(zz).equals("浙江示范大学 ") && row(zz.findViewById(R.id.rv_list), "数学学院(1)") != null);
        // At the top level there is no level left to pop, so back finishes the activity.
        back(zz);
        assertTrue(zz.isFinishing());
    }

    @Test
    public void massMessageReachesTwoFriendsAndShowsInTheHistory() {
        // zhangsan already has lisi as a friend in the seed data. Adding wangwu gives the picker
        // the two friends the test selects.
        server.data().befriend("zhangsan", "wangwu");
        logIn("10001", "zhangsan", "123456");
        // The history screen is built directly rather than followed from home, and it stays alive
        // so its list can be checked after the send.
        GroupAssistantSendActivity history = Robolectric.buildActivity(GroupAssistantSendActivity.class).setup().get();
        history.findViewById(R.id.btn_send_assistant).performClick();
        CreateGroupAssistantActivity pick = follow(history, CreateGroupAssistantActivity.class);
        RecyclerView friends = pick.findViewById(R.id.rv_ass_friend);
        waitFor(() -> row(friends, "李四") != null && row(friends, "王五") != null);
        row(friends, "李四").findViewById(R.id.group_content).performClick();
        row(friends, "王五").findViewById(R.id.group_content).performClick();
        pick.findViewById(R.id.tv_next_ass).performClick();
        SendAssistantActivity send = follow(pick, SendAssistantActivity.class);
        // The header counts the picks. The second line joins their display names with a comma, in
        // the order they were tapped.
        assertEquals("您将发消息给2个朋友", ((TextView) send.findViewById(R.id.tv_name_tip)).getText().toString());
        assertEquals("李四,王五", ((TextView) send.findViewById(R.id.tv_name_send)).getText().toString());

        EditText input = send.findViewById(R.id.et_chat_input);
        input.setText("   "); // a blank text is not sent
        send.findViewById(R.id.btn_chat_send).performClick();
        assertFalse(send.isFinishing());
        // getOrDefault is used because zhangsan may have no entry in assistantSends until a first
        // send creates one.
        assertTrue(server.data().assistantSends.getOrDefault("zhangsan", new ArrayList<>()).isEmpty());
        input.setText("明天九点开班会");
        send.findViewById(R.id.btn_chat_send).performClick();
        // A send that succeeds finishes SendAssistantActivity. The toast then reports the number
        // of recipients.
        waitFor(send::isFinishing);
        assertEquals("已发送给2位朋友", ShadowToast.getTextOfLatestToast());
        for (String friend : new String[]{"lisi", "wangwu"}) {
            // Neither friend is connected, so each message waits in that friend's offline queue,
            // and get(0) is the only one there.
            assertEquals("明天九点开班会", server.chatSocket().offline(friend).get(0).getContent());
        }
        RecyclerView sent = history.findViewById(R.id.rv_ass_list);
        waitFor(() -> row(sent, "明天九点开班会") != null);
        // The history row reports its recipient count. getChildAt(0) is the single row the send
        // created.
        assertEquals("2位接收者", ((TextView) sent.getChildAt(0).findViewById(R.id.tv_tip_receiver_num)).getText().toString());

        history.findViewById(R.id.tv_clear_ass).performClick();
        // android.R.id.button1 is the dialog's positive button, which confirms the clear.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> sent.getChildCount() == 0);
        // get is safe here because the send above created zhangsan's entry. After the clear that
        // entry is an empty list.
        assertTrue(server.data().assistantSends.get("zhangsan").isEmpty());
    }

    @Test
    public void profilePinsAndMutesAFriendAndEditsOwnPhone() {
        logIn("10001", "zhangsan", "123456");
        ContactDetailActivity friend = profile("lisi");
        waitFor(() -> friend.findViewById(R.id.rl_send_msg).isShown());
        friend.findViewById(R.id.iv_chat_top).performClick();
        friend.findViewById(R.id.iv_chat_disturb).performClick();
        // The stub keys both the pin set and the mute set by the acting user. Each entry is the
        // friend's name, then a colon, then the user's own name.
        waitFor(() -> server.data().chatTops.getOrDefault("zhangsan", new HashSet<>()).contains("lisi:zhangsan")
                && server.data().chatDisturbs.getOrDefault("zhangsan", new HashSet<>()).contains("lisi:zhangsan"));

        ContactDetailActivity own = profile("zhangsan");
        TextView phone = own.findViewById(R.id.tv_phone);
        waitFor(() -> "13900000001".equals(phone.getText().toString()));
        // On one's own profile neither the add button nor the send-message button is shown.
        assertFalse(own.findViewById(R.id.rl_add_friend).isShown() || own.findViewById(R.id.rl_send_msg).isShown());
        own.findViewById(R.id.iv_detail_more).performClick();
        ContactEditActivity edit = follow(own, ContactEditActivity.class);
        ((EditText) edit.findViewById(R.id.et_edit_phone)).setText("1391111");
        edit.findViewById(R.id.tv_edit_save).performClick();
        waitFor(edit::isFinishing);
        // ContactEditActivity's result code and intent are passed back so the profile reloads and
        // shows the new phone.
        shadowOf(own).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> "1391111".equals(phone.getText().toString()));
        // The stub stores the phone in the user's JSON under the key "sjhm".
        assertEquals("1391111", server.data().users.get("zhangsan").get("sjhm").getAsString());
    }

    @Test
    public void recommendingAFriendToAGroupOpensItsChatWithTheCard() {
        logIn("10001", "zhangsan", "123456");
        ContactDetailActivity friend = profile("lisi");
        waitFor(() -> friend.findViewById(R.id.iv_detail_more).isShown());
        friend.findViewById(R.id.iv_detail_more).performClick();
        // The more button opens a popup window, not an activity, so the menu item is reached
        // through the app shadow's latest popup.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_recommend_friend).performClick();
        RecommondFriendActivity pick = follow(friend, RecommondFriendActivity.class);
        RecyclerView chats = pick.findViewById(R.id.rv_choose_chat);
        waitFor(() -> row(chats, "计算机学院交流群") != null);
        assertEquals(1, chats.getChildCount()); // lisi, the card, is no target
        row(chats, "计算机学院交流群").findViewById(R.id.group_container).performClick();
        follow(pick, ChatActivity.class);
        // Format "7" is the contact-card format, the same one the chat-screen tests seed. The card
        // sent to group G1001 must carry lisi's id.
        waitFor(() -> server.chatSocket().messages().stream().anyMatch(m -> "G1001".equals(m.getGroupId())
                && "7".equals(m.getFormat()) && m.getContent().contains("lisi")));
    }

    @Test
    public void organizationShowsOneTreeAfterTheScreenIsRecreated() {
        logIn("10001", "zhangsan", "123456");
        // bmdm "0" with the school's name in bmmc opens the tree at its top level, as home's
        // organization entry does.
        ActivityController<ContactZZActivity> zz = Robolectric.buildActivity(ContactZZActivity.class,
                new Intent(app(), ContactZZActivity.class).putExtra("bmdm", "0").putExtra("bmmc", "浙江示范大学")).setup();
        waitFor(() -> row(zz.get().findViewById(R.id.rv_list), "外国语学院(1)") != null);
        zz.recreate(); // as a rotation does
        waitFor(() -> row(zz.get().findViewById(R.id.rv_list), "外国语学院(1)") != null);
        // After recreate, rl_main must hold a single child, so the tree was not added a second
        // time on top of the restored one.
        assertEquals(1, ((ViewGroup) zz.get().findViewById(R.id.rl_main)).getChildCount());
    }

    @Test
    public void organizationLeftBeforeItsDepartmentsArriveClosesQuietly() {
        logIn("10001", "zhangsan", "123456");
        synchronized (server.data().friends) { // the contacts server answers only after the user has left
            Robolectric.buildActivity(ContactZZActivity.class, new Intent(app(), ContactZZActivity.class)
                    .putExtra("bmdm", "0").putExtra("bmmc", "浙江示范大学")).setup().pause().stop().destroy();
        }
        // Once OkGo has no running calls, the delayed answer has come back. Idling the main looper
        // then runs its callback against the destroyed activity, and the test passes if nothing
        // throws.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recommendPickerStaysOpenWhenTheGroupListIsAnErrorPage() {
        signIn("zhangsan");
        // Every request under "portal" gets a 200 HTML page instead of JSON, so the group-list
        // response cannot be parsed as data.
        server.addHandler("portal", (path, ex) -> ex.send(200, "text/html; charset=utf-8", "<html>稍后再试</html>".getBytes(StandardCharsets.UTF_8)));
        // Setting chatRestUrl points the chat REST calls, including the group list, at that
        // handler.
        RxSPTool.putString(app(), "chatRestUrl", server.baseUrl() + "portal/");
        RecommondFriendActivity pick = Robolectric.buildActivity(RecommondFriendActivity.class,
                new Intent(app(), RecommondFriendActivity.class).putExtra("targetId", "lisi")).setup().get();
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed load the picker stays open and its chat list stays empty.
        assertFalse(pick.isFinishing());
        assertEquals(0, ((RecyclerView) pick.findViewById(R.id.rv_choose_chat)).getChildCount());
    }

    /**
     * Opens ContactDetailActivity for the given user name as the logged-in user. The same call
     * serves both a friend's profile and one's own.
     */
    private static ContactDetailActivity profile(String user) {
        return Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent(app(), ContactDetailActivity.class).putExtra("name", user)).setup().get();
    }

    /** The breadcrumb's names, each followed by a space. */
    private static String crumbs(Activity activity) {
        StringBuilder names = new StringBuilder();
        ViewGroup parts = activity.findViewById(R.id.rv_parts);
        // The null check returns an empty string while the breadcrumb view does not exist yet, so
        // waitFor keeps polling instead of failing.
        for (int i = 0; parts != null && i < parts.getChildCount(); i++) {
            names.append(((TextView) parts.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(' ');
        }
        return names.toString();
    }

    /** A press of the back key. */
    private static void back(Activity activity) {
        // Both key-down and key-up are sent, as a real key press does. Idling afterwards runs
        // anything the back handling posted before the caller asserts.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
