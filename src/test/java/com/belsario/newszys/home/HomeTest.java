/*
 * Logs in through the real login screen against the stub server, then drives the home screens and
 * checks their tabs, pages, web-page bridge calls, link handling, token renewal, scan results,
 * update dialog and older home activities. The helpers read state from the views and the fragment
 * manager, and read starts from Robolectric's shadows. Started activities and services are queued
 * by the shadows, and each read removes one entry. So every test reads them in the order the app
 * started them; an unread start would turn up at the next read within the same test.
 */
package com.belsario.newszys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belsario.chat.android.easeui.modules.digital.DigitalCardInfoActivity;
import com.belsario.newszys.AppTest;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.ui.activity.CommonWebActivity;
import com.belsario.newszys.mvp.ui.activity.HomeActivity;
import com.belsario.newszys.mvp.ui.activity.LoginActivity;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.belsario.newszys.mvp.ui.activity.SettingActivity;
import com.belsario.newszys.mvp.ui.adapter.HomePageAdapter;
import com.belsario.newszys.mvp.ui.fragment.WebFragment;
import com.belsario.newszys.utils.service.DownLoadAppService;
import com.belsario.newszys.utils.service.DownLoadFileService;
import com.belsario.newszys.utils.widget.X5WebView;
import com.belsario.stub.server.StubData;
import com.amap.api.location.AMapLocation;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.vondear.rxtool.RxSPTool;

import devlight.io.library.ntb.NavigationTabBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The home screen: tabs, pages, the web pages' bridge, the token timer, scanning, the version check, older homes. */
public class HomeTest extends AppTest {

    /** Logs in (with the password saved, as a user who ticked "remember") and opens the home the login starts. */
    private NewHomeActivity2 home(String school, String user, String password) {
        // The password is stored under passWord before logIn runs, so it is already in the
        // preferences when the login screen and the home read them.
        RxSPTool.putString(app(), "passWord", password);
        // follow fails unless the login's last start was NewHomeActivity2, then builds that home
        // from the login's own intent.
        return follow(logIn(school, user, password), NewHomeActivity2.class);
    }

    private static List<String> tabs(Activity home) {
        List<String> titles = new ArrayList<>();
        // Titles come back in model order, the same left-to-right order whose child index clickTab
        // uses.
        for (NavigationTabBar.Model m : ((NavigationTabBar) home.findViewById(R.id.tab_bar)).getModels()) titles.add(m.getTitle());
        return titles;
    }

    private static void clickTab(Activity home, int index) {
        ((ViewGroup) home.findViewById(R.id.tab_bar)).getChildAt(index).performClick();
        // Idling the main looper runs the work the click posted (page switch, title change) before
        // the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity home) {
        return ((TextView) home.findViewById(R.id.tv_title)).getText().toString();
    }

    private static List<Fragment> pages(NewHomeActivity2 home) {
        List<Fragment> pages = new ArrayList<>();
        // Only fragments hosted in fl_home_fragment count, in the fragment manager's order; the
        // tests rely on index 0 being the first tab's page and index 1 the second's.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f.getId() == R.id.fl_home_fragment) pages.add(f);
        return pages;
    }

    private static String url(Fragment page) {
        // The page keeps its address in its arguments under url; a fragment without arguments
        // would throw here.
        return page.getArguments().getString("url");
    }

    /**
     * Unlike AppTest.follow this only checks the start and returns its intent, without creating
     * the activity; if nothing was started, next is null and the test fails with a
     * NullPointerException rather than a message.
     */
    private Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void loginOpensHomeWithTheSchoolsTabsAndEachTabShowsItsPage() {
        NewHomeActivity2 home = home("10001", "zhangsan", "123456");
        assertEquals(Arrays.asList("首页", "服务", "我的"), tabs(home));
        assertEquals("首页", title(home));
        List<Fragment> pages = pages(home);
        // The expected addresses are built from the stub server's base URL plus the school path,
        // so they hold on whatever port the server runs.
        assertEquals(server.baseUrl() + "school/page/index", url(pages.get(0)));
        assertEquals(server.baseUrl() + "school/page/service", url(pages.get(1)));
        // The second page is already added but hidden until its tab is clicked.
        assertTrue(pages.get(1).isHidden());

        clickTab(home, 1);
        assertEquals("服务", title(home));
        assertTrue(pages.get(0).isHidden());
        assertFalse(pages.get(1).isHidden());
    }

    @Test
    public void pageBridgeOpensScreensDownloadsMakesShortcutsSetsBadgesAndLogsInAndOut() {
        NewHomeActivity2 home = home("10001", "zhangsan", "123456");
        WebFragment page = (WebFragment) pages(home).get(0);

        page.openWebWithFlag("通知", "http://x/notice", "", "", "1", "", "");
        Intent web = next(home, CommonWebActivity.class);
        // The flag argument "1" arrives as the web_share extra, the title as web_tile.
        assertEquals("http://x/notice", web.getStringExtra("web_url"));
        assertEquals("通知", web.getStringExtra("web_tile"));
        assertEquals("1", web.getStringExtra("web_share"));
        // openWeb: the screen's answer type 0 switches to the 服务 tab
        page.openWeb("课表", "http://x/table", "", "");
        Intent forResult = next(home, CommonWebActivity.class);
        // receiveResult answers the request openWeb made; idling then lets the result handler
        // switch tabs before the title is read.
        shadowOf(home).receiveResult(forResult, Activity.RESULT_OK, new Intent().putExtra("type", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("服务", title(home));

        page.openSetting();
        next(home, SettingActivity.class);
        page.openBusinessCard();
        next(home, DigitalCardInfoActivity.class);

        // an app that is not installed: offered for download
        page.openAppOrSmallProgram("4", server.baseUrl() + "platform/download/tool.apk", "com.example.absent", "tool.apk", null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts DownLoadFileService, carrying the address and file name from
        // the bridge call.
        Intent download = service(DownLoadFileService.class);
        assertEquals(server.baseUrl() + "platform/download/tool.apk", download.getStringExtra("download_url"));
        assertEquals("tool.apk", download.getStringExtra("file_name"));

        page.addPress("一卡通", server.baseUrl() + "platform/icon/1.png", "http://x/card");
        ShortcutManager shortcuts = app().getSystemService(ShortcutManager.class);
        // The shortcut icon is fetched from the stub server off the main thread, so the pin is
        // awaited rather than read at once.
        waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty());
        assertEquals("一卡通", shortcuts.getPinnedShortcuts().get(0).getShortLabel());
        assertEquals("http://x/card", shortcuts.getPinnedShortcuts().get(0).getIntent().getStringExtra("web_url"));

        page.setBadgeByNav("服务", 3);
        page.updateBadgeNew(2, "page/mine");
        ViewGroup bar = home.findViewById(R.id.tab_bar);
        // Each tab view's second child holds its badge text; tab 1 is 服务 and tab 2 gets the badge
        // for the page path page/mine.
        assertEquals("3", ((TextView) ((ViewGroup) bar.getChildAt(1)).getChildAt(1)).getText().toString());
        assertTrue(((ViewGroup) bar.getChildAt(1)).getChildAt(1).isShown());
        assertEquals("2", ((TextView) ((ViewGroup) bar.getChildAt(2)).getChildAt(1)).getText().toString());

        // log in again in the background, then log out
        page.reLogin();
        // The background login is done when the stub server maps the newly stored accessToken back
        // to zhangsan.
        waitFor(() -> "zhangsan".equals(server.data().tokenUser(StubData.LOGIN, RxSPTool.getString(app(), "accessToken"))));
        page.gotoLogin();
        // gotoLogin clears hasLogin asynchronously; only after that is the LoginActivity start and
        // the home's finishing checked.
        waitFor(() -> !RxSPTool.getBoolean(app(), "hasLogin"));
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void linkToAnotherSiteOpensInTheBrowserAndASchoolLinkStaysInThePage() {
        NewHomeActivity2 home = home("10001", "zhangsan", "123456");
        WebFragment page = (WebFragment) pages(home).get(0);
        // The bridge page's X5WebView is the first child of web_container; getView gives the
        // platform WebView whose client the shadow exposes.
        X5WebView web = (X5WebView) ((ViewGroup) page.getView().findViewById(R.id.web_container)).getChildAt(0);
        android.webkit.WebView inner = (android.webkit.WebView) web.getView();
        // The client's shouldOverrideUrlLoading is called directly; an address off the school's
        // server starts an ACTION_VIEW intent for the browser.
        shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, "https://www.example.com/news");
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/news", browser.getDataString());
        shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, server.baseUrl() + "school/page/notice");
        // An address under the stub server's base is loaded in the same view, and nothing is
        // started.
        assertEquals(server.baseUrl() + "school/page/notice", web.getUrl());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void expiredTokenLogsInAgainSilentlyAndARefusedLoginOpensTheLoginScreen() {
        NewHomeActivity2 home = home("10003", "lisi", "abc123"); // userPassword: the password goes encoded
        String first = RxSPTool.getString(app(), "accessToken");
        // After the stub server expires its tokens, only the token timer's renewal can make the
        // stored accessToken valid again.
        server.expireTokens();
        tokenTimerUntil(() -> "lisi".equals(server.data().tokenUser(StubData.LOGIN, RxSPTool.getString(app(), "accessToken"))));
        assertFalse(first.equals(RxSPTool.getString(app(), "accessToken")));
        // The renewed token is also written into homeUrl, so the page reloads with the new token.
        assertTrue(RxSPTool.getString(app(), "homeUrl").contains("access_token=" + RxSPTool.getString(app(), "accessToken")));
        assertNull(shadowOf(home).getNextStartedActivity());

        // Changing the stored password makes the stub refuse the next silent login, which must
        // clear hasLogin and send the user to the login screen.
        server.data().users.get("lisi").addProperty("password", "changed");
        server.expireTokens();
        tokenTimerUntil(() -> !RxSPTool.getBoolean(app(), "hasLogin"));
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    /** Lets the token timer's 110 minutes pass until the condition holds; the answer to home's check on opening may restart the timer late. */
    private static void tokenTimerUntil(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the main looper's clock on by 110 minutes, so the timer fires at
            // least once per poll, while waitFor's 10 ms sleeps let the network answers arrive,
            // for 30 s at most.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(110));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void scanResultsOpenAsTheirKindSays() {
        NewHomeActivity2 home = home("10001", "zhangsan", "123456");
        scan(home, "http://x/signInMeeting?id=1");
        // A signInMeeting link opens with &uid and the user name appended.
        assertEquals("http://x/signInMeeting?id=1&uid=zhangsan", next(home, CommonWebActivity.class).getStringExtra("web_url"));
        scan(home, "https://x/page");
        assertEquals("https://x/page", next(home, CommonWebActivity.class).getStringExtra("web_url"));
        scan(home, "not a link");
        // Text that is not a link starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        // signInZb: nothing opens until the location kit answers; then the page opens with the user, place and time
        scan(home, "http://x/signInZb?id=2");
        // For signInZb the page waits for a location callback, which the test delivers itself
        // through the public listener.
        assertNull(shadowOf(home).getNextStartedActivity());
        AMapLocation place = new AMapLocation("lbs");
        place.setPoiName("图书馆");
        home.mLocationListener.onLocationChanged(place);
        String url = next(home, CommonWebActivity.class).getStringExtra("web_url");
        // The POI name appears percent-encoded as address, followed by a time that begins with a
        // four-digit year.
        assertTrue(url, url.matches("http://x/signInZb\\?id=2&uid=zhangsan&address=%E5%9B%BE%E4%B9%A6%E9%A6%86&time=\\d{4}-.*"));
        // no location: opened without the place, the kit's reason shown
        scan(home, "http://x/signInZb?id=3");
        AMapLocation failed = new AMapLocation("lbs");
        // A nonzero error code marks the fix as failed: the page still opens with uid and time but
        // no address, and the toast begins with the error info.
        failed.setErrorCode(12);
        failed.setErrorInfo("缺少定位权限");
        home.mLocationListener.onLocationChanged(failed);
        assertTrue(next(home, CommonWebActivity.class).getStringExtra("web_url").startsWith("http://x/signInZb?id=3&uid=zhangsan&time="));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("缺少定位权限"));
    }

    private static void scan(NewHomeActivity2 home, String value) {
        // Delivering the result under the scanner's request code with an HmsScan in
        // ScanUtil.RESULT stands for the scanner returning that value.
        shadowOf(home).callOnActivityResult(NewHomeActivity2.REQUEST_CODE_SCAN_ONE, Activity.RESULT_OK,
                new Intent().putExtra(ScanUtil.RESULT, new HmsScan(value)));
    }

    /** The service of that class among those started so far. */
    private static Intent service(Class<?> type) {
        // This drains the started-service queue up to the first match, discarding starts of other
        // classes; a second call for the same service fails unless it was started again.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (type.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("not started: " + type);
    }

    @Test
    public void newerVersionOffersTheUpdateWhichStartsTheDownload() {
        home("10002", "lisi", "abc123");
        // For school 10002 the stub's version check reports 7.3.0, which the app treats as newer
        // and answers with the update dialog, shown after the check returns.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView updateTitle = ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_title);
        assertEquals("V7.3.0升级提示", updateTitle.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        // the download and install: VersionTest
        assertTrue(service(DownLoadAppService.class).getStringExtra("download_url").endsWith("platform/download/newszys-7.3.0.apk"));
    }

    @Test
    public void olderHomesShowTheSchoolsTabsAsWebPages() {
        RxSPTool.putString(app(), "passWord", "abc123");
        logIn("10003", "lisi", "abc123");
        // HomeActivity is built directly rather than followed from the login; it works from the
        // preferences logIn left behind.
        HomeActivity old = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(Arrays.asList("门户", "办事"), tabs(old));
        ViewPager pager = old.findViewById(R.id.home_pager);
        // The pager holds one page per school tab.
        assertEquals(2, pager.getAdapter().getCount());
        clickTab(old, 1);
        // Clicking a tab moves the pager to that index and sets the title from the tab.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("办事", title(old));

        // NewHomeActivity, as the chat's group screen starts it
        NewHomeActivity newer = Robolectric.buildActivity(NewHomeActivity.class,
                new Intent(app(), NewHomeActivity.class)).setup().get();
        assertEquals(Arrays.asList("门户", "办事"), tabs(newer));
        ViewPager newerPager = newer.findViewById(R.id.home_pager);
        assertEquals(2, newerPager.getAdapter().getCount());
        clickTab(newer, 1);
        assertEquals(1, newerPager.getCurrentItem());
        assertEquals("办事", title(newer));
    }

    @Test
    public void olderHomeWithoutTabsStaysOnItsPageWhenThePageAsksForMessages() {
        RxSPTool.putString(app(), "passWord", "abc123");
        // School 10002 has no bottom navigation, so the pager has a single page.
        logIn("10002", "lisi", "abc123"); // no bottom navigation: one page
        HomeActivity old = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = old.findViewById(R.id.home_pager);
        ((WebFragment) ((HomePageAdapter) pager.getAdapter()).getItem(0)).jumpToService(1);
        // jumpToService(1) asks for page 1, but with one page the pager stays on item 0.
        assertEquals(0, pager.getCurrentItem());
    }
}
