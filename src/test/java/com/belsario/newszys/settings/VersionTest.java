/*
 * Covers the version check screen: asking the server for a newer version, the update dialog, the
 * notification prompt that can come before it, the download and install through
 * DownLoadAppService, and the version history list. Tests either arrive through settings using the
 * SettingsTest helpers, or open VersionCheckActivity directly after versionCheck stores a school
 * id, since the server answers per school. The shared server data is edited in place to make a
 * version older or missing, or to add and remove history entries, before the screen asks again.
 * shows searches the view tree recursively and counts only TextViews that are shown.
 */
package com.belsario.newszys.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsario.newszys.AppTest;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.ui.activity.SettingActivity;
import com.belsario.newszys.mvp.ui.activity.VersionCheckActivity;
import com.belsario.newszys.mvp.ui.activity.VersionIntroduceActivity;
import com.belsario.newszys.utils.service.DownLoadAppService;
import com.belsario.newszys.utils.widget.UpdateDialog;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Checking for a new version (from settings), the download and install, the version history. */
public class VersionTest extends AppTest {

    /** Whether a shown TextView under root reads text. */
    static boolean shows(View root, String text) {
        // isShown needs the view and all its ancestors to be visible, so hidden rows with the same
        // text don't match.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return true;
        // The loop condition checks instanceof ViewGroup on every pass, so a leaf view ends the
        // loop before any cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    static VersionCheckActivity versionCheck(String schoolId) {
        // The school id is stored before the screen is built, so it is in place while the screen
        // sets up.
        RxSPTool.putString(app(), "schoolId", schoolId);
        return Robolectric.buildActivity(VersionCheckActivity.class).setup().get();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        SettingActivity settings = SettingsTest.openSettings("10002", "lisi", "abc123");
        SettingsTest.tapRow(settings, "版本检测");
        VersionCheckActivity check = follow(settings, VersionCheckActivity.class);
        // The dialog shown before the tap is remembered so that an earlier dialog can't satisfy
        // the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        check.findViewById(R.id.rl_check_new_version).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("V7.3.0升级提示", ((TextView) update.findViewById(R.id.tv_update_title)).getText().toString());

        // Both permissions are granted on the application shadow before update is tapped, and the
        // tap then starts the download service.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        update.findViewById(R.id.btn_update).performClick();
        waitFor(() -> !update.isShowing());
        // The service is only recorded as started, so the test builds it with the same intent and
        // runs it by hand.
        Intent download = shadowOf(app()).getNextStartedService();
        assertTrue(download.getStringExtra("download_url").endsWith("platform/download/newszys-7.3.0.apk"));
        // startCommand with flags 0 and start id 1 runs the download against the stub server.
        Robolectric.buildService(DownLoadAppService.class, download).create().startCommand(0, 1);
        // UpdateEvent: the unknown-sources permission is asked, then the installer opens on the file
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent ask = shadowOf(check).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.getAction());
        // A RESULT_OK reply to the unknown sources request is followed at once by the installer
        // intent.
        shadowOf(check).receiveResult(ask, Activity.RESULT_OK, null);
        Intent install = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.belsario.newszys.fileProvider", install.getData().getAuthority());
        // The file is found by the URI's last path segment in the app's external Downloads folder,
        // and it must hold the stub server's body for the requested path.
        File apk = new File(app().getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), install.getData().getLastPathSegment());
        assertEquals("stub apk download/newszys-7.3.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void notificationsOffAreAskedForBeforeTheUpdateDialog() {
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, the check shows an RxDialogSureCancel first, and its sure button
        // opens the notification settings.
        shadowOf(notifications).setNotificationsEnabled(false);
        VersionCheckActivity check = versionCheck("10002");
        check.findViewById(R.id.rl_check_new_version).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RxDialogSureCancel);
        ((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getSureView().performClick();
        Intent ask = shadowOf(check).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, ask.getAction());
        // Notifications are turned on before the result returns; even a RESULT_CANCELED result
        // then leads to the update dialog.
        shadowOf(notifications).setNotificationsEnabled(true);
        shadowOf(check).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void olderVersionIsLatestAndMissingOneIsReported() {
        // The server's current version for 10002 is lowered to V7.1.0, which the app reports as
        // already the latest.
        server.data().versions.get("10002").getAsJsonObject("current").addProperty("currentVersion", "V7.1.0");
        versionCheck("10002").findViewById(R.id.rl_check_new_version).performClick();
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toast history keeps the first message from satisfying the next wait.
        ShadowToast.reset();
        // Without an entry for 10003, the check reports empty data instead.
        server.data().versions.remove("10003");
        versionCheck("10003").findViewById(R.id.rl_check_new_version).performClick();
        waitFor(() -> "数据获取为空".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyListsVersionsOrShowsEmpty() {
        VersionCheckActivity check = versionCheck("10002");
        check.findViewById(R.id.rl_function_introduction).performClick();
        VersionIntroduceActivity history = follow(check, VersionIntroduceActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_version_list);
        // The history of school 10002 gives two rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        RxSPTool.putString(app(), "schoolId", "10003");
        VersionIntroduceActivity empty = Robolectric.buildActivity(VersionIntroduceActivity.class).setup().get();
        RecyclerView none = empty.findViewById(R.id.rv_version_list);
        // An empty history still gives one child, the empty view reading 暂无数据.
        waitFor(() -> none.getChildCount() == 1 && shows(none, "暂无数据"));
        // a version appears on the server: pulling down shows it
        JsonObject v = new JsonObject();
        v.addProperty("ver", "V7.2.17");
        v.addProperty("content", "修复已知问题");
        server.data().versions.get("10003").getAsJsonArray("history").add(v);
        ((SmartRefreshLayout) empty.findViewById(R.id.smart_refresh)).autoRefresh();
        waitFor(() -> shows(none, "V7.2.17版本") && !shows(none, "暂无数据"));
        // and goes again: the list empties
        server.data().versions.get("10003").getAsJsonArray("history").remove(0);
        ((SmartRefreshLayout) empty.findViewById(R.id.smart_refresh)).autoRefresh();
        waitFor(() -> shows(none, "暂无数据") && !shows(none, "V7.2.17版本"));
    }
}
