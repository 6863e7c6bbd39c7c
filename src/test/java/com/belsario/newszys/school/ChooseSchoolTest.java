/*
 * Drives the school and city choosers under Robolectric against the stub server and checks what
 * they list and store. Each test builds or follows an activity and reads its list through rows,
 * which first lays the RecyclerView out on a fixed 1080 by 8000 pixel area so bound rows exist as
 * child views. Loads are asynchronous, so expected rows are awaited with waitFor conditions before
 * anything is asserted. pullUp scrolls to the last row and sends a down, move and up gesture to
 * the refresh layout to load the next page. The last test stops the shared server and restarts it
 * on the same port between two pulls.
 */
package com.belsario.newszys.school;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsario.newszys.AppTest;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.ui.activity.ChooseCityActivity;
import com.belsario.newszys.mvp.ui.activity.ChooseSchoolActivity;
import com.belsario.newszys.mvp.ui.activity.LoginActivity;
import com.belsario.newszys.mvp.ui.activity.SplashActivity;
import com.belsario.stub.server.StubServer;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Choosing the school (from the first start) and the city (the screen's own start: nothing in the app opens it). */
public class ChooseSchoolTest extends AppTest {

    @Test
    public void firstStartListsSchoolsByLetterAndStoresThePickedOne() {
        // The chooser is reached the way a first start reaches it: splash, then login, then the
        // school screen.
        LoginActivity login = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        ChooseSchoolActivity choose = follow(login, ChooseSchoolActivity.class);
        RecyclerView list = choose.findViewById(R.id.recyclerView);
        // The three schools arrive asynchronously, so their count is awaited before their order is
        // checked.
        waitFor(() -> rows(list, R.id.tv_school_name).size() == 3);
        assertEquals(Arrays.asList("北京样例大学", "上海测试学院", "浙江示范大学"), rows(list, R.id.tv_school_name));
        TextView name = row(list, "北京样例大学").findViewById(R.id.tv_school_name); // no text size saved: 16sp
        // getTextSize is in pixels, and dividing by scaledDensity turns it back into sp, so a 16sp
        // label gives 16 at any density within the 0.01 tolerance.
        assertEquals(16, name.getTextSize() / name.getResources().getDisplayMetrics().scaledDensity, 0.01);
        // A down touch at y 0 lands on the top of the index bar, which here puts B into the hint
        // view.
        choose.findViewById(R.id.indexBarnew).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        assertEquals("B", ((TextView) choose.findViewById(R.id.tvSideBarHint)).getText().toString());

        ((EditText) choose.findViewById(R.id.et_search)).setText("测试");
        // Setting the text alone filters the schools; no search action is sent, unlike the city
        // search further down.
        waitFor(() -> rows(list, R.id.tv_school_name).equals(Arrays.asList("上海测试学院")));
        row(list, "上海测试学院").performClick();
        ((RxDialogSureCancel) ShadowDialog.getLatestDialog()).getCancelView().performClick(); // labelled 确定
        // The picked school's id and name are stored in preferences under schoolId and schoolName.
        assertEquals("10002", RxSPTool.getString(app(), "schoolId"));
        assertEquals("上海测试学院", RxSPTool.getString(app(), "schoolName"));

        // Going through splash to login again shows the stored school's name in the welcome text.
        LoginActivity again = follow(follow(choose, SplashActivity.class), LoginActivity.class);
        // String.valueOf also turns a cache that is still missing into text, so the wait keeps
        // polling instead of failing until the entry for 10002 is present.
        waitFor(() -> String.valueOf(RxSPTool.readJSONCache(app(), "schoolCache")).contains("client-10002"));
        assertEquals("上海测试学院", ((TextView) again.findViewById(R.id.tv_welcome_app_developer)).getText().toString());
    }

    @Test
    public void searchWithoutMatchShowsNoSchoolAndAServerErrorShowsThePresenterMessage() {
        // Built directly, without going through splash and login.
        ChooseSchoolActivity choose = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
        RecyclerView list = choose.findViewById(R.id.recyclerView);
        waitFor(() -> rows(list, R.id.tv_school_name).size() == 3);
        ((EditText) choose.findViewById(R.id.et_search)).setText("清华");
        // A query that matches none of the three names must leave the list empty, not keep the old
        // rows.
        waitFor(() -> rows(list, R.id.tv_school_name).isEmpty());

        server.data().schools.add(new JsonObject()); // a school without a city: the search by city fails (HTTP 500)
        // The choosedCityId extra makes the screen search by city, which reaches the failing
        // request; the failure shows only as a toast, awaited by its text.
        Robolectric.buildActivity(ChooseSchoolActivity.class,
                new Intent(app(), ChooseSchoolActivity.class).putExtra("choosedCityId", "杭州")).setup();
        waitFor(() -> "网络错误,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cityListPagesAndThePickedCityNarrowsTheSchools() {
        ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        RecyclerView list = city.findViewById(R.id.rv);
        // Cities come in pages of ten: the first load gives 10, each pull adds a page, and the
        // third page holds 5, so the list ends at 25 with 温州 last.
        waitFor(() -> rows(list, R.id.tv_city).size() == 10);
        pullUp(city.findViewById(R.id.choose_school_refresh), list);
        waitFor(() -> rows(list, R.id.tv_city).size() == 20);
        pullUp(city.findViewById(R.id.choose_school_refresh), list);
        waitFor(() -> rows(list, R.id.tv_city).size() == 25);
        assertEquals("温州", rows(list, R.id.tv_city).get(24));

        EditText search = city.findViewById(R.id.et_search);
        search.setText("拉萨");
        // The city search runs on the IME search action, so the text is set first and then the
        // action is sent.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(list, R.id.tv_city).isEmpty());
        search.setText("州");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(list, R.id.tv_city).equals(Arrays.asList("广州", "杭州", "苏州", "郑州", "福州", "温州")));
        // Tapping 杭州 opens the school chooser, which must then list only the school in that city.
        row(list, "杭州").performClick();
        ChooseSchoolActivity school = follow(city, ChooseSchoolActivity.class);
        RecyclerView schools = school.findViewById(R.id.recyclerView);
        waitFor(() -> rows(schools, R.id.tv_school_name).equals(Arrays.asList("浙江示范大学")));
    }

    @Test
    public void cityPageThatFailedToLoadComesWithTheNextPull() {
        ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        RecyclerView list = city.findViewById(R.id.rv);
        SmartRefreshLayout refresh = city.findViewById(R.id.choose_school_refresh);
        waitFor(() -> rows(list, R.id.tv_city).size() == 10);
        // The port is kept so the restarted server answers at the base URL the app already uses.
        int port = Uri.parse(server.baseUrl()).getPort();
        server.stop(); // the network fails during the load
        pullUp(refresh, list);
        // Waiting for the refresh layout to return to None makes sure the failed load is over
        // before the server comes back.
        waitFor(() -> refresh.getState() == RefreshState.None);
        server = StubServer.start(port);
        pullUp(refresh, list);
        waitFor(() -> rows(list, R.id.tv_city).size() == 20);
        // Index 10, the eleventh row, is the first city of page two, so the page that failed was
        // asked for again, not skipped.
        assertEquals("西安", rows(list, R.id.tv_city).get(10));
    }

    /** The texts of the list's rows, laid out on a tall screen. */
    private static List<String> rows(RecyclerView list, int textId) {
        // The list is laid out again before each read so its children match the current adapter
        // contents.
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            // Children without the textId view are skipped, so they add no entry.
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    private static void layOut(View list) {
        // EXACTLY specs fix the list at 1080 by 8000 pixels whatever the screen is, tall enough
        // that the tests' rows, up to 25 cities, are all children at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    private static MotionEvent touch(int action, float y) {
        // Down time and event time are both now; x is fixed at 10, and the last argument is the
        // meta state 0.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
    }

    /** A pull up at the end of the list (load more). */
    private static void pullUp(View refresh, RecyclerView list) {
        // Scrolling to the last adapter position puts the list at its end, where the refresh
        // layout treats an upward pull as load more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layOut(list);
        // The finger moves from y 1500 through 1000 to 500, 1000 pixels upward, which drags the
        // content up past its end.
        refresh.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1500));
        refresh.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1000));
        refresh.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 500));
    }
}
