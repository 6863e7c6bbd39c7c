/*
 * Tests the switches on DigitalEditCardActivity that hide or show fields of the user's digital
 * card, and that a card opened by another user leaves the hidden fields out. A switch flips only
 * after the server has answered, so the tests wait on the text next to it rather than on the
 * switch. Fields already hidden come from the display object in the stub data's card.
 */
package com.belsario.chat.digital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belsario.chat.R;
import com.belsario.chat.android.easeui.modules.digital.DigitalEditCardActivity;
import com.belsario.chat.android.easeui.modules.digital.DigitalVisitDetailActivity;
import com.belsario.newszys.AppTest;
import com.github.iielse.switchbutton.SwitchView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EditCardTest extends AppTest {

    /**
     * The id has to name a TextView, or the cast fails.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void hiddenPhoneIsLeftOffTheCardOthersSee() {
        // dzyx "0" in display marks the e-mail as hidden, so sv2 is expected to start off.
        JsonObject hidden = new JsonObject(); // zhangsan hid his e-mail earlier
        hidden.addProperty("dzyx", "0");
        server.data().digitalCards.get("zhangsan").add("display", hidden);
        signIn("zhangsan");
        DigitalEditCardActivity edit = Robolectric.buildActivity(DigitalEditCardActivity.class).setup().get();
        SwitchView phone = edit.findViewById(R.id.sv1);
        // Both the phone text and the e-mail switch come from the server's reply, so the wait
        // needs the two before phone is checked.
        waitFor(() -> text(edit, R.id.tv_my_info1).equals("手机：13900000001") && !((SwitchView) edit.findViewById(R.id.sv2)).isOpened());
        assertTrue(phone.isOpened());
        phone.performClick();
        assertTrue(phone.isOpened()); // it moves when the server has answered
        waitFor(() -> "手机: 已隐藏".equals(text(edit, R.id.tv_my_info1)));
        // Once the reply is in, the phone text reads 已隐藏 and the switch is off.
        assertFalse(phone.isOpened());
        assertEquals("已隐藏", ShadowToast.getTextOfLatestToast());

        // lisi then opens zhangsan's card by visitId, as another user would.
        signIn("lisi");
        DigitalVisitDetailActivity card = Robolectric.buildActivity(DigitalVisitDetailActivity.class,
                new Intent(app(), DigitalVisitDetailActivity.class).putExtra("visitId", "zhangsan")).setup().get();
        waitFor(() -> "张三".equals(text(card, R.id.tv_digital_name)));
        // Both the hidden phone and the e-mail hidden earlier are gone from the card lisi sees,
        // while the job still shows.
        assertEquals(View.GONE, card.findViewById(R.id.ll_phone_container).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.rl_other1).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ll_email_container).getVisibility());
        assertEquals("学生会主席", text(card, R.id.tv_job));
    }

    @Test
    public void switchShowsTheServersStateAndTurnsBackOn() {
        signIn("lisi"); // lisi hides the office address
        DigitalEditCardActivity edit = Robolectric.buildActivity(DigitalEditCardActivity.class).setup().get();
        SwitchView address = edit.findViewById(R.id.sv3);
        // The switch starts off and the address reads 已隐藏, both taken from the server.
        waitFor(() -> !address.isOpened() && "地址: 已隐藏".equals(text(edit, R.id.tv_my_info3)));
        address.performClick();
        // One tap turns the address back on, and it then shows in full.
        waitFor(() -> "地址：理学楼502".equals(text(edit, R.id.tv_my_info3)));
        assertTrue(address.isOpened());
        assertEquals("已显示", ShadowToast.getTextOfLatestToast());
    }
}
