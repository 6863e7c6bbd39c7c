package com.belsario.chat.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.modules.contact.ContactDetailActivity;
import com.belsario.chat.android.easeui.modules.contact.NewFriendActivity;
import com.belsario.newszys.AppTest;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Contacts: friend requests, the organization tree, mass messages. */
public class ContactsTest extends AppTest {

    /** The first shown TextView under root whose text is exactly text, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void friendRequestIsAcceptedAndBothListsShowTheOther() {
        server.data().friendsOf("lisi").remove("zhangsan");
        server.data().friendsOf("zhangsan").remove("lisi");
        // lisi asks zhangsan from zhangsan's profile
        follow(logIn("10002", "lisi", "abc123"), NewHomeActivity2.class);
        ContactDetailActivity profile = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent(app(), ContactDetailActivity.class).putExtra("name", "zhangsan")).setup().get();
        View add = profile.findViewById(R.id.rl_add_friend);
        waitFor(() -> text(profile, "张三") != null && add.isShown());
        add.performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // zhangsan sees the request on the contacts tab and accepts it
        NewHomeActivity2 home = follow(logIn("10001", "zhangsan", "123456"), NewHomeActivity2.class);
        home.findViewById(com.belsario.newszys.R.id.iv_home_contact).performClick();
        TextView badge = home.findViewById(R.id.tv_unread_count);
        try { waitFor(() -> badge.isShown() && "2".equals(badge.getText().toString())); } catch (AssertionError e) {
            System.out.println("DBG title=" + ((TextView) home.findViewById(com.belsario.newszys.R.id.tv_title)).getText() + " badge=" + badge.getText() + " shown=" + badge.isShown() + " vis=" + badge.getVisibility()
                + " chatRestUrl=" + com.vondear.rxtool.RxSPTool.getString(app(), "chatRestUrl") + " token=" + com.vondear.rxtool.RxSPTool.getString(app(), "token") + " user=" + com.vondear.rxtool.RxSPTool.getString(app(), "userName"));
            for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) System.out.println("DBG frag " + f + " hidden=" + f.isHidden());
            try { java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.vondear.rxtool.RxSPTool.getString(app(), "chatRestUrl") + "api/message/getUserReceiveList").openConnection();
              c.setRequestMethod("POST"); c.setRequestProperty("Authorization", com.vondear.rxtool.RxSPTool.getString(app(), "token")); c.setDoOutput(true); c.getOutputStream().write("userId=zhangsan".getBytes());
              System.out.println("DBG resp " + new String(c.getInputStream().readAllBytes(), "UTF-8")); } catch (Exception x) { x.printStackTrace(System.out); }
            throw e; }
        home.findViewById(R.id.rl_new_friend).performClick();
        NewFriendActivity requests = follow(home, NewFriendActivity.class);
        waitFor(() -> text(requests, "李四") != null);
        ((View) text(requests, "李四").getParent()).findViewById(R.id.tv_agree).performClick();
        waitFor(() -> text(requests, "已同意") != null);
        assertEquals(Activity.RESULT_OK, shadowOf(requests).getResultCode());
        shadowOf(home).receiveResult(requests.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> "1".equals(badge.getText().toString()) && text(home, "李四") != null);
        assertTrue(server.data().friendsOf("lisi").contains("zhangsan"));
    }
}
