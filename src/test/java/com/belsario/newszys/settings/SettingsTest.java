/*
 * Checks the settings screen that home opens after a login: the rows each school gets, logout, and
 * the font size slider. openSettings and tapRow are package-level helpers that VersionTest also
 * calls, so changing them affects both classes. tapRow walks the adapter positions, scrolling each
 * into place so it has a holder, and clicks the first row whose label matches; it fails if no row
 * matches. Which rows appear depends on the school: 10001 gets all eight, 10002 the six without
 * the two optional rows.
 */
package com.belsario.newszys.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belsario.newszys.AppTest;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.ui.activity.BindSettingActivity;
import com.belsario.newszys.mvp.ui.activity.CommonWebActivity;
import com.belsario.newszys.mvp.ui.activity.CustomEditHomeActivity;
import com.belsario.newszys.mvp.ui.activity.LocationSettingActivity;
import com.belsario.newszys.mvp.ui.activity.LoginActivity;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.belsario.newszys.mvp.ui.activity.NotificationDetailActivity;
import com.belsario.newszys.mvp.ui.activity.SettingActivity;
import com.belsario.newszys.mvp.ui.activity.SplashActivity;
import com.belsario.newszys.mvp.ui.activity.TextSizeActivity;
import com.belsario.newszys.mvp.ui.activity.VersionCheckActivity;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings, opened from home: its rows, logout, the font size. */
public class SettingsTest extends AppTest {

    /** Logs in, opens home and taps its settings icon. */
    static SettingActivity openSettings(String school, String user, String password) {
        // Home is followed from the activity logIn returns, and its settings icon then starts
        // SettingActivity.
        NewHomeActivity2 home = follow(logIn(school, user, password), NewHomeActivity2.class);
        home.findViewById(R.id.iv_setting).performClick();
        return follow(home, SettingActivity.class);
    }

    /** Taps the settings row with this label. */
    static void tapRow(SettingActivity settings, String label) {
        RecyclerView list = settings.findViewById(R.id.setting_recycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            waitFor(() -> true);
            // The holder is looked up only after the scroll and a waitFor call; a position without
            // a holder is skipped.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && label.equals(((TextView) row.itemView.findViewById(R.id.tv_setting_item)).getText().toString())) {
                row.itemView.performClick();
                return;
            }
        }
        // Reached only when no row with a holder carried the label; the label goes into the
        // failure message.
        throw new AssertionError("no row " + label);
    }

    @Test
    public void eachRowOpensItsScreen() {
        // school 10001 has third-party binding and the custom layout
        SettingActivity settings = openSettings("10001", "lisi", "abc123");
        // Each label is paired with the activity its tap must start; the share and privacy rows
        // both open CommonWebActivity and differ only in their extras.
        Object[][] rows = {
                {"版本检测", VersionCheckActivity.class}, {"分享应用", CommonWebActivity.class},
                {"第三方账号绑定", BindSettingActivity.class}, {"自定义布局", CustomEditHomeActivity.class},
                {"字体大小", TextSizeActivity.class}, {"隐私政策", CommonWebActivity.class},
                {"通知设置", NotificationDetailActivity.class}, {"后台行为设置", LocationSettingActivity.class}};
        for (Object[] row : rows) {
            tapRow(settings, (String) row[0]);
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass sees
            // only the activity its own tap started.
            Intent next = shadowOf(settings).getNextStartedActivity();
            // The label is the assertion message, so a failure names the row.
            assertEquals(row[0].toString(), ((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            if ("分享应用".equals(row[0])) {
                assertEquals("https://portal.vendor.example:6643/public/pkg/download/10001", next.getStringExtra("web_url"));
                assertEquals("1", next.getStringExtra("web_share"));
            }
            if ("隐私政策".equals(row[0])) {
                assertEquals("file:///android_asset/privacyLife.html", next.getStringExtra("web_url"));
            }
        }
        // 10002 has neither optional row
        RecyclerView list = openSettings("10002", "lisi", "abc123").findViewById(R.id.setting_recycler);
        // Eight rows minus the two optional ones leaves six for school 10002.
        assertEquals(rows.length - 2, list.getAdapter().getItemCount());
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        SettingActivity settings = openSettings("10001", "zhangsan", "123456");
        // The chat socket must be online first, or the later offline check would pass even if
        // logout did nothing.
        waitFor(() -> server.chatSocket().isOnline("zhangsan"));
        settings.findViewById(R.id.tv_out_login).performClick();
        // Logout must clear hasLogin and the token before login is started.
        assertFalse(RxSPTool.getBoolean(app(), "hasLogin"));
        assertEquals("", RxSPTool.getString(app(), "token"));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The logout must also end the user's chat socket session on the server, which is awaited.
        waitFor(() -> !server.chatSocket().isOnline("zhangsan"));
    }

    @Test
    public void fontSizeIsStoredAndAppRestarts() {
        SettingActivity settings = openSettings("10002", "lisi", "abc123");
        tapRow(settings, "字体大小");
        TextSizeActivity textSize = follow(settings, TextSizeActivity.class);
        View slider = textSize.findViewById(R.id.font_resize_view);
        // drag to the largest grade
        long t = SystemClock.uptimeMillis();
        // A down and an up at the slider's right edge, at half its height, pick the largest grade
        // with no drag between them.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth(), slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, slider.getWidth(), slider.getHeight() / 2f, 0));
        textSize.findViewById(R.id.tv_change_done).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the change; the screen then finishes and the restart goes
        // through the splash screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(textSize::isFinishing);
        // The largest grade is stored as 7, together with a text factor of 1.4.
        assertEquals(7, RxSPTool.getInt(app(), "slideGrade"));
        assertEquals(1.4f, RxSPTool.getFloat(app(), "appTextSize"), 0.001);
        assertEquals(SplashActivity.class.getName(), shadowOf(textSize).getNextStartedActivity().getComponent().getClassName());
    }
}
