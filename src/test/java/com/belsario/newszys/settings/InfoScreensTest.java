/*
 * Opens the guide, the phone brand notification menu with its help screen, and the background
 * behaviour screen directly under Robolectric, then checks their views, stored preferences and the
 * intents they send. Started activities are read back from each activity's shadow and are not
 * launched. System state such as the battery optimisation exemption is set on the shadow
 * PowerManager between taps.
 */
package com.belsario.newszys.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belsario.newszys.AppTest;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.ui.activity.GuideActivity;
import com.belsario.newszys.mvp.ui.activity.LocationSettingActivity;
import com.belsario.newszys.mvp.ui.activity.LoginActivity;
import com.belsario.newszys.mvp.ui.activity.NotificationDetailActivity;
import com.belsario.newszys.mvp.ui.activity.NotificationSetActivity;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The guide, the notification help and the background-behaviour settings (each from its own start). */
public class InfoScreensTest extends AppTest {

    @Test
    public void guideEntersLoginFromItsLastPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        View enter = guide.findViewById(R.id.btn_goto_main);
        // The guide has three pages, and the enter button stays invisible until the last one,
        // index 2, is current.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        // Entering stores isFirstLaunch as the string false before login is started.
        assertEquals("false", RxSPTool.getString(app(), "isFirstLaunch"));
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void brandMenuOpensHelpScaledByFontSetting() {
        NotificationSetActivity brands = Robolectric.buildActivity(NotificationSetActivity.class).setup().get();
        brands.findViewById(R.id.rl_xiaomi).performClick();
        Intent next = shadowOf(brands).getNextStartedActivity();
        // The rl_xiaomi row passes 3 as the phone extra, and that intent is reused to build the
        // help screen.
        assertEquals(3, next.getIntExtra("phone", 0));
        // The font factor is stored before the help screen is built, so it is in effect during
        // setup.
        RxSPTool.putFloat(app(), "appTextSize", 1.4f);
        NotificationDetailActivity help = Robolectric.buildActivity(NotificationDetailActivity.class, next).setup().get();
        // Expected size: 16sp times 1.4 is 22.4sp, turned into pixels with the same display
        // metrics the view uses.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16 * 1.4f, app().getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) help.findViewById(R.id.tv_noti_2)).getTextSize(), 0.01);
    }

    @Test
    public void backgroundRowsAskForExemptionAndOpenAppDetails() {
        LocationSettingActivity location = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        location.findViewById(R.id.rl_item_1).performClick();
        Intent exempt = shadowOf(location).getNextStartedActivity();
        // While the app is not exempt, the first tap asks to ignore battery optimisations for this
        // package's URI.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, exempt.getAction());
        assertEquals("package:" + app().getPackageName(), exempt.getDataString());
        // Once the shadow PowerManager reports the package exempt, the same row shows a toast
        // instead.
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app().getPackageName(), true);
        location.findViewById(R.id.rl_item_1).performClick();
        assertEquals("已开启后台运行", ShadowToast.getTextOfLatestToast());

        location.findViewById(R.id.rl_item_2).performClick();
        // The second row both shows a toast and opens the app's details settings page.
        assertEquals("请将定位权限设置为始终允许", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(location).getNextStartedActivity().getAction());
    }
}
