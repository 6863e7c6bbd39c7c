package com.belsario.newszys.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belsario.newszys.AppTest;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.ui.activity.CommonWebActivity;
import com.belsario.newszys.mvp.ui.activity.DialogWebActivity;
import com.belsario.newszys.mvp.ui.activity.SimpleWebActivity;
import com.belsario.newszys.utils.widget.X5WebView;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The web screens: the common one (share, collect), the collect dialog, the local pages. */
public class WebScreensTest extends AppTest {

    @Test
    public void commonWebSharesAndCollectsThroughTheDialog() {
        // as the home page's openWebWithFlag opens it
        Intent intent = new Intent(app(), CommonWebActivity.class).putExtra("web_tile", "通知公告")
                .putExtra("web_url", server.baseUrl() + "school/page/index").putExtra("web_share", "1")
                .putExtra("web_collection", "1").putExtra("web_collection_id", "c-1");
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        assertEquals("通知公告", ((TextView) web.findViewById(R.id.tv_common_web_title)).getText().toString());
        assertEquals(server.baseUrl() + "school/page/index", ((X5WebView) web.findViewById(R.id.common_web_view)).getUrl());
        // The share click ends in this toast text, which the OnekeyShare stub's show() makes
        // because no share component exists in tests.
        web.findViewById(R.id.iv_common_web_share).performClick();
        assertEquals("未安装分享组件", ShadowToast.getTextOfLatestToast());

        web.findViewById(R.id.iv_common_web_collection).performClick();
        Intent collect = shadowOf(web).getNextStartedActivity();
        assertEquals("c-1", collect.getStringExtra("collectionId"));
        assertEquals("通知公告", collect.getStringExtra("collectionTitle"));
        // The dialog builds its page URL from this stored base, so it must be stored before the
        // dialog is built. The URL checked below is this base plus "/collect/bind".
        RxSPTool.putString(app(), "otherPageUrl", server.baseUrl() + "common");
        DialogWebActivity dialog = Robolectric.buildActivity(DialogWebActivity.class, collect).setup().get();
        X5WebView page = (X5WebView) ((android.view.ViewGroup) dialog.findViewById(R.id.dialog_web_container)).getChildAt(0);
        assertEquals(server.baseUrl() + "common/collect/bind", page.getUrl());
        // the page loads: the bar hides, and the collection is handed to the page
        android.webkit.WebView inner = (android.webkit.WebView) page.getView();
        // Robolectric's WebView loads nothing, so the chrome and page callbacks are invoked by
        // hand.
        shadowOf(inner).getWebChromeClient().onProgressChanged(inner, 100);
        assertEquals(View.GONE, dialog.findViewById(R.id.web_progress_bar).getVisibility());
        shadowOf(inner).getWebViewClient().onPageFinished(inner, page.getUrl());
        // Lets main-looper tasks posted with up to a two-second delay run. The collection call
        // shows up only after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The shadow reports the last URL loaded, so the javascript: call shows here. Only the id
        // and title are checked; the rest of the call is not.
        assertTrue(page.getUrl(), page.getUrl().startsWith("javascript:setCollection('c-1','通知公告','"));
                dialog.closeOriginWithMsg("收藏成功"); // the page's window.android call
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Hands the dialog's result back to the opener, which toasts the message the result
        // carries.
        shadowOf(web).receiveResult(collect, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The dialog is closed and destroyed before the two seconds elapse. The test passes if the
     * delayed work then runs without throwing.
     */
    @Test
    public void collectDialogClosedSoonAfterItsPageLoadsClosesQuietly() {
        RxSPTool.putString(app(), "otherPageUrl", server.baseUrl() + "common");
        ActivityController<DialogWebActivity> dialog = Robolectric.buildActivity(DialogWebActivity.class,
                new Intent(app(), DialogWebActivity.class).putExtra("collectionId", "c-1")).setup();
        X5WebView page = (X5WebView) ((android.view.ViewGroup) dialog.get().findViewById(R.id.dialog_web_container)).getChildAt(0);
        android.webkit.WebView inner = (android.webkit.WebView) page.getView();
        shadowOf(inner).getWebViewClient().onPageFinished(inner, page.getUrl());
        dialog.get().findViewById(R.id.iv_dialog_close).performClick();
        dialog.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void simpleWebShowsLocalPage() {
        Intent intent = new Intent(app(), SimpleWebActivity.class).putExtra("web_tile", "用户协议")
                .putExtra("web_url", "file:///android_asset/userProtocol.html");
        SimpleWebActivity web = Robolectric.buildActivity(SimpleWebActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.tv_simple_title)).getText().toString());
        assertEquals("file:///android_asset/userProtocol.html", ((X5WebView) web.findViewById(R.id.simple_webview)).getUrl());
        // The right-hand container acts as back: a click finishes the screen.
        web.findViewById(R.id.fl_right_container).performClick();
        assertTrue(web.isFinishing());
    }
}
