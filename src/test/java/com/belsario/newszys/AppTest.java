package com.belsario.newszys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.belsario.newszys.mvp.ui.activity.LoginActivity;
import com.vondear.rxtool.RxSPTool;

import com.belsario.stub.server.StubData;
import com.belsario.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the server stand-ins on this machine (the platform_url setting's port). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws ReflectiveOperationException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps each authority's folders in a static map, but every test has new app folders.
        Field fileProviderCache = FileProvider.class.getDeclaredField("sCache");
        fileProviderCache.setAccessible(true);
        ((Map<?, ?>) fileProviderCache.get(null)).clear();
        server = StubServer.start(platformPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The port of the platform_url setting, where the app expects the platform. */
    static int platformPort() {
        return Uri.parse(app().getString(R.string.platform_url)).getPort();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper and the network threads run until the condition holds (30 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs in through the real login screen, with the school chosen as the school list stores it; returns the
     * login screen, which has started home.
     */
    protected static LoginActivity logIn(String schoolId, String user, String password) {
        RxSPTool.putString(app(), "schoolId", schoolId);
        RxSPTool.putString(app(), "loginUrl", ""); // so that the wait below is for this school's answer
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> !RxSPTool.getString(app(), "loginUrl").isEmpty());
        ((EditText) login.findViewById(R.id.et_please_input_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_please_input_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        return login;
    }

    /** Creates and shows the activity that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertTrue("started " + next.getComponent(), expected.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The user signed in as a finished login leaves the chat (token, user name, chat REST, socket and school addresses), without the login screen. */
    protected void signIn(String user) {
        RxSPTool.putString(app(), "userName", user);
        RxSPTool.putString(app(), "token", server.data().issueToken(StubData.LOGIN, user));
        RxSPTool.putString(app(), "chatRestUrl", server.baseUrl() + "chat/");
        RxSPTool.putString(app(), "customSchoolYm", server.baseUrl() + "school");
        RxSPTool.putString(app(), "chatPreUrl", server.chatSocket().address());
    }

    /** The row (direct child of the list) that shows the text, or null. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
