/*
 * Walks the app screen by screen from SplashActivity, for at most ten screens, with a StubServer
 * on the platform_url port. For each screen it lets the main looper run for about a second, prints
 * the class name and every visible non-empty text, then builds the activity that screen started.
 * The walk ends when a screen starts nothing or starts an intent with no component. The server is
 * stopped in finally even if building a screen throws. It asserts nothing; the printed lines are
 * its result.
 */
package com.belsario.newszys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsario.newszys.mvp.ui.activity.SplashActivity;
import com.belsario.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the app in its host (Robolectric) against the server stand-ins, from the
 * launcher on, following each activity that is started and printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(AppTest.platformPort());
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            for (int screen = 0; screen < 10 && activity != null; screen++) {
                // 50 rounds of idling with a 20 ms sleep give the network threads about one second
                // to answer before the screen is printed.
                for (int i = 0; i < 50; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                System.out.println("== " + activity.getClass().getSimpleName());
                print(activity.getWindow().getDecorView());
                Intent next = shadowOf(activity).getNextStartedActivity();
                // The next class is loaded from the component's class name, so an intent without a
                // component ends the walk.
                if (next == null || next.getComponent() == null) break;
                System.out.println("-> starts " + next.getComponent().getShortClassName());
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // The method returns before descending, so a hidden view's children are skipped even if
        // they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
