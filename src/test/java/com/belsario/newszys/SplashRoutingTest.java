/*
 * Checks where SplashActivity sends the user, judged by two stored values, hasLogin and
 * last_version. With no version or a different one stored, the launcher clears hasLogin, stores
 * 7.2.17 and opens login. With 7.2.17 stored and hasLogin set, it opens home. No server runs; each
 * test only creates the splash screen and reads the intent it started.
 */
package com.belsario.newszys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.belsario.newszys.mvp.ui.activity.LoginActivity;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.belsario.newszys.mvp.ui.activity.SplashActivity;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher's routing from the stored flags. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    /**
     * Only create is run. The splash screen must already be finishing after it, and the intent it
     * started is returned for the caller to check.
     */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunResetsLoginStoresVersionAndOpensLogin() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        RxSPTool.putBoolean(app, "hasLogin", true);
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        // hasLogin was set to true before launch, so this proves the first run clears it.
        assertFalse(RxSPTool.getBoolean(app, "hasLogin"));
        assertEquals("7.2.17", RxSPTool.getString(app, "last_version"));
    }

    @Test
    public void loggedInOpensHome() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        RxSPTool.putString(app, "last_version", "7.2.17");
        RxSPTool.putBoolean(app, "hasLogin", true);
        assertEquals(NewHomeActivity2.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void olderStoredVersionForcesNewLogin() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // 7.2.9 differs from the current 7.2.17, so login opens despite hasLogin being true, and
        // the stored version is rewritten to 7.2.17.
        RxSPTool.putString(app, "last_version", "7.2.9");
        RxSPTool.putBoolean(app, "hasLogin", true);
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("7.2.17", RxSPTool.getString(app, "last_version"));
    }
}
