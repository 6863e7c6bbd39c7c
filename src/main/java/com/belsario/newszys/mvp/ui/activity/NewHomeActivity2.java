/*
 * Builds the home screen from cached navigation data. The first five entries become bottom tabs,
 * each backed by a chat, Flutter or web page kept in one container and switched by hide/show. The
 * remaining entries go into a grid popup. initTabs reads the entries, builds the tab models and
 * pages, hands them to setPages and opens tab 0; it runs at start, after the edit screen returns
 * OK, and on an UpdateHomeEvent. The access token is checked on every resume and when a 110-minute
 * timer ends; a failed check or refresh starts a background login, whose success stores new tokens
 * and reloads the home page and any page that asked for it. Web pages call in from their JS thread
 * for badges, tab jumps, scanning and file choosing, so those callbacks are posted to the UI
 * thread, and scan, upload and edit results all return through onActivityResult.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gyf.immersionbar.ImmersionBar;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxAppTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.view.RxToast;
import com.belsario.chat.android.CIMPushManager;
import com.belsario.chat.android.easeui.modules.contact.ContactListFragment;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.ui.fragment.ChatListFragment;
import com.belsario.newszys.di.component.DaggerHomeComponent;
import com.belsario.newszys.mvp.contract.HomeContract;
import com.belsario.newszys.mvp.model.entity.GeTuiLoginEntity;
import com.belsario.newszys.mvp.model.entity.HomeEntity;
import com.belsario.newszys.mvp.model.entity.NavigateData;
import com.belsario.newszys.mvp.model.entity.RefreshEvent;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;
import com.belsario.newszys.mvp.model.entity.UpdateEvent;
import com.belsario.newszys.mvp.model.entity.UpdateHomeEvent;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;
import com.belsario.newszys.mvp.presenter.HomePresenter;
import com.belsario.newszys.mvp.ui.adapter.HomePopAdapter;
import com.belsario.newszys.mvp.ui.fragment.WebFragment;
import com.belsario.newszys.utils.AppUtils;
import com.belsario.newszys.utils.base64.Key;
import com.belsario.newszys.utils.imp.BadgeUpdateCallback;
import com.belsario.newszys.utils.imp.JumpToServiceCallback;
import com.belsario.newszys.utils.imp.WebToHomeCallback;
import com.belsario.newszys.utils.imp.WebUpLoadHandler;
import com.belsario.newszys.utils.service.DownLoadAppService;
import com.belsario.newszys.utils.shortcutbadger.ShortcutBadger;
import com.belsario.newszys.utils.widget.UpdateDialog;

import devlight.io.library.ntb.NavigationTabBar;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.simple.eventbus.Subscriber;

/**
 * <pre>
 *     @desc   : APP首页：开启自定义首页时底部导航来自导航缓存(navigateList)，否则来自学校配置(schoolCache)，
 *               前5个放在底部tab，其余(及"编辑")放在"更多"面板
 * </pre>
 */
public class NewHomeActivity2 extends BaseActivity<HomePresenter> implements HomeContract.View,
        NavigationTabBar.OnTabBarSelectedIndexListener, WebToHomeCallback, JumpToServiceCallback,
        BadgeUpdateCallback, WebFragment.WebFileOpenInterface, UpdateDialog.ClickCallBack {
    @BindView(R.id.ll_new_home)
    LinearLayout ll_new_home;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_scan)
    ImageView mIvScan;
    @BindView(R.id.iv_home_contact)
    ImageView mIvContact;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_setting)
    ImageView mIvSetting;
    @BindView(R.id.tab_bar)
    NavigationTabBar mTabBar;
    @BindView(R.id.fl_home_fragment)
    FragmentContainerView fragmentContainerView;
    @BindView(R.id.rl_bottom_more)
    RelativeLayout mBottomShowMore;
    @BindView(R.id.tv_more_tip_text)
    TextView mTvMoreTipText;
    @BindView(R.id.iv_home_more)
    ImageView mIvMoreTip;
    @BindView(R.id.rl_bottom_up_container)
    RelativeLayout rl_bottom_up_container;
    @BindView(R.id.view_bottom_up_bg)
    View view_bottom_up_bg;
    @BindView(R.id.ll_home_top)
    LinearLayout mHomeTop;
    @BindView(R.id.rl_bottom_container)
    RelativeLayout mBottomTabContainer;
    /**
     * Filled by the Dagger component built in setupActivityComponent, and also handed to the
     * presenter through getRxPermissions.
     */
    @Inject
    RxPermissions mRxPermissions;

    private static final int MAX_TABS = 5;//底部tab最多5个，其余放入"更多"
    /**
     * onActivityResult matches this code to read the HmsScan result.
     */
    public static final int REQUEST_CODE_SCAN_ONE = 330;
    private static final int REQUEST_CODE_EDIT = 331;
    /**
     * Marks the synthetic "编辑" item appended to the more panel, so onMoreItemClick can tell it
     * apart from real navigation entries.
     */
    private static final String EDIT_ID = "edit";
    /**
     * Default icons chosen by tab position when no downloaded icon exists, one per possible tab.
     */
    private static final int[] TAB_ICONS = {R.mipmap.ic_home_unselected, R.mipmap.ic_schedule_unselected,
            R.mipmap.ic_message_unselected, R.mipmap.ic_server_unselected, R.mipmap.ic_mine_unselected};
    protected final List<HomeEntity> mEntries = new ArrayList<>();//底部tab对应的导航
    /**
     * mEntries and mPages are parallel: index i of both belongs to tab i. openTab, indexOf,
     * setTabBadge and loginSuccess rely on that.
     */
    protected final ArrayList<Fragment> mPages = new ArrayList<>();//底部tab对应的页面
    /**
     * -1 means no tab is shown yet. openTab skips a request for the current index, so initTabs
     * resets this to force tab 0 to show after a rebuild.
     */
    protected int mCurrentIndex = -1;
    private int mHomeIndex;//首页(homeUrl)所在tab
    /**
     * -1 means no page is waiting. loginSuccess reloads the page at this index and then clears it.
     */
    private int mReLoginIndex = -1;//请求后台重新登录的页面
    private boolean mEditable;//自定义首页开启：可编辑导航
    private HomePopAdapter mPopAdapter;
    private WebUpLoadHandler mUploadHandler;
    private UpdateDialog mDialog;
    /**
     * Stays empty until a newer version is reported, and onClickDialogChild starts a download only
     * when it is not empty.
     */
    private String mDownLoadAPPUrl = "";
    /**
     * Time of the back press that showed the exit toast. A second press within 2000 ms of it
     * finishes the activity.
     */
    private long mBackTime;
    /**
     * Set by openScanResult before location starts, because the location listener builds its URL
     * from it later.
     */
    private String mRetStr;//扫码返回数据
    public AMapLocationClient mLocationClient;
    //自动重新验证token的计时器
    private final CountDownTimer mTokenTimer = new CountDownTimer(6600000L, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // 6,600,000 ms is 110 minutes. The one-second ticks do nothing; only the end
            // re-validates the token. validateTokenTimer restarts the countdown after each refresh
            // or background login, so it counts from the last renewal.
            validateToken();
        }
    };
    //签到(signInZb)扫码结果：定位后带上用户、地点和时间打开
    public final AMapLocationListener mLocationListener = location -> {
        // Runs once per signInZb scan because the client is set for a single fix. uid is always
        // appended, and address only on a fix with error code 0; an error just shows its message.
        // The page opens in every case with the local time as yyyy-MM-dd HH:mm:ss, e.g.
        // R&uid=U&address=...&time=....
        String url = mRetStr + "&uid=" + RxSPTool.getString(this, "userName");
        if (location != null && location.getErrorCode() == 0) {
            try {
                url += "&address=" + URLEncoder.encode(location.getPoiName(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mLocationClient.stopLocation();
        } else if (location != null) {
            RxToast.showToast(location.getErrorInfo());
        }
        openWeb(null, url + "&time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    };

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // Builds the home component from the app component with this activity as the view, then
        // injects the @Inject fields such as mRxPermissions.
        DaggerHomeComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        // Runs before the layout id is returned, so subclasses that override initView call it for
        // the blue status bar.
        ImmersionBar.with(this).reset().statusBarColor(R.color.common_blue).init();
        return R.layout.activity_new_home2;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mIvSetting.setOnClickListener(v -> RxActivityTool.skipActivity(this, SettingActivity.class));
        mIvScan.setOnClickListener(v -> dealScan());
        // 通讯录按钮切到"通讯录"tab（聊天模块的页面）
        mIvContact.setOnClickListener(v -> openTab(indexOf("通讯录")));
        // The more button opens the panel when it is not visible and closes it otherwise. Tapping
        // the dimmed background always closes it.
        mBottomShowMore.setOnClickListener(v -> showMore(rl_bottom_up_container.getVisibility() != View.VISIBLE));
        view_bottom_up_bg.setOnClickListener(v -> showMore(false));
        // The popup adapter must exist before initTabs, which fills it with the overflow entries.
        mPopAdapter = new HomePopAdapter(new ArrayList<>(), this::onMoreItemClick);
        RecyclerView rvPop = findViewById(R.id.rv_home_pop);
        rvPop.setLayoutManager(new GridLayoutManager(this, 4));
        rvPop.setAdapter(mPopAdapter);
        mTabBar.setOnTabBarSelectedIndexListener(this);
        // initTabs needs mPopAdapter, the tab listener and the bound views, so it comes after
        // them.
        initTabs();
        // Starts the 110-minute re-validation countdown from launch.
        validateTokenTimer();
        // The chat push connection opens only when the stored useChat flag is true.
        if (RxSPTool.getBoolean(this, "useChat")) {
            CIMPushManager.connect(this);
        }
        String schoolId = RxSPTool.getString(this, "schoolId");
        // The version check needs a school id; without one no update prompt can appear.
        if (!TextUtils.isEmpty(schoolId)) {
            mPresenter.getUpdateInfo(schoolId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //进入页面时验证token，过期则刷新，刷新失败则后台重新登录
        validateToken();
    }

    private void validateToken() {
        // Sends the stored token and mobileBt. The presenter answers through
        // validateAccessTokenSuccess or validateAccessTokenFailed.
        mPresenter.validateAccessToken(RxSPTool.getString(this, "accessToken"), RxSPTool.getString(this, "mobileBt"));
    }

    private void validateTokenTimer() {
        // Cancelling first makes every call start one fresh 110-minute countdown.
        mTokenTimer.cancel();
        mTokenTimer.start();
    }

    private void initLocation() {
        try {
            //高德定位隐私合规设置
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            // The two privacy calls run before the client is constructed. An exception thrown
            // before assignment leaves mLocationClient null, which openScanResult checks before
            // starting location.
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(mLocationListener);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One fix per startLocation with caching off, so each scan gets a fresh position and
            // the listener fires once.
            option.setOnceLocation(true);
            option.setLocationCacheEnable(false);
            mLocationClient.setLocationOption(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取导航：自定义首页开启时用个人导航userNavigate（没有时用角色导航roleNavigate），否则用学校配置的navigationList
     */
    private List<HomeEntity> loadEntries() {
        List<HomeEntity> list = new ArrayList<>();
        NavigateData nav = JSON.parseObject(RxSPTool.readJSONCache(this, "navigateList"), NavigateData.class);
        // Editing is on only when the navigateList cache parses and customHome is "open". Without
        // the cache, the school configuration is used even if customHome is open.
        mEditable = nav != null && "open".equals(RxSPTool.getString(this, "customHome"));
        if (mEditable) {
            List<HomeEntity> user = nav.getUserNavigate();
            // An empty personal list counts as missing and falls back to the role list.
            List<HomeEntity> source = user != null && !user.isEmpty() ? user : nav.getRoleNavigate();
            if (source != null) list.addAll(source);
        }
        SchoolEntity school = JSON.parseObject(RxSPTool.readJSONCache(this, "schoolCache"), SchoolEntity.class);
        // School navigation is used only when nothing came from the cache and the school enables
        // app navigation. Its name and url map to dhmc and dhurl, leaving id and dhlx unset.
        if (list.isEmpty() && school != null && school.isAppNavigation() && school.getNavigationList() != null) {
            for (SchoolEntity.NavigationListBean bean : school.getNavigationList()) {
                HomeEntity entity = new HomeEntity();
                entity.setDhmc(bean.getName());
                entity.setDhurl(bean.getUrl());
                list.add(entity);
            }
        }
        if (list.isEmpty()) {//无导航：只显示首页
            HomeEntity entity = new HomeEntity();
            // This fallback guarantees at least one entry, so initTabs always builds a page and
            // openTab(0) has a target.
            entity.setDhmc(school != null && !TextUtils.isEmpty(school.getMainTitle()) ? school.getMainTitle() : "首页");
            list.add(entity);
        }
        return list;
    }

    /**
     * 初始化(或重建)底部tab、对应页面和"更多"面板
     */
    private void initTabs() {
        List<HomeEntity> all = loadEntries();
        // E.g. with 7 entries, tabs take 0–4 and the panel gets 5 and 6, plus "编辑" when editable.
        // With 3 entries and editing off, the panel is empty and the more button is hidden.
        int tabCount = Math.min(all.size(), MAX_TABS);
        mEntries.clear();
        mEntries.addAll(all.subList(0, tabCount));
        // The home tab is the one named "主页", or tab 0 when none is. It must be set before the
        // page loop, since pageUrl compares each index against it.
        mHomeIndex = Math.max(indexOf("主页"), 0);
        ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        ArrayList<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < tabCount; i++) {
            HomeEntity entity = mEntries.get(i);
            models.add(new NavigationTabBar.Model.Builder(tabIcon(entity, i), ContextCompat.getColor(this, R.color.white))
                    .title(entity.getDhmc())
                    .build());
            pages.add(newPage(entity, i));
        }
        // Copied because subList is only a view of all, and the edit item is appended to this
        // list.
        List<HomeEntity> more = new ArrayList<>(all.subList(tabCount, all.size()));
        if (mEditable) {
            HomeEntity edit = new HomeEntity();
            edit.setId(EDIT_ID);
            edit.setDhmc("编辑");
            more.add(edit);
        }
        mPopAdapter.setNewData(more);
        mBottomShowMore.setVisibility(more.isEmpty() ? View.GONE : View.VISIBLE);
        showMore(false);
        // With a single tab the tab bar is hidden; the page still shows.
        mTabBar.setVisibility(tabCount > 1 ? View.VISIBLE : View.GONE);
        mTabBar.setModels(models);
        // mPages is replaced before setPages and openTab so both see the new pages.
        mPages.clear();
        mPages.addAll(pages);
        setPages(pages);
        // Without this reset, openTab(0) would be skipped when tab 0 was already current before
        // the rebuild.
        mCurrentIndex = -1;
        openTab(0);
    }

    /**
     * 底部图标：登录时下载到homePic目录的"<id>.png"，没有则用默认图标
     */
    private Drawable tabIcon(HomeEntity entity, int index) {
        // The file name is the entry id plus ".png". Entries with no id, such as those from the
        // school configuration, always get the default icon for their position.
        File file = new File(getExternalFilesDir("homePic"), entity.getId() + ".png");
        Drawable icon = entity.getId() != null && file.exists() ? Drawable.createFromPath(file.getPath()) : null;
        return icon != null ? icon : ContextCompat.getDrawable(this, TAB_ICONS[index % TAB_ICONS.length]);
    }

    protected Fragment newPage(HomeEntity entity, int index) {
        // dhlx "2" gives a chat page, and dhlx "0" named "主页" or "我的" gives a Flutter page.
        // Anything else gets a web page.
        if ("2".equals(entity.getDhlx())) {
            return newChatPage(entity);
        }
        if ("0".equals(entity.getDhlx()) && ("主页".equals(entity.getDhmc()) || "我的".equals(entity.getDhmc()))) {
            return new FlutterFragment();
        }
        return webPage(entity, index);
    }

    /**
     * 聊天模块页面(dhlx为"2")：通讯录为ContactListFragment，其余为会话列表ChatListFragment（未读数显示在"消息"和桌面图标上）
     */
    private Fragment newChatPage(HomeEntity entity) {
        // The contacts page badges only its own tab by name. The chat list's unread count goes
        // through updateBadge to the "消息" tab and the launcher icon.
        if ("通讯录".equals(entity.getDhmc())) {
            ContactListFragment contacts = ContactListFragment.newInstance();
            contacts.setBadgeCountCallback(num -> setTabBadge(entity.getDhmc(), num));
            return contacts;
        }
        ChatListFragment chats = ChatListFragment.newInstance();
        chats.setBadgeCountCallback(this::updateBadge);
        return chats;
    }

    protected WebFragment webPage(HomeEntity entity, int index) {
        WebFragment fragment = WebFragment.newInstance(pageUrl(entity, index), entity.getDhmc(), index);
        // All four callbacks point at this activity, so web page events return to the methods
        // below.
        fragment.setWebToHomeCallback(this);
        fragment.setJumpToServiceCallback(this);
        fragment.setBadgeCallback(this);
        fragment.setWebFileHandler(this);
        return fragment;
    }

    /**
     * 首页用登录后的homeUrl，其他页面的相对地址拼接otherPageUrl
     */
    private String pageUrl(HomeEntity entity, int index) {
        String home = RxSPTool.getString(this, "homeUrl");
        // The stored homeUrl comes first; the home_url intent extra is only a fallback.
        if (TextUtils.isEmpty(home)) home = getIntent().getStringExtra("home_url");
        // Only the home tab uses it. More-panel items pass -1, which never equals mHomeIndex, so
        // they always take their own address.
        if (index == mHomeIndex && !TextUtils.isEmpty(home)) return home;
        // Uses dhurl when not empty, else dhdz, and a missing address becomes "". An address
        // containing "://" is kept as is; otherwise otherPageUrl is prefixed, e.g. "news/list"
        // becomes otherPageUrl + "news/list".
        String url = TextUtils.isEmpty(entity.getDhurl()) ? entity.getDhdz() : entity.getDhurl();
        if (url == null) url = "";
        return url.contains("://") ? url : RxSPTool.getString(this, "otherPageUrl") + url;
    }

    /**
     * 放入页面：全部加入fl_home_fragment并隐藏（先移除上一次的页面）
     */
    protected void setPages(List<Fragment> pages) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only fragments in the home container are removed, so a rebuild leaves no old pages
            // behind.
            if (fragment.getId() == R.id.fl_home_fragment) transaction.remove(fragment);
        }
        for (Fragment fragment : pages) {
            // Each page is added hidden; showPage reveals one.
            transaction.add(R.id.fl_home_fragment, fragment).hide(fragment);
        }
        // Allowing state loss lets a rebuild triggered by an event or activity result commit even
        // after state was saved, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    protected void showPage(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding all pages and showing one in a single transaction leaves exactly one page
        // visible.
        for (Fragment fragment : mPages) {
            transaction.hide(fragment);
        }
        transaction.show(mPages.get(index)).commitAllowingStateLoss();
    }

    private void openTab(int index) {
        // Ignores out-of-range indexes, such as the -1 indexOf returns for a missing tab name, and
        // the tab already open.
        if (index < 0 || index >= mPages.size() || index == mCurrentIndex) return;
        mCurrentIndex = index;
        mTabBar.setModelIndex(index);
        mTvTitle.setText(mEntries.get(index).getDhmc());
        showPage(index);
        // Opening the contacts page asks it to report its badge count again.
        if (mPages.get(index) instanceof ContactListFragment) {
            ((ContactListFragment) mPages.get(index)).notifyBadge();
        }
    }

    protected int indexOf(String name) {
        for (int i = 0; i < mEntries.size(); i++) {
            // Exact name match; the first match wins and -1 means none.
            if (name.equals(mEntries.get(i).getDhmc())) return i;
        }
        return -1;
    }

    @Override
    public void onStartTabSelected(NavigationTabBar.Model model, int index) {
    }

    @Override
    public void onEndTabSelected(NavigationTabBar.Model model, int index) {
        // The tab opens when the selection animation ends. The start callback is left empty.
        openTab(index);
    }

    private void showMore(boolean show) {
        rl_bottom_up_container.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * "更多"面板点击：编辑打开HomeEditActivity，其他导航打开网页
     */
    private void onMoreItemClick(int position) {
        HomeEntity entity = mPopAdapter.getItem(position);
        // The panel closes before any handling, even when the item is null.
        showMore(false);
        if (entity == null) return;
        if (EDIT_ID.equals(entity.getId())) {
            // A RESULT_OK from the edit screen rebuilds the tabs in onActivityResult.
            startActivityForResult(new Intent(this, HomeEditActivity.class), REQUEST_CODE_EDIT);
        } else {
            // Index -1 keeps pageUrl from substituting the home URL.
            openWeb(entity.getDhmc(), pageUrl(entity, -1));
        }
    }

    private void openWeb(String title, String url) {
        Bundle bundle = new Bundle();
        // Scan results pass a null title, so no title extra is set.
        if (title != null) bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        RxActivityTool.skipActivity(this, CommonWebActivity.class, bundle);
    }

    /**
     * 扫码结果：会议签到带上用户，直播签到(signInZb)先定位，其他地址直接打开
     */
    private void openScanResult(String result) {
        mRetStr = result;
        // mRetStr is stored before this check. Results that are not http or https are ignored
        // without feedback.
        if (!result.startsWith("http://") && !result.startsWith("https://")) return;
        // signInZb is tested before signInMeeting, so a result containing both takes the location
        // path.
        if (result.contains("signInZb")) {
            // The client is created on the first signInZb scan and reused afterwards.
            if (mLocationClient == null) initLocation();
            if (mLocationClient != null) mLocationClient.startLocation();
        } else if (result.contains("signInMeeting")) {
            openWeb(null, result + "&uid=" + RxSPTool.getString(this, "userName"));
        } else {
            openWeb(null, result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Upload results reach the handler only if a chooser was opened. The branches are
        // exclusive by request code.
        if (requestCode == WebUpLoadHandler.REQUEST_CODE && mUploadHandler != null) {
            mUploadHandler.onResult(resultCode, intent);
        } else if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            initTabs();
        } else if (requestCode == REQUEST_CODE_SCAN_ONE && resultCode == RESULT_OK && intent != null) {
            // originalValue is the raw scanned text.
            HmsScan scan = intent.getParcelableExtra(ScanUtil.RESULT);
            if (scan != null) openScanResult(scan.originalValue);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the more panel, then steps back in the current web page's history, and
        // only then asks to confirm exit.
        if (rl_bottom_up_container.getVisibility() == View.VISIBLE) {
            showMore(false);
            return;
        }
        Fragment page = mCurrentIndex >= 0 ? mPages.get(mCurrentIndex) : null;
        if (page instanceof WebFragment && ((WebFragment) page).canGoBack()) {
            ((WebFragment) page).goBack();
            return;
        }
        long now = System.currentTimeMillis();
        // E.g. presses 1500 ms apart exit. Presses 2500 ms apart show the toast again and restart
        // the window.
        if (now - mBackTime > 2000) {
            RxToast.showToast("再次点击退出APP");
            mBackTime = now;
        } else {
            finish();
        }
    }

    //BaseActivity的useEventBus()为true，框架自动注册/注销EventBus
    @Subscriber
    public void updateHome(UpdateHomeEvent event) {
        //设置页先发事件再保存customHome，所以延后重建
        mTabBar.post(this::initTabs);
    }

    /**
     * 刷新消息页面
     */
    @Subscriber
    public void RefreshFg(RefreshEvent event) {
        // Only a web page in the "消息" tab reloads; a chat list there is left alone.
        int index = indexOf("消息");
        if (index >= 0 && mPages.get(index) instanceof WebFragment) {
            ((WebFragment) mPages.get(index)).reloadView();
        }
    }

    /**
     * 新版本下载完成，安装
     */
    @Subscriber
    public void UpdateApk(UpdateEvent event) {
        // An event without a file is ignored.
        if (event.getFile() == null) return;
        RxToast.showToast("下载完成!");
        // The authority is the package name plus ".fileProvider". The read grant lets the
        // installer open the content URI.
        Uri apkUri = FileProvider.getUriForFile(this, RxAppTool.getAppPackageName(this) + ".fileProvider", event.getFile());
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the timer cancelled, so onFinish cannot call the presenter
        // after destroy.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        mTokenTimer.cancel();
        if (mLocationClient != null) mLocationClient.onDestroy();
        super.onDestroy();
    }

    // ---------- WebFragment回调（JS线程调用，切回主线程） ----------

    @Override
    public void noticeHomeToRequest() {
        runOnUiThread(this::validateToken);
    }

    @Override
    public void goBackGroundLogin(int index) {
        runOnUiThread(() -> {
            // The index is recorded before logging in so loginSuccess reloads that page.
            mReLoginIndex = index;
            backgroundLogin();
        });
    }

    @Override
    public void jumpToService(int type) {
        runOnUiThread(() -> {
            //0：跳转"服务"，其他：跳转"消息"并通知消息类型
            int index = indexOf(type == 0 ? "服务" : "消息");
            openTab(index);
            if (type != 0 && index >= 0 && mPages.get(index) instanceof WebFragment) {
                ((WebFragment) mPages.get(index)).setMessageType(type);
            }
        });
    }

    @Override
    public void updateBadge(int num) {
        runOnUiThread(() -> {
            if (num > 0) {
                // A positive count sets the launcher badge; zero or less removes it.
                ShortcutBadger.applyCount(this, num);
            } else {
                ShortcutBadger.removeCount(this);
            }
            setTabBadge("消息", num);
        });
    }

    @Override
    public void updateBadgeWithType(int num, String route) {
        runOnUiThread(() -> setTabBadge(route, num));
    }

    @Override
    public void updateBadgeWithUrl(String name, int num) {
        runOnUiThread(() -> setTabBadge(name, num));
    }

    /**
     * 名称相同或地址包含key的tab显示角标
     */
    private void setTabBadge(String key, int num) {
        if (TextUtils.isEmpty(key)) return;
        // Also bounded by the model count, so a mismatch cannot index past the tab bar.
        for (int i = 0; i < mEntries.size() && i < mTabBar.getModels().size(); i++) {
            HomeEntity entity = mEntries.get(i);
            // Uses dhurl unless it is null, else dhdz.
            String url = entity.getDhurl() != null ? entity.getDhurl() : entity.getDhdz();
            // A tab matches on exact name or on an address containing key, so several tabs can
            // take the same badge. E.g. num 3 shows "3"; 0 or less hides it.
            if (!key.equals(entity.getDhmc()) && (url == null || !url.contains(key))) continue;
            NavigationTabBar.Model model = mTabBar.getModels().get(i);
            if (num > 0) {
                model.updateBadgeTitle(String.valueOf(num));
                model.showBadge();
            } else {
                model.hideBadge();
            }
        }
    }

    @Override
    public void dealScan() {
        // Denying the camera permission only shows a toast. A granted scan returns through
        // onActivityResult with REQUEST_CODE_SCAN_ONE.
        runOnUiThread(() -> mRxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().create());
            } else {
                RxToast.showToast("请开启相应权限");
            }
        }));
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        //只支持Android 5.0以上的选择文件方式
        uploadFile.onReceiveValue(null);
    }

    @Override
    public void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                  WebChromeClient.FileChooserParams fileChooserParams) {
        // The handler is created on first use and kept. Its result comes back through
        // onActivityResult with WebUpLoadHandler.REQUEST_CODE.
        if (mUploadHandler == null) mUploadHandler = new WebUpLoadHandler(this);
        mUploadHandler.openFileChooser(filePathCallback, fileChooserParams);
    }

    // ---------- HomeContract.View ----------

    @Override
    public void validateAccessTokenSuccess() {
        //token未过期：刷新token
        mPresenter.refreshAccessToken(RxSPTool.getString(this, "accessToken"), RxSPTool.getString(this, "mobileBt"));
    }

    @Override
    public void validateAccessTokenFailed() {
        // A token that fails validation goes straight to background login.
        backgroundLogin();
    }

    @Override
    public void refreshTokenSuc() {
        //刷新成功后重新开始计时
        validateTokenTimer();
    }

    @Override
    public void refreshTokenFailed() {
        // A failed refresh also falls back to background login.
        backgroundLogin();
    }

    /**
     * 用保存的账号密码后台重新登录
     */
    private void backgroundLogin() {
        // A null device id is sent as "".
        String imei = SplashActivity.getIMEIDeviceId(this);
        String password = RxSPTool.getString(this, "passWord");
        // The password passes through Key.eCode only when the userPassword flag is true; otherwise
        // it is sent as stored.
        mPresenter.login(RxSPTool.getString(this, "userName"), RxSPTool.getBoolean(this, "userPassword") ? Key.eCode(password) : password,
                RxSPTool.getString(this, "clientId"), RxSPTool.getString(this, "homeBaseUrl"), imei == null ? "" : imei);
    }

    @Override
    public void loginSuccess(String accessToken, String mobileBT) {
        // homeUrl is loginUrl + "/login?service=" + homeBaseUrl with the new token and mobileBT
        // appended. It is saved so later pageUrl calls and restarts use it.
        String url = RxSPTool.getString(this, "loginUrl")
                + "/login?service=" + RxSPTool.getString(this, "homeBaseUrl")
                + "&access_token=" + accessToken + "&mobileBT=" + mobileBT;
        RxSPTool.putString(this, "homeUrl", url);
        RxSPTool.putString(this, "accessToken", accessToken);
        RxSPTool.putString(this, "mobileBt", mobileBT);
        //重新加载首页和请求重新登录的页面
        for (int i = 0; i < mPages.size(); i++) {
            if (!(mPages.get(i) instanceof WebFragment)) continue;
            WebFragment fragment = (WebFragment) mPages.get(i);
            // Every web page gets setCatchFlag. Only the home page loads the new URL, and the page
            // that asked for re-login reloads its current one.
            fragment.setCatchFlag();
            if (i == mHomeIndex) {
                fragment.reloadView(url);
            } else if (i == mReLoginIndex) {
                fragment.reloadView();
            }
        }
        mReLoginIndex = -1;
        // A fresh login restarts the 110-minute countdown.
        validateTokenTimer();
    }

    @Override
    public void loginThrowable(Throwable throwable) {
        //重新登录失败，跳登录页
        RxLogTool.d("----", "后台登录失败，跳登录页" + throwable.getMessage());
        // hasLogin is cleared before every activity is finished for the login screen.
        RxSPTool.putBoolean(this, "hasLogin", false);
        RxActivityTool.skipActivityAndFinishAll(this, LoginActivity.class);
    }

    @Override
    public void getCurrentVersionSuccess(ZfVersionInfo info) {
        if (info == null || info.getCurrentVersion() == null) return;
        // The leading "V" is stripped from both versions, e.g. "V1.2.0" becomes "1.2.0".
        String appVersion = RxAppTool.getAppVersionName(this).replace("V", "");
        // Only a compareVersion result of -1, installed version first, opens the dialog. The
        // download URL is saved first so the update button can use it.
        if (AppUtils.compareVersion(appVersion, info.getCurrentVersion().replace("V", "")) == -1) {
            mDownLoadAPPUrl = info.getDownLoadUrl();
            showUpdateDialog(info);
        }
    }

    @Override
    public void getCurrentVersionFailed(String message) {
        RxLogTool.e(TAG, "获取版本失败：" + message);
    }

    private void showUpdateDialog(ZfVersionInfo info) {
        // Prevents stacked dialogs when several version checks answer.
        if (mDialog != null && mDialog.isShowing()) return;
        View view = LayoutInflater.from(this).inflate(R.layout.version_update_dialog, null, false);
        ((TextView) view.findViewById(R.id.tv_update_title)).setText(String.format("%s升级提示", info.getCurrentVersion()));
        ((TextView) view.findViewById(R.id.tv_update_content)).setText(getString(R.string.update_content_main) + info.getContent());
        mDialog = new UpdateDialog(this, R.style.stype_update_style, false, view);
        // All three buttons route to onClickDialogChild.
        mDialog.setOnclickListener(R.id.tv_dissmiss, this);
        mDialog.setOnclickListener(R.id.btn_next_update, this);
        mDialog.setOnclickListener(R.id.btn_update, this);
        mDialog.show();
    }

    @Override
    public void onClickDialogChild(int id) {
        // Any button closes the dialog; only btn_update with a saved URL downloads.
        mDialog.dismiss();
        if (id == R.id.btn_update && !TextUtils.isEmpty(mDownLoadAPPUrl)) {
            Intent intent = new Intent(this, DownLoadAppService.class);
            intent.putExtra("download_url", mDownLoadAPPUrl);
            intent.putExtra("download_id", 10);
            // The file name is the URL's last segment plus ".apk", e.g. ".../app" becomes
            // "app.apk".
            intent.putExtra("download_file", mDownLoadAPPUrl.substring(mDownLoadAPPUrl.lastIndexOf('/') + 1) + ".apk");
            startService(intent);
        }
    }

    /**
     * These presenter callbacks, down to pushGeTuiFailed, do nothing on this screen.
     */
    @Override
    public void loginOriginSuccess(String access, MethodChannel.Result result) {
    }

    @Override
    public void loginOriginFailure(MethodChannel.Result result) {
    }

    @Override
    public void getSchoolInfoSuccess(SchoolEntity item) {
    }

    @Override
    public void getSchoolInfoFailed(String message) {
    }

    @Override
    public void pushGeTuiSuccess(GeTuiLoginEntity entity) {
    }

    @Override
    public void pushGeTuiFailed(String message) {
    }

    @Override
    public Activity getActivity() {
        // getActivity and getRxPermissions give the presenter this activity and its injected
        // permission helper.
        return this;
    }

    @Override
    public RxPermissions getRxPermissions() {
        return mRxPermissions;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showMessage(String message) {
        RxToast.showToast(message);
    }

    @Override
    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }
}
