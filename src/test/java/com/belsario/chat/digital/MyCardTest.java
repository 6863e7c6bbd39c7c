/*
 * Tests the user's own card screen, DigitalCardInfoActivity: its fields, visit statistics and the
 * copy, forward, share, edit and visitor actions. The first test seeds one visit from lisi, opens
 * the card through the home WebFragment's openBusinessCard, then works through each action in
 * turn, checking the toast, clipboard or started intent after each. The second test signs in a
 * user without a card and checks that copy and forward do nothing.
 */
package com.belsario.chat.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.model.DigitalEntity;
import com.belsario.chat.android.easeui.modules.contact.ForwardActivity;
import com.belsario.chat.android.easeui.modules.digital.DigitalCardInfoActivity;
import com.belsario.chat.android.easeui.modules.digital.DigitalEditCardActivity;
import com.belsario.chat.android.easeui.modules.digital.DigitalMyCardActivity;
import com.belsario.chat.android.easeui.modules.digital.DigitalMyVisitActivity;
import com.belsario.chat.android.model.Message;
import com.belsario.newszys.AppTest;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.belsario.newszys.mvp.ui.fragment.WebFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyCardTest extends AppTest {

    /**
     * The id has to name a TextView on the card, or the cast fails.
     */
    private static String text(DigitalCardInfoActivity card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view and returns the class name of the activity it started; each call takes that
     * intent off the queue, so calls in a row each see their own.
     */
    private static String next(DigitalCardInfoActivity card, int clicked) {
        card.findViewById(clicked).performClick();
        return shadowOf(card).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myCardFromTheWebPageShowsFieldsStatsAndActs() {
        JsonObject visit = new JsonObject(); // lisi looked at the card an hour ago
        visit.addProperty("bfwz", "zhangsan");
        visit.addProperty("fwz", "lisi");
        visit.addProperty("fwly", "ZFY");
        // 3 600 000 ms is 60 × 60 × 1000, one hour before now.
        visit.addProperty("time", System.currentTimeMillis() - 3_600_000);
        server.data().digitalVisits.add(visit);
        NewHomeActivity2 home = follow(logIn("10001", "zhangsan", "123456"), NewHomeActivity2.class);
        // openBusinessCard is called on the first WebFragment found; without one nothing opens and
        // the follow below fails.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebFragment) {
                ((WebFragment) f).openBusinessCard(); // the page's 名片 button, through the JS bridge
                break;
            }
        }
        DigitalCardInfoActivity card = follow(home, DigitalCardInfoActivity.class);
        waitFor(() -> "张三".equals(text(card, R.id.tv_digital_name)) && "李四".equals(text(card, R.id.tv_visit_name)));
        assertEquals("学生会主席", text(card, R.id.tv_job));
        assertEquals("计算机学院", text(card, R.id.tv_company));
        assertEquals("13900000001", text(card, R.id.tv_info_phone));
        assertEquals("zhangsan@example.edu.cn", text(card, R.id.tv_info_email));
        assertEquals("信息楼301", text(card, R.id.tv_info_location));
        // The visit total is waited on separately from the card fields; 1 matches the single visit
        // seeded above.
        waitFor(() -> "1".equals(text(card, R.id.tv_visit_total)));
        assertEquals("数学学院", text(card, R.id.tv_visit_company));
        // The share count is 0 before anything has been shared.
        assertEquals("0", text(card, R.id.tv_mp_count));

        card.findViewById(R.id.rl_copy_info).performClick();
        View copy = shadowOf(app()).getLatestPopupWindow().getContentView();
        // Boxes 3 to 6 are unchecked, so only name and phone are copied, one "label value" line
        // each.
        for (int box : new int[]{R.id.checkBox3, R.id.checkBox4, R.id.checkBox5, R.id.checkBox6}) ((CheckBox) copy.findViewById(box)).setChecked(false);
        copy.findViewById(R.id.button_copy_info).performClick();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("姓名 张三\n手机 13900000001\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        card.findViewById(R.id.rl_forward_digital).performClick();
        Intent forward = shadowOf(card).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        Message message = (Message) forward.getSerializableExtra("forwardMessage");
        // The forwarded message has format "9", and its content is a DigitalEntity in JSON whose
        // gh is the card owner.
        assertEquals("9", message.getFormat());
        assertEquals("zhangsan", new Gson().fromJson(message.getContent(), DigitalEntity.class).getGh());

        card.findViewById(R.id.rl_share_container).performClick();
        // Sharing shows the 未安装分享组件 toast in the test, and the share count still goes up to 1.
        waitFor(() -> "未安装分享组件".equals(ShadowToast.getTextOfLatestToast()) && "1".equals(text(card, R.id.tv_mp_count)));

        // next takes each started intent off the queue, so these two checks see only their own
        // clicks.
        assertEquals(DigitalEditCardActivity.class.getName(), next(card, R.id.rl_edit_card));
        assertEquals(DigitalMyVisitActivity.class.getName(), next(card, R.id.rl_info_visit));
        card.findViewById(R.id.rl_header_container).performClick();
        DigitalMyCardActivity page = follow(card, DigitalMyCardActivity.class);
        // The phone on DigitalMyCardActivity also comes from the server, so it is waited on.
        waitFor(() -> "13900000001".equals(((TextView) page.findViewById(R.id.tv_my_card_phone)).getText().toString()));
    }

    @Test
    public void copyAndForwardWaitUntilTheCardHasLoaded() {
        signIn("zhaoliu"); // who has no card
        DigitalCardInfoActivity card = Robolectric.buildActivity(DigitalCardInfoActivity.class).setup().get();
        // Waits until OkGo has no running calls, so the card request has finished, and then idles
        // the main looper so its callback runs before the taps.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        card.findViewById(R.id.rl_copy_info).performClick();
        card.findViewById(R.id.rl_forward_digital).performClick();
        // Neither the copy popup nor the forward screen has opened.
        assertNull(shadowOf(app()).getLatestPopupWindow());
        assertNull(shadowOf(card).getNextStartedActivity());
    }
}
