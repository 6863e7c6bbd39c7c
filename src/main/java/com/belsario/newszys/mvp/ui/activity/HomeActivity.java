/*
 * Runs the app's main screen: a ViewPager of WebFragment pages driven by a bottom
 * NavigationTabBar, built from school settings cached in shared preferences, with scan and
 * settings icons in the toolbar. initView reads the cached settings and home URL before the
 * framework inflates the layout. initData then binds views, registers with EventBus, builds the
 * tabs, starts the token timer and, after a delay, asks the presenter for update info. Session
 * upkeep is a chain of presenter callbacks: validate on resume or when the timer ends, refresh if
 * valid, log in again with stored credentials if not, and on success store new tokens and reload
 * the first page. onActivityResult handles file choosers, scan results, the unknown-sources screen
 * and notification settings, each told apart by request code.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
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
import com.vondear.rxtool.RxNetTool;
import com.vondear.rxtool.RxPermissionsTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;
import com.belsario.newszys.R;
import com.belsario.newszys.di.component.DaggerHomeComponent;
import com.belsario.newszys.mvp.contract.HomeContract;
import com.belsario.newszys.mvp.model.entity.GeTuiLoginEntity;
import com.belsario.newszys.mvp.model.entity.RefreshEvent;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;
import com.belsario.newszys.mvp.model.entity.UpdateEvent;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;
import com.belsario.newszys.mvp.presenter.HomePresenter;
import com.belsario.newszys.mvp.ui.adapter.HomePageAdapter;
import com.belsario.newszys.mvp.ui.fragment.WebFragment;
import com.belsario.newszys.utils.AppUtils;
import com.belsario.newszys.utils.NotificationUtils;
import com.belsario.newszys.utils.ReloadHomeInterface;
import com.belsario.newszys.utils.imp.BadgeUpdateCallback;
import com.belsario.newszys.utils.imp.JumpToServiceCallback;
import com.belsario.newszys.utils.imp.WebUpLoadHandler;
import com.belsario.newszys.utils.service.DownLoadAppService;
import com.belsario.newszys.utils.shortcutbadger.ShortcutBadger;
import com.belsario.newszys.utils.widget.UpdateDialog;

import devlight.io.library.ntb.NavigationTabBar;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import me.jessyan.autosize.internal.CancelAdapt;
import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * <pre>
 *     @desc   : APP首页
 * </pre>
 */
public class HomeActivity extends BaseActivity<HomePresenter> implements View.OnClickListener,
        UpdateDialog.ClickCallBack, HomeContract.View, ReloadHomeInterface, WebFragment.WebFileOpenInterface,
        NavigationTabBar.OnTabBarSelectedIndexListener, CancelAdapt, BadgeUpdateCallback, JumpToServiceCallback {
    /**
     * Bound by ButterKnife in initData; these stay null until that bind call, so initBottomList
     * and initListener must run after it.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_scan)
    ImageView mIvScan;
    @BindView(R.id.iv_setting)
    ImageView mIvSetting;
    @BindView(R.id.home_line)
    View mHomeLine;
    @BindView(R.id.home_pager)
    ViewPager mHomePager;
    @BindView(R.id.tab_bar)
    NavigationTabBar mTabBar;
    /**
     * Passed to DownLoadAppService as "download_id" with every download request.
     */
    private static final int DOWNLOADAPK_ID = 10;
    public static final String TAG_HOME_FRAGMENT = "MainFragment";//主页
    public static final String TAG_MESSAGE_FRAGMENT = "MessageFragment";//消息
    public static final String TAG_SERVICE_FRAGMENT = "ServiceFragment";//应用
    public static final String TAG_SCHEDULE_FRAGMENT = "ScheduleFragment";//日程
    /**
     * Position of the selected tab; onEndTabSelected compares against it to skip reselection, and
     * it is written to and read back from the instance-state bundle under "currentIndex".
     */
    private int mCurrentIndex = 0;
    /**
     * Defaults to 2, but initBottomList overwrites it with the position of the tab named "服务";
     * jumpToService with type 0 moves the pager here.
     */
    private int mServiceIndex = 2;
    /**
     * Fixed message-page position used by jumpToService and RefreshFg to reach the message
     * WebFragment.
     */
    private int mMessageIndex = 1;
    /**
     * Holds the last scanned text; the location listener appends uid, address and time to it, so
     * it must be set before startLocation is called.
     */
    private String mRetStr;//扫码返回数据
    private String mFragmentBaseUrl;//其他页面URL前缀（拼接）
    private String mHomeUrl;//首页URL
    private String mXxId; //学校ID
    private String mPushType;//推送消息类型
    /**
     * Request code given to ScanUtil.startScan and matched in onActivityResult to read the HmsScan
     * result.
     */
    public static final int REQUEST_CODE_SCAN_ONE = 330;
    private SchoolEntity mSchoolEntity;//学校配置信息
    /**
     * Navigation entries from the school settings; position i here matches tab model i,
     * fragmentList page i and icon i.
     */
    private List<SchoolEntity.NavigationListBean> bootomList;
    /**
     * Callback for the single-file chooser; it is answered in onActivityResult under request code
     * 1000 and then cleared so it gets exactly one answer.
     */
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    /**
     * Created on first use in onShowFileChooser; onActivityResult forwards any
     * WebUpLoadHandler.REQUEST_CODE result to it.
     */
    private WebUpLoadHandler uploadHandler;
    private HomePageAdapter mHomeAdapter;
    @Inject
    RxPermissions mRxPermissions;
    /**
     * APK from the last finished download; kept so installation can resume after the user grants
     * unknown-sources permission (request 1002).
     */
    private File mUpdateFile;
    /**
     * Set by getCurrentVersionSuccess; read when returning from notification settings (request
     * 1003) to show the update dialog.
     */
    private ZfVersionInfo mVersionInfo;
    private UpdateDialog mDialog;
    private String mZfNetVersion;//服务器版本号
    private String mZfNetVersionWithOutV;//服务器版本号（去掉v）
    private Unbinder mUnbinder;
    private ArrayList<WebFragment> fragmentList;//fragmentlist
    private FragmentManager mFragmentManager;
    /**
     * Counts down 6,600,000 ms (110 minutes) with 1,000 ms ticks; when it finishes,
     * startValidateToken begins the token check chain.
     */
    private TimeReLogin reLoginHandler = new TimeReLogin(this, 6600000L, 1000);//自动重新登录时间
    /**
     * Taken from the school settings; false gives a single page with the tab bar hidden. If
     * parsing throws, it stays true.
     */
    private boolean showAppBottom = true;
    /**
     * Drawable ids indexed by tab position; initBottomList reads entry i for tab i.
     */
    private ArrayList<Integer> mIvBottomPicList;
    /**
     * Built in initLocationInfo for a single high-accuracy fix; onActivityResult starts it only
     * for scanned URLs that contain "signInZb".
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Completes a "signInZb" scan: it always opens CommonWebActivity with the scanned URL plus uid
     * and time, and adds the encoded POI name only when the fix succeeded.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // The user name comes from shared preferences and is appended unencoded.
            String userName = RxSPTool.getString(HomeActivity.this, "userName");
            // Local time in the pattern yyyy-MM-dd HH:mm:ss, sent as the "time" parameter.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            String strTime = simpleDateFormat.format(date);
            // With no result at all, the page still opens, just without an address.
            if (null == amapLocation) {
                String url = mRetStr + "&uid=" + userName + "&time=" + strTime;
                Bundle bundle = new Bundle();
                bundle.putString("web_url", url);
                RxActivityTool.skipActivity(HomeActivity.this, CommonWebActivity.class, bundle);
            } else {
                // An error code of 0 marks a successful fix; any other code goes to the error
                // branch below.
                if (amapLocation.getErrorCode() == 0) {
                    String address = amapLocation.getProvince() + " " + amapLocation.getCity() + " " + amapLocation.getDistrict() + " " + amapLocation.getStreet() + " " +
                            amapLocation.getAddress();
                    String longitude = amapLocation.getLongitude() + "";//经度
                    String latitude = amapLocation.getLatitude() + "";//纬度
                    String poiName = amapLocation.getPoiName();
                    String encodePoiName = "";
                    try {
                        // UTF-8 URL encoding keeps spaces and non-ASCII characters valid inside
                        // the query; a space becomes "+". If encoding throws, an empty address is
                        // sent.
                        encodePoiName = URLEncoder.encode(poiName, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String url = mRetStr + "&uid=" + userName + "&address=" + encodePoiName + "&time=" + strTime;
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", url);
                    RxActivityTool.skipActivity(HomeActivity.this, CommonWebActivity.class, bundle);
                    // Stops the client after a successful fix; the option was already set to a
                    // single fix.
                    if (mLocationClient != null)
                        mLocationClient.stopLocation();
                } else {
                    // On failure the error is logged and shown as a toast, and the page still
                    // opens without an address so the sign-in can go ahead.
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    RxToast.showToast(amapLocation.getErrorInfo());
                    String url = mRetStr + "&uid=" + userName + "&time=" + strTime;
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url", url);
                    RxActivityTool.skipActivity(HomeActivity.this, CommonWebActivity.class, bundle);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Handles the two toolbar icons registered in initListener.
        switch (view.getId()) {
            //设置按钮
            case R.id.iv_setting:
                RxActivityTool.skipActivity(HomeActivity.this, SettingActivity.class);
                break;
            //扫码
            case R.id.iv_scan:
                goScan();
                break;
        }
    }

    /**
     * 底部tab点击（选中状态）
     */
    @Override
    public void onEndTabSelected(NavigationTabBar.Model model, int index) {
        // The title is updated even when the same tab is tapped again.
        mTvTitle.setText(bootomList.get(index).getName());
        // Reselecting the current tab stops here, so icon visibility and the pager are left
        // unchanged.
        if (mCurrentIndex == index) {
            return;
        }
        mCurrentIndex = index;
        // Scan shows only on the first tab and settings only on the last. With 5 tabs: index 0
        // shows scan and hides settings, index 4 does the reverse, and index 2 hides both.
        if (index == 0) {
            //第一个
            showScan();
        } else {
            hideScan();
        }
        if (index == bootomList.size() - 1) {
            //最后一个
            showSetting();
        } else {
            hideSetting();
        }
        // Moves the pager to match the tab; the tab bar is bound to the pager in initBottomList.
        mHomePager.setCurrentItem(index);
    }

    /**
     * 底部tab开始选中
     */
    @Override
    public void onStartTabSelected(NavigationTabBar.Model model, int index) {

    }

    @Override
    public void updateBadge(int num) {
        // Captured for the runnables below, which run later on the UI thread.
        final int count = num;
        // After 500 ms, one runnable per tab is posted with an i*100 ms offset; with 5 tabs they
        // run at 500, 600, 700, 800 and 900 ms. Only the tab titled "消息" is changed.
        mTabBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mTabBar.getModels().size(); i++) {
                    final NavigationTabBar.Model model = mTabBar.getModels().get(i);
                    mTabBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (model.getTitle().equals("消息")) {
                                // A positive count sets both the tab badge text and the
                                // launcher-icon count; zero or a negative count clears both.
                                if (count > 0) {
                                    //有数字显示红点
                                    ShortcutBadger.applyCount(getActivity(), count);
                                    model.updateBadgeTitle(String.valueOf(count));
                                    model.showBadge();
                                } else {
                                    //无数字隐藏红点
                                    ShortcutBadger.removeCount(getActivity());
                                    model.hideBadge();
                                }
                            }
                        }
                    }, i * 100);
                }
            }
        }, 500);
    }

    @Override
    public void updateBadgeWithType(final int type, final String total) {

    }

    @Override
    public void updateBadgeWithUrl(String url, int num) {

    }

    @Override
    public void jumpToService(int type) {
        // Type 0 opens the service page; any other type opens the message page and passes the type
        // on to that fragment.
        if (type == 0) {//从首页点击应用跳转应用
            mHomePager.setCurrentItem(mServiceIndex);
        } else {//首页点击消息列表
            mHomePager.setCurrentItem(mMessageIndex);
            // Bounds check, because in single-page mode fragmentList holds only one fragment,
            // while mMessageIndex is always 1.
            if (mMessageIndex < fragmentList.size()) {
                WebFragment messageFragment = fragmentList.get(mMessageIndex);
                messageFragment.setMessageType(type);
            }
        }
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // Dagger injection fills mRxPermissions and the presenter before initView and initData
        // run.
        DaggerHomeComponent //如找不到该类,请注解项目或者重新build一下
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        // Runs before the layout is inflated, so only non-view state is set up here. Any parse
        // exception is caught and printed.
        try {
            //获取学校配置信息，用于加载bottom
            String cacheJsonStr = RxSPTool.readJSONCache(this, "schoolCache");
            mSchoolEntity = JSON.parseObject(cacheJsonStr, SchoolEntity.class);
            showAppBottom = mSchoolEntity.isAppNavigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //从sharepref获取首页地址
        mHomeUrl = RxSPTool.getString(this, "homeUrl");
        //获取推送类型
        mPushType = getIntent().getStringExtra("push_type");
        //状态栏颜色处理
        ImmersionBar.with(this).reset().statusBarColor(R.color.common_blue).init();
        // BaseActivity inflates this layout id; ButterKnife.bind in initData depends on it being
        // in place.
        return R.layout.activity_home; //如果你不需要框架帮你设置 setContentView(id) 需要自行设置,请返回 0
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Stores the selected tab before the superclass saves its own state.
        outState.putInt("currentIndex", mCurrentIndex);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to tab 0 if the key is missing.
        mCurrentIndex = savedInstanceState.getInt("currentIndex", 0);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Maps the "login_url" domain name in RetrofitUrlManager to the stored login URL, so
        // requests tagged with that domain go there.
        RetrofitUrlManager.getInstance().putDomain("login_url", RxSPTool.getString(this, "loginUrl"));
        //高德定位隐私合规设置
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        initLocationInfo();
        //获取其他页面URL
        mFragmentBaseUrl = RxSPTool.getString(this, "otherPageUrl");
        //获取学校ID
        mXxId = RxSPTool.getString(this, "schoolId");
        //获取FrgamentManager
        mFragmentManager = getSupportFragmentManager();
        // Views must be bound before initBottomList and initListener touch them.
        mUnbinder = ButterKnife.bind(this);
        //注册eventbus
        EventBus.getDefault().register(this);
        //初始化底部菜单
        initBottomList();
        //初始化监听
        initListener();
        //启动重新验证token计时器
        validateTokenTimer();

        // The update check runs only with a school ID and no running DownLoadAppService. A
        // background thread sleeps 10 s and then asks the presenter; the answer arrives in
        // getCurrentVersionSuccess or getCurrentVersionFailed.
        if (!TextUtils.isEmpty(mXxId) && !isDwonloadServiceRunning(DownLoadAppService.class.getName())) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //延迟十秒执行
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (mPresenter != null) {
                        mPresenter.getUpdateInfo(mXxId);
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * 启动重新验证token的计时器
     */
    private void validateTokenTimer() {
        // The field is null after onDestroy, so a late refresh callback does not restart a timer.
        if (reLoginHandler != null) {
            // Restarts the 110-minute countdown; called at startup, after a token refresh and
            // after a re-login.
            reLoginHandler.start();
        }
    }


    /**
     * 重新验证accesstoken是否过期,如果过期则重新登录
     */
    private void startValidateToken() {
        // Uses the stored tokens; the presenter answers through validateAccessTokenSuccess or
        // validateAccessTokenFailed.
        String accessToken = RxSPTool.getString(this, "accessToken");
        String mobileBT = RxSPTool.getString(this, "mobileBt");
        mPresenter.validateAccessToken(accessToken, mobileBT);
    }

    @Subscriber
    public void UpdateApk(UpdateEvent event) {
        // EventBus delivers this when a download finishes; the file is kept so installation can be
        // retried after permission is granted.
        if (event.getFile() != null) {
            RxToast.showToast("下载完成!");
            mUpdateFile = event.getFile();
            installApK(event.getFile());
        }
    }

    /**
     * 刷新消息fragment
     */
    @Subscriber
    public void RefreshFg(RefreshEvent event) {
        Log.d("----", "RefreshFg: 刷新url");
        // Reloads the message page with its configured URL, but only when both the page list and
        // the navigation list are non-empty.
        if (fragmentList != null && fragmentList.size() > 0) {

            if (bootomList != null && bootomList.size() > 0) {
                WebFragment messageFragment = fragmentList.get(mMessageIndex);
                messageFragment.reloadView(bootomList.get(mMessageIndex).getUrl());
                return;
            }
        }
        Log.d("----", "RefreshFg: 有值为空");
    }

    private void installApK(File file) {
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            if (Build.VERSION.SDK_INT >= 26) {
                if (!getPackageManager().canRequestPackageInstalls()) {
                    Uri packageUri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    startActivityForResult(intent, 1002);
                } else {
                    // The authority is the package name plus ".fileProvider"; it must match the
                    // provider declared for this app, or getUriForFile throws.
                    Uri apkUri = FileProvider.getUriForFile(this, RxAppTool.getAppPackageName(this) + ".fileProvider", file);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //授予临时权限
                    install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    startActivity(install);
                    RxLogTool.e(TAG, "弹出安装应用界面");
                }
            } else {
                Uri apkUri = FileProvider.getUriForFile(this, RxAppTool.getAppPackageName(this) + ".fileProvider", file);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //授予临时权限
                install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                startActivity(install);
            }
        } else {
            //7.0以下用这个
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops onFinish from calling into an activity that is being destroyed.
        if (reLoginHandler != null) {
            reLoginHandler.cancel();
            reLoginHandler = null;
        }
        // Matches the register call in initData.
        EventBus.getDefault().unregister(this);
        if (fragmentList != null) {
            fragmentList.clear();
            fragmentList = null;
        }
        if (mIvBottomPicList != null) {
            mIvBottomPicList.clear();
            mIvBottomPicList = null;
        }
        super.onDestroy();
    }

    /**
     * Sets up a single high-accuracy fix with caching off. Any exception from creating the client
     * is caught, which leaves mLocationClient as it was.
     */
    private void initLocationInfo() {
        try {
            //初始化定位
            mLocationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);
            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            //高精模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //获取一次定位结果
            mLocationOption.setOnceLocation(true);
            //关闭定位缓存
            mLocationOption.setLocationCacheEnable(false);
            if (null != mLocationClient) {
                mLocationClient.setLocationOption(mLocationOption);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // WebUpLoadHandler results are forwarded before the request-code checks below.
        if (uploadHandler != null && requestCode == WebUpLoadHandler.REQUEST_CODE)
            uploadHandler.onResult(resultCode, intent);
        // A cancelled or empty pick for the single-file chooser is answered with null, so the
        // WebView can open a chooser again.
        if (resultCode != RESULT_OK || intent == null) {
            if (mUploadMessage != null && requestCode == 1000) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }
        }
        // A successful pick hands the chosen Uri to the waiting callback once and then clears it.
        if (requestCode == 1000) {
            if (null == mUploadMessage)
                return;
            Uri result = intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == REQUEST_CODE_SCAN_ONE) {
            //扫码返回结果
            if (intent != null && resultCode == -1) {
                HmsScan obj = intent.getParcelableExtra(ScanUtil.RESULT);
                if (obj != null) {
                    mRetStr = obj.originalValue;
                    RxLogTool.e(TAG, "扫描结果------>" + mRetStr);
                    // Only http or https results open a page; any other scanned text is ignored.
                    if (mRetStr.startsWith("http://") || mRetStr.startsWith("https://")) {
                        Bundle bundle = new Bundle();
                        // "signInMeeting" URLs get the user name added; "signInZb" URLs wait for
                        // the location listener, which builds the URL from mRetStr; all other URLs
                        // open unchanged.
                        if (mRetStr.contains("signInMeeting")) {
                            String userName = RxSPTool.getString(this, "userName");
                            bundle.putString("web_url", mRetStr + "&uid=" + userName);
                        } else if (mRetStr.contains("signInZb")) {
                            //定位回调中打开
                            mLocationClient.startLocation();
                            return;
                        } else {
                            bundle.putString("web_url", mRetStr);
                        }
                        RxActivityTool.skipActivity(this, CommonWebActivity.class, bundle);
                    }
                }
            }
        } else if (requestCode == 1002 && (resultCode == RESULT_OK
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().canRequestPackageInstalls()))) {
            if (mUpdateFile != null) {
                Uri apkUri = FileProvider.getUriForFile(this, RxAppTool.getAppPackageName(this) + ".fileProvider", mUpdateFile);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //授予临时权限
                install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                startActivity(install);
                RxLogTool.e(TAG, "弹出安装应用界面");
            } else {
                RxToast.showToast("未获取到安装文件");
            }
        } else if (requestCode == 1003) {
            if (NotificationUtils.isNotificationEnabled(this)) {
                RxLogTool.e(TAG, "通知栏权限已打开");
                showUpdateDialog(mVersionInfo.getCurrentVersion(), mVersionInfo.getContent());
            }
        }
    }

    private void goScan() {
        // Asks for storage and camera together; RxPermissions emits true only when every requested
        // permission is granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    ScanUtil.startScan(HomeActivity.this, REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().create());
                } else {
                    RxToast.showToast("请开启相应权限");
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here; the activity finishes only on a second press within 2
        // seconds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initListener() {
        mIvScan.setOnClickListener(this);
        mIvSetting.setOnClickListener(this);
        mTabBar.setOnTabBarSelectedIndexListener(this);
    }

    private void initBottomList() {
        // Tab mode builds the icon list, navigation entries, tab models and pages in step, one per
        // navigation entry.
        if (showAppBottom) {
            mIvBottomPicList = new ArrayList<>();
            //未选中icon
            mIvBottomPicList.add(R.mipmap.ic_home_unselected);
            mIvBottomPicList.add(R.mipmap.ic_schedule_unselected);
            mIvBottomPicList.add(R.mipmap.ic_message_unselected);
            mIvBottomPicList.add(R.mipmap.ic_server_unselected);
            mIvBottomPicList.add(R.mipmap.ic_mine_unselected);
            mIvBottomPicList.add(R.mipmap.ic_schedule_unselected);
            bootomList = new ArrayList<>();
            fragmentList = new ArrayList<>();
            bootomList.addAll(mSchoolEntity.getNavigationList());
            final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
            for (int i = 0; i < bootomList.size(); i++) {
                String name = bootomList.get(i).getName();
                // If several tabs are named "服务", the last one wins, because the loop keeps
                // overwriting the index.
                if (name.equals("服务")) {
                    mServiceIndex = i;
                }
                models.add(
                        new NavigationTabBar.Model.Builder(
                                ContextCompat.getDrawable(this, mIvBottomPicList.get(i)),
                                getResources().getColor(R.color.white))
                                .title(bootomList.get(i).getName())
                                .build());
                //第一个页面为首页
                fragmentList.add(newWebFragment(i == 0 ? mHomeUrl : bootomList.get(i).getUrl(), name, i));
            }
            mTabBar.setModels(models);
            mHomeAdapter = new HomePageAdapter(mFragmentManager, fragmentList);
            // A limit above the page count keeps every WebFragment in memory, so pages are not
            // reloaded when switching tabs; 5 tabs give a limit of 6.
            mHomePager.setOffscreenPageLimit(models.size() + 1);
            mHomePager.setAdapter(mHomeAdapter);
            // Binds the tab bar to the pager, starting at mCurrentIndex; the title line below
            // reads the same index.
            mTabBar.setViewPager(mHomePager, mCurrentIndex);
            mTvTitle.setText(bootomList.get(mCurrentIndex).getName());
        } else {
            // Single-page mode: the tab bar is hidden and only the home page is built, titled with
            // the main title.
            mTabBar.setVisibility(View.GONE);
            fragmentList = new ArrayList<>();
            fragmentList.add(newWebFragment(mHomeUrl, mSchoolEntity.getMainTitle(), 0));
            mHomeAdapter = new HomePageAdapter(mFragmentManager, fragmentList);
            mHomePager.setOffscreenPageLimit(2);
            mHomePager.setAdapter(mHomeAdapter);
            mTvTitle.setText(mSchoolEntity.getMainTitle());
        }
    }

    /**
     * Makes this activity the handler for service jumps, badge updates and file choosers on every
     * page.
     */
    private WebFragment newWebFragment(String url, String title, int index) {
        WebFragment fragment = WebFragment.newInstance(url, title, index);
        fragment.setJumpToServiceCallback(this);
        fragment.setBadgeCallback(this);
        fragment.setWebFileHandler(this);
        return fragment;
    }

    /**
     * Starts at 0, so the first back press always shows the toast.
     */
    private long clickBackTime = 0;

    private void exitBy2Click() {
        long nowTime = System.currentTimeMillis();
        // Example: a press at time t shows the toast; a press at t+1500 ms finishes; a press at
        // t+2500 ms shows the toast again and resets the clock.
        if ((nowTime - clickBackTime) > 2000) {
            RxToast.showToast("再次点击退出APP");
            clickBackTime = nowTime;
        } else {
            finish();
        }
    }

    private void showScanAndSetting() {
        mIvScan.setVisibility(View.VISIBLE);
        mIvSetting.setVisibility(View.VISIBLE);
    }

    private void hideScanAndSetting() {
        mIvScan.setVisibility(View.GONE);
        mIvSetting.setVisibility(View.GONE);
    }

    private void showScan() {
        mIvScan.setVisibility(View.VISIBLE);
    }

    private void hideScan() {
        mIvScan.setVisibility(View.GONE);
    }

    private void showSetting() {
        mIvSetting.setVisibility(View.VISIBLE);
    }

    private void hideSetting() {
        mIvSetting.setVisibility(View.GONE);
    }

    private void showUpdateDialog(String version, String content) {
        // Returns early if a dialog is already showing, so dialogs don't stack.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.version_update_dialog, null, false);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_update_title);
        tv_title.setText(String.format("%s升级提示", version));
        TextView tv_content = (TextView) view.findViewById(R.id.tv_update_content);
        tv_content.setText(String.format("%s%s", getResources().getString(R.string
                .update_content_main), content));
        TextView tv_warning = view.findViewById(R.id.tv_warning);
        // The warning text depends on the network; on neither 4G nor Wi-Fi the layout's own text
        // is kept.
        if (RxNetTool.is4G(this)) {
            tv_warning.setText(getString(R.string.update_down_flow));
        } else if (RxNetTool.isWifi(this)) {
            tv_warning.setText(getString(R.string.update_down_wifi));
        }
        // Clicks on the three registered child views come back through onClickDialogChild.
        mDialog = new UpdateDialog(this, R.style.stype_update_style, false, view);
        mDialog.setOnclickListener(R.id.tv_dissmiss, this);
        mDialog.setOnclickListener(R.id.btn_next_update, this);
        mDialog.setOnclickListener(R.id.btn_update, this);
        mDialog.show();
    }

    @Override
    public void onClickDialogChild(int id) {
        // Both dismiss buttons only close the dialog. Update starts the permission request and
        // closes the dialog right away; the download begins later if permission is granted.
        switch (id) {
            //关闭dialog
            case R.id.tv_dissmiss:
                mDialog.dismiss();
                break;
            //下次更新
            case R.id.btn_next_update:
                RxLogTool.e("下次更新");
                mDialog.dismiss();
                break;
            //更新
            case R.id.btn_update:
                //检查存储权限
                checkSavePermission();
                mDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Filled by getCurrentVersionSuccess; empty until a version check succeeds.
     */
    private String mDownLoadAPPUrl = "";

    private void checkSavePermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // Both permissions must be granted before the download service starts.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    gotoDownLoadService();
                } else {
                    RxToast.showToast("请开启存储权限");
                }
            }
        });
    }

    private void gotoDownLoadService() {
        Intent downIntent = new Intent(this, DownLoadAppService.class);
        Bundle bundle = new Bundle();
        bundle.putString("download_url", mDownLoadAPPUrl);
        bundle.putInt("download_id", DOWNLOADAPK_ID);
        // The file name is the last URL path segment with ".apk" added; a URL ending in
        // "/app/release" gives "release.apk".
        bundle.putString("download_file", mDownLoadAPPUrl.substring(mDownLoadAPPUrl.lastIndexOf('/') + 1) + ".apk");
        String apkName = mDownLoadAPPUrl.substring(mDownLoadAPPUrl.lastIndexOf('/') + 1);
        downIntent.putExtras(bundle);
        startService(downIntent);
    }

    /**
     * Compares each running service's class name with the given name and stops at the first match.
     */
    private boolean isDwonloadServiceRunning(String className) {
        boolean isRunning = false;
        ActivityManager activityManger = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManger.getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //进入页面时，如果token已过期，则进行重新登录
        if (RxNetTool.isAvailable(this)) {
            // Prefixing "" makes a null domain print as "null" in the log.
            String loginUrl = "" + RetrofitUrlManager.getInstance().fetchDomain("login_url");
            Log.d("----", "onResume: 进入重新验证,此时的loginUrl--->" + loginUrl);
            String accessToken = RxSPTool.getString(this, "accessToken");
            String mobileBT = RxSPTool.getString(this, "mobileBt");
            mPresenter.validateAccessToken(accessToken, mobileBT);
        } else {
            Log.d("----", "onResume: 没有重新验证");
        }
        //处理推送消息
        if (!TextUtils.isEmpty(mPushType)) {
            if ("1".equals(mPushType)) {
                String xxId = getIntent().getStringExtra("push_xxId");
                String title = getIntent().getStringExtra("push_web_title");
                String content = getIntent().getStringExtra("push_content");
                String url = getIntent().getStringExtra("push_url");
            } else if ("2".equals(mPushType)) {
                String xxId = getIntent().getStringExtra("push_xxId");
                String title = getIntent().getStringExtra("push_web_title");
                String fileName = getIntent().getStringExtra("push_file_name");
                String fileType = getIntent().getStringExtra("push_file_type");
            }
        }
    }

    /**
     * If notifications are disabled, a dialog offers the notification settings, opened with
     * request 1003; onActivityResult then shows the update dialog if they were enabled. Otherwise
     * the update dialog shows at once.
     */
    private void askNotificationPermission(final ZfVersionInfo info) {
        //没有通知权限
        if (!NotificationUtils.isNotificationEnabled(HomeActivity.this)) {
            final RxDialogSureCancel notifiDialog = new RxDialogSureCancel(HomeActivity.this);
            notifiDialog.setTitle("提示");
            notifiDialog.setContent("应用更新通知栏显示需要开启通知栏权限,是否去打开");
            notifiDialog.getSureView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifiDialog.cancel();
                    try {
                        Intent intent = new Intent();
                        // API 26+ uses the platform package extra; earlier versions get
                        // "app_package" and "app_uid". If starting the intent throws, the
                        // app-details settings page opens instead, still with request 1003.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                            intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
                        } else {
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                        }
                        startActivityForResult(intent, 1003);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 1003);
                    }
                }
            });
            notifiDialog.getCancelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifiDialog.cancel();
                }
            });
            notifiDialog.show();
        } else {
            //有通知权限直接显示更新对话框
            showUpdateDialog(info.getCurrentVersion(), info.getContent());
        }
    }

    @Override
    public void getCurrentVersionSuccess(final ZfVersionInfo info) {
        // A "V" is stripped from both versions before comparing; "V1.2.0" becomes "1.2.0". Only a
        // result of -1 from compareVersion leads to the notification and update prompts.
        String mAppVersion = RxAppTool.getAppVersionName(this).replace("V", "");//app版本
        if (info != null) {
            mVersionInfo = info;
            mZfNetVersion = info.getCurrentVersion();
            mZfNetVersionWithOutV = info.getCurrentVersion().replace("V", "");
            mDownLoadAPPUrl = info.getDownLoadUrl();
            RxLogTool.d(mDownLoadAPPUrl);
            int result = AppUtils.compareVersion(mAppVersion, mZfNetVersionWithOutV);
            if (result == -1) {
                askNotificationPermission(info);
            } else {
                RxLogTool.e(TAG, "当前服务器版本---->" + mZfNetVersionWithOutV);
            }
        }
    }

    @Override
    public void getCurrentVersionFailed(String msg) {
        showMessage(msg);
    }

    @Override
    public void getSchoolInfoSuccess(SchoolEntity entity) {

    }

    @Override
    public void getSchoolInfoFailed(String msg) {

    }

    @Override
    public void pushGeTuiSuccess(GeTuiLoginEntity entity) {

    }

    @Override
    public void pushGeTuiFailed(String msg) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void launchActivity(Intent intent) {

    }

    @Override
    public RxPermissions getRxPermissions() {
        return mRxPermissions;
    }

    /**
     * A valid token is still refreshed; refreshTokenSuc then restarts the timer.
     */
    @Override
    public void validateAccessTokenSuccess() {
        //验证token未过期
        RxLogTool.d("----", "HomeActivity验证token未过期");
        String accessToken = RxSPTool.getString(this, "accessToken");
        String mobileBT = RxSPTool.getString(this, "mobileBt");
        mPresenter.refreshAccessToken(accessToken, mobileBT);
    }


    @Override
    public void validateAccessTokenFailed() {
        // An expired token leads to a full login with the stored credentials; loginSuccess or
        // loginThrowable follows. A null device ID is sent as an empty string.
        RxLogTool.d("----", "HomeActivity验证token已过期，让webfragment重新加载已过期的地址，让webfragment去截取地址然后重新登陆");
        String imei = SplashActivity.getIMEIDeviceId(this);
        if (imei == null) {
            imei = "";
        }
        String userName = RxSPTool.getString(this, "userName");
        String passWord = RxSPTool.getString(this, "passWord");
        String clientID = RxSPTool.getString(this, "clientId");
        String homeBaseUrl = RxSPTool.getString(this, "homeBaseUrl");
        mPresenter.login(userName, passWord, clientID, homeBaseUrl, imei);
    }

    /**
     * Restarting the timer after each refresh means validation repeats every 110 minutes.
     */
    @Override
    public void refreshTokenSuc() {
        //刷新成功后重新开始计时
        Log.d("----", "run: 刷新成功，重新计时");
        validateTokenTimer();
    }

    /**
     * A failed refresh falls back to the same full login as an expired token.
     */
    @Override
    public void refreshTokenFailed() {
        String clientID = RxSPTool.getString(this, "clientId");
        String imei = SplashActivity.getIMEIDeviceId(HomeActivity.this);
        if (imei == null) {
            imei = "";
        }
        String userName = RxSPTool.getString(HomeActivity.this, "userName");
        String passWord = RxSPTool.getString(HomeActivity.this, "passWord");
        String homeBaseUrl = RxSPTool.getString(HomeActivity.this, "homeBaseUrl");
        mPresenter.login(userName, passWord, clientID, homeBaseUrl, imei);
    }


    @Override
    public void loginOriginSuccess(String orginToken, MethodChannel.Result resutl) {

    }

    @Override
    public void loginOriginFailure(MethodChannel.Result result) {

    }

    @Override
    public void loginSuccess(String accessToken, String mobileBT) {
        //保存做重新登录的标识
        if (fragmentList.size() > 0) {
            WebFragment fragment = fragmentList.get(0);
            fragment.hasCathLoginUrl = false;
        }
        //    用户登录之后的跳转页面
        String url = RxSPTool.getString(HomeActivity.this, "loginUrl")
                + "/login?service=" + RxSPTool.getString(HomeActivity.this, "homeBaseUrl")
                + "&access_token=" + accessToken + "&mobileBT=" + mobileBT;
        // Builds the home URL. With login URL L and home base H it becomes
        // L/login?service=H&access_token=T&mobileBT=M. It is saved before reloadUrl, which reads
        // "homeUrl" back from preferences.
        RxSPTool.putString(HomeActivity.this, "homeUrl", url);
        //    更新token
        RxSPTool.putString(HomeActivity.this, "accessToken", accessToken);
        RxSPTool.putString(HomeActivity.this, "mobileBt", mobileBT);
        //加载用户重新登录
        reloadUrl();
        //    刷新token定时器启动
        validateTokenTimer();
    }

    @Override
    public void loginThrowable(Throwable throwable) {
        //重新认证登录都失败了，跳转登录界面
        Log.d("----", "run: 登录失败，跳登录页" + throwable.getMessage());
        // After a failed re-login, "hasLogin" is cleared and every activity is finished on the way
        // to LoginActivity.
        RxSPTool.putBoolean(HomeActivity.this, "hasLogin", false);
        //登录失败，跳登录页
        RxActivityTool.skipActivityAndFinishAll(HomeActivity.this, LoginActivity.class);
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
    public void killMyself() {
        finish();
    }

    @Override
    public void reloadUrl() {
        // Only page 0 is reloaded, using the home URL last saved to preferences.
        if (fragmentList != null && fragmentList.size() > 0) {
            WebFragment fragment = fragmentList.get(0);
            String url = RxSPTool.getString(this, "homeUrl");//获取更新后的url
            fragment.reloadView(url);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        //先结束上一次未完成的回调
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        RxPermissionsTool.with(getActivity())
                .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .initPermission();
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        // The result returns under request code 1000 and is handed to mUploadMessage.
        startActivityForResult(Intent.createChooser(i, "File Chooser"), 1000);
    }

    @Override
    public void onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                  final WebChromeClient.FileChooserParams fileChooserParams) {
        // After storage and camera are granted, the handler is created if needed; its result
        // returns under WebUpLoadHandler.REQUEST_CODE.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    if (uploadHandler == null)
                        uploadHandler = new WebUpLoadHandler(HomeActivity.this);
                    uploadHandler.openFileChooser(filePathCallback, fileChooserParams);
                } else {
                    RxToast.showToast("请开启相应权限");
                }
            }
        });
    }

    @Override
    public void dealScan() {

    }

    //token定时器
    private static class TimeReLogin extends CountDownTimer {
        /**
         * A weak reference keeps the pending timer from holding the activity in memory.
         */
        private final WeakReference<HomeActivity> mActivity;

        public TimeReLogin(HomeActivity mActivity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.mActivity = new WeakReference<>(mActivity);
        }

        /**
         * Ticks do no work; only the end of the countdown matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Starts token validation; the timer is restarted later by refreshTokenSuc or
            // loginSuccess, not here.
            mActivity.get().startValidateToken();
        }
    }
}
