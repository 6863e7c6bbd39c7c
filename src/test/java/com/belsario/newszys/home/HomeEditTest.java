/*
 * Tests the home-module edit screen for school 10001 against the StubServer. openEdit logs in
 * through the real login screen with customHome set to open, then opens HomeEditActivity from the
 * last item of home's more panel. The tests check the rows, the ids the server stored in
 * userNavigate, the navigateList cache, and home's tabs once the edit result is handed back.
 * openEdit sets the fields home and editIntent, and returnToHome reads them, so openEdit must run
 * before returnToHome. Row names come from the adapter's data, while the +/- button is tapped
 * through the row's view holder.
 */
package com.belsario.newszys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsario.newszys.AppTest;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.model.entity.HomeEntity;
import com.belsario.newszys.mvp.model.entity.NavigateData;
import com.belsario.newszys.mvp.ui.activity.CustomEditHomeActivity;
import com.belsario.newszys.mvp.ui.activity.HomeEditActivity;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.belsario.newszys.mvp.ui.adapter.HomeEditAdapter;
import com.belsario.stub.server.StubData;
import com.alibaba.fastjson.JSON;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.vondear.rxtool.RxSPTool;

import devlight.io.library.ntb.NavigationTabBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Editing the home modules (school 10001: custom home and the school backend) and turning the custom home on/off. */
public class HomeEditTest extends AppTest {

    private NewHomeActivity2 home;
    private Intent editIntent;

    /** Logs in with the password saved and the custom home on, then opens editing from home's "more" panel. */
    private HomeEditActivity openEdit(String user, String password) {
        RxSPTool.putString(app(), "passWord", password);
        // Both values are stored before login, so the app starts with the saved password and the
        // custom home on.
        RxSPTool.putString(app(), "customHome", "open");
        home = follow(logIn("10001", user, password), NewHomeActivity2.class);
        home.findViewById(R.id.rl_bottom_more).performClick();
        RecyclerView more = home.findViewById(R.id.rv_home_pop);
        // Without this idle the panel's list is not laid out yet, and
        // findViewHolderForAdapterPosition returns null for the item tapped next.
        idle();
        more.findViewHolderForAdapterPosition(more.getAdapter().getItemCount() - 1).itemView.performClick();
        // The intent is kept in a field: it builds the edit screen here, and returnToHome later
        // hands the result back against it.
        editIntent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(HomeEditActivity.class, editIntent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(HomeEditActivity edit) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = edit.findViewById(R.id.rv_edit_home);
        // Every entry of the adapter's data counts, including 可添加, whose position separates the
        // modules above it from those below.
        for (HomeEntity e : ((HomeEditAdapter) rv.getAdapter()).getData()) names.add(e.getDhmc());
        return names;
    }

    /** Taps the +/- button of the row at position. */
    private static void plusMinus(HomeEditActivity edit, int position) {
        idle();
        RecyclerView rv = edit.findViewById(R.id.rv_edit_home);
        // The idle before lets the list bind the holder at this position, and the idle after lets
        // the move the tap causes settle.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_close_top).performClick();
        idle();
    }

    private static List<String> tabs(Activity home) {
        List<String> titles = new ArrayList<>();
        for (NavigationTabBar.Model m : ((NavigationTabBar) home.findViewById(R.id.tab_bar)).getModels()) titles.add(m.getTitle());
        return titles;
    }

    private List<String> savedIds(String user) {
        // Returns null when the server holds no personal list for the user, which is what the
        // restore test expects.
        JsonArray saved = server.data().userNavigate.get(user);
        if (saved == null) return null;
        List<String> ids = new ArrayList<>();
        for (JsonElement e : saved) ids.add(e.getAsJsonObject().get("id").getAsString());
        return ids;
    }

    /** Hands the edit screen's result back to home, as the system would. */
    private void returnToHome(HomeEditActivity edit) {
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Home gets RESULT_OK with no data intent, and the tabs checked afterwards still change.
        shadowOf(home).receiveResult(editIntent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void movingTwoModulesUpAndSavingStoresTheListAndHomeShowsIt() {
        HomeEditActivity edit = openEdit("zhangsan", "123456");
        assertEquals(Arrays.asList("消息", "通讯录", "可添加", "主页", "服务", "课表", "我的"), rows(edit));
        // Each tap moves a module from below 可添加 to just above it. Tapping 服务 at 4 gives
        // [消息,通讯录,服务,可添加,主页,课表,我的]. Position 5 is then 课表, and tapping it gives the list asserted
        // next.
        plusMinus(edit, 4);
        plusMinus(edit, 5);
        assertEquals(Arrays.asList("消息", "通讯录", "服务", "课表", "可添加", "主页", "我的"), rows(edit));
        edit.findViewById(R.id.tv_sure_edit).performClick();
        waitFor(edit::isFinishing);
        // Only the four modules above 可添加 are saved, as ids in list order. The navigateList cache
        // holds the same four.
        assertEquals(Arrays.asList("2", "7", "3", "4"), savedIds("zhangsan"));
        NavigateData cached = JSON.parseObject(RxSPTool.readJSONCache(app(), "navigateList"), NavigateData.class);
        assertEquals(4, cached.getUserNavigate().size());
        returnToHome(edit);
        assertEquals(Arrays.asList("消息", "通讯录", "服务", "课表"), tabs(home));
    }

    @Test
    public void chatModulesCannotBeRemovedNorDraggedPastTheFifthPlace() {
        HomeEditActivity edit = openEdit("zhangsan", "123456");
        // Position 0 is 消息. Its tap is refused with a toast, and the list stays as it was.
        plusMinus(edit, 0);
        assertEquals("消息不允许被移除", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = edit.findViewById(R.id.rv_edit_home);
        // onItemMove is called directly, without a drag. Moving 通讯录 from 1 to 5 returns false and
        // shows a toast.
        assertFalse(((HomeEditAdapter) rv.getAdapter()).onItemMove(1, 5));
        assertEquals("通讯录不允许被拖动出前5顺序", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("消息", "通讯录", "可添加", "主页", "服务", "课表", "我的"), rows(edit));
        // a web module can be dragged across the divider
        assertTrue(((HomeEditAdapter) rv.getAdapter()).onItemMove(3, 2));
        assertEquals(Arrays.asList("消息", "通讯录", "主页", "可添加", "服务", "课表", "我的"), rows(edit));
    }

    @Test
    public void restoringDeletesTheUsersListAndHomeShowsTheDefault() {
        // Builds a personal list from the student role's navigation, keeping ids 3 and 5. It is
        // installed before login, so home opens with just those two tabs.
        JsonArray mine = new JsonArray();
        for (JsonElement e : server.data().roleNavigate.get("student")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            if (id.equals("3") || id.equals("5")) mine.add(e);
        }
        server.data().userNavigate.put("zhangsan", mine);
        HomeEditActivity edit = openEdit("zhangsan", "123456");
        assertEquals(Arrays.asList("服务", "我的"), tabs(home));
        // The restore button deletes the user's list on the server, so savedIds is null. Home then
        // shows the five default tabs.
        edit.findViewById(R.id.tv_back_edit).performClick();
        waitFor(edit::isFinishing);
        assertNull(savedIds("zhangsan"));
        returnToHome(edit);
        assertEquals(Arrays.asList("主页", "消息", "通讯录", "服务", "课表"), tabs(home));
    }

    @Test
    public void saveNeedsTwoModulesAndRenewsAnExpiredToken() {
        HomeEditActivity edit = openEdit("lisi", "abc123");
        // lisi's list has 可添加 first, so no module is chosen. Tapping 服务 at 2 adds one, which is
        // one short of the two that saving needs.
        assertEquals(Arrays.asList("可添加", "主页", "服务", "教务", "我的"), rows(edit));
        plusMinus(edit, 2);
        edit.findViewById(R.id.tv_sure_edit).performClick();
        assertEquals("请添加至少两个模块", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // After the first move the list is [服务,可添加,主页,教务,我的], so position 3 is 教务. With 服务 that
        // makes two modules, saved as ids 3 and 6.
        plusMinus(edit, 3);
        String oldToken = RxSPTool.getString(app(), "zjgsuToken");
        // Even with the tokens expired, the save goes through, and a new school token for lisi
        // replaces the old one.
        server.expireTokens();
        edit.findViewById(R.id.tv_sure_edit).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Arrays.asList("3", "6"), savedIds("lisi"));
        String token = RxSPTool.getString(app(), "zjgsuToken");
        assertFalse(token.equals(oldToken));
        assertEquals("lisi", server.data().tokenUser(StubData.SCHOOL, token));
    }

    @Test
    public void cachedNavigationWithoutAPersonalListOpensForEditing() {
        openEdit("lisi", "abc123");
        NavigateData cached = JSON.parseObject(RxSPTool.readJSONCache(app(), "navigateList"), NavigateData.class);
        // Removes the personal list from the cached navigation and rebuilds the edit screen from
        // the same intent. The rows shown stay the same.
        cached.setUserNavigate(null);
        RxSPTool.putJSONCache(app(), "navigateList", JSON.toJSON(cached).toString());
        HomeEditActivity edit = Robolectric.buildActivity(HomeEditActivity.class, editIntent).setup().get();
        assertEquals(Arrays.asList("可添加", "主页", "服务", "教务", "我的"), rows(edit));
    }

    @Test
    public void customHomeSwitchChangesTheHomeTabs() {
        // No customHome value is stored here, and home shows the three default tabs.
        home = follow(logIn("10001", "zhangsan", "123456"), NewHomeActivity2.class);
        assertEquals(Arrays.asList("首页", "服务", "我的"), tabs(home));
        CustomEditHomeActivity custom = Robolectric.buildActivity(CustomEditHomeActivity.class).setup().get();
        // Each tap on sv_custom flips customHome, and the open home changes its tabs without being
        // rebuilt. The second tap brings back the three tabs and the title 首页.
        custom.findViewById(R.id.sv_custom).performClick();
        idle();
        assertEquals("open", RxSPTool.getString(app(), "customHome"));
        assertEquals(Arrays.asList("主页", "消息", "通讯录", "服务", "课表"), tabs(home));
        custom.findViewById(R.id.sv_custom).performClick();
        idle();
        assertEquals(Arrays.asList("首页", "服务", "我的"), tabs(home));
        assertEquals("首页", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
    }
}
