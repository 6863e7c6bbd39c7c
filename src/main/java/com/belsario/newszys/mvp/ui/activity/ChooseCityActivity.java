/*
 * Shows a paged, searchable list of city names under a header that displays the device's current
 * city, and opens ChooseSchoolActivity for whichever city the user taps. Pull-to-refresh resets
 * the row offset and asks the presenter for the first page of page_count rows, and load-more moves
 * the offset on and asks for the next page. The presenter answers through getCityListSuccess or
 * getCityListFailed, which use the refresh layout's current state to decide whether rows replace
 * or extend mCityLists. Alongside the list, a single location fix runs once location permission is
 * granted, and it fills the header city. Search copies the matching rows of mCityLists into
 * mSearchCitys and leaves the loaded pages unchanged.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxKeyboardTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.view.RxToast;
import com.belsario.newszys.R;
import com.belsario.newszys.di.component.DaggerChooseCityComponent;
import com.belsario.newszys.mvp.contract.ChooseCityContract;
import com.belsario.newszys.mvp.model.entity.CityInfo;
import com.belsario.newszys.mvp.presenter.ChooseCityPresenter;
import com.belsario.newszys.mvp.ui.adapter.CityAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Serves as the presenter's view, the location callback, the click handler for the header city and
 * the clear-search icon, and the refresh layout's refresh and load-more listener.
 */
public class ChooseCityActivity extends BaseActivity<ChooseCityPresenter> implements ChooseCityContract.View, AMapLocationListener, View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * Page size sent to the presenter. A response with exactly this many rows means more may
     * follow; fewer rows means it was the last page.
     */
    public static final int page_count = 10;
    @Inject
    RxPermissions mRxPermissions;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.iv_delete_search)
    ImageView mIvDeleteSearch;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.choose_school_refresh)
    SmartRefreshLayout mChooseSchoolRefresh;
    private CityAdapter mAdapter;
    private SuspensionDecoration mDecoration;
    private LinearLayoutManager mLinearLayoutManager;
    private Unbinder mUnbinder;
    /**
     * Every row loaded so far across pages, in load order; refreshUI hands it to the adapter to
     * show all loaded pages.
     */
    private List<String> mCityLists;
    /**
     * Buffer for search matches, cleared and refilled on each search.
     */
    private List<String> mSearchCitys;
    private View mEmptyView;
    private View mHeaderView;//头部视图
    private TextView mTvLocationName;//定位城市
    /**
     * Row offset of the last page requested. It is 0 after a refresh and rises by page_count on
     * each load-more, e.g. 0, 10, 20 for the first three pages. A failed load-more lowers it by
     * page_count again.
     */
    private int limit = 0;
    public AMapLocationClient mlocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * City from the last successful location fix; it stays null until then, and tapping the header
     * does nothing while it is empty.
     */
    private String mChooseCityName;
    /**
     * Value of the chooseFromWhere extra; null or empty when the screen was opened without it.
     */
    private String mWhereFrom;
    /**
     * Total row count from the last successful response; onLoadMore stops asking once the adapter
     * holds this many rows.
     */
    private int totalSize = 0;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the component from the app component and this view, then injects mPresenter and
        // mRxPermissions into this activity.
        DaggerChooseCityComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // No layout id is supplied here; initData calls setContentView itself, but only after the
        // early-exit check.
        return 0;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Both privacy calls come before any AMapLocationClient is constructed in getLocationInfo.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        mWhereFrom = getIntent().getStringExtra("chooseFromWhere");
        // When a school was chosen before and the screen was not opened with a "chooseFromWhere"
        // extra, it jumps to the splash screen and finishes. The rest of initData is skipped on
        // this finishing activity.
        if (RxSPTool.getBoolean(getApplicationContext(), "hasChoosedSchool") && TextUtils.isEmpty(mWhereFrom)) {
            RxActivityTool.skipActivityAndFinish(ChooseCityActivity.this, SplashActivity.class);
            return;
        }
        ImmersionBar.with(this).transparentStatusBar().statusBarColor(R.color.white).statusBarDarkFont(true, 0.5f).fitsSystemWindows(true).init();
        setContentView(R.layout.activity_chose_city);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mCityLists = new ArrayList<>();
        mSearchCitys = new ArrayList<>();
        mRv.setHasFixedSize(true);
        //设置布局管理器
        mRv.setLayoutManager(getLayoutManager());
        //设置适配器
        mAdapter = new CityAdapter(mCityLists);
        // Keeps the header with the located city on screen even while the empty view is shown.
        mAdapter.setHeaderAndEmpty(true);
        mRv.setAdapter(mAdapter);
        mAdapter.addHeaderView(getHeaderView());
        mAdapter.bindToRecyclerView(mRv);
        // initListener ends in autoRefresh, so the first page request starts from here.
        initListener();
        getEmptyView();
        // If neither the GPS nor the network provider is on, the user is sent to the system
        // location settings with request code 777, and onActivityResult picks up from there.
        if (isLocServiceEnable(this)) {
            locationStart();//启动定位
        } else {
            RxToast.showToast("系统检测到未开启GPS定位服务,请开启");
            Intent gotoLocationService = new Intent();
            gotoLocationService.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(gotoLocationService, 777);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 777 matches the settings request in initData. The result code is ignored, so any return
        // from settings starts the permission request and location fix.
        if (requestCode == 777) {
            locationStart();
        }
    }

    /**
     * Returns true when either the GPS or the network provider is enabled; one of them is enough
     * for the fix.
     */
    private boolean isLocServiceEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        return (gps || network);
    }

    /**
     * Requests coarse and fine location through a new RxPermissions instance. The emitted value is
     * true only when every requested permission is granted; only then does getLocationInfo start a
     * fix, and otherwise a toast is shown. It runs from initData or onActivityResult and again on
     * every refresh.
     */
    private void locationStart() {
        RxPermissions permissions = new RxPermissions(this);
        String[] permissionsGroup;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionsGroup = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else {
            permissionsGroup = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
        permissions.request(permissionsGroup).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    //同意
                    getLocationInfo();
                } else {
                    RxToast.showToast("请在系统设置中开启位置权限");
                }
            }
        });
    }

    private void getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivity(localIntent);
    }

    /**
     * Creates a new client on each call, set to a single battery-saving fix that reports to
     * onLocationChanged. Any exception is printed, and the header keeps its text.
     */
    private void getLocationInfo() {
        try {
            //声明AMapLocationClient类对象
            mlocationClient = new AMapLocationClient(this);
            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            //获取一次定位结果：
            mLocationOption.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            if (mlocationClient != null) {
                //启动定位
                mlocationClient.startLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the empty-state view once; refreshUI and getCityListFailed later set it on the
     * adapter.
     */
    private void getEmptyView() {
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, null, false);
    }

    /**
     * Inflates the header and keeps its city TextView for refreshHeader. Taps on that TextView are
     * routed to onClick.
     */
    private View getHeaderView() {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.choose_city_header, null, false);
        mTvLocationName = mHeaderView.findViewById(R.id.tv_current_choose_city);
        mTvLocationName.setOnClickListener(this);
        return mHeaderView;
    }

    private void initListener() {
        mChooseSchoolRefresh.setOnRefreshListener(this);
        mChooseSchoolRefresh.setOnLoadMoreListener(this);
        mChooseSchoolRefresh.setDisableContentWhenRefresh(true);
        // Starts a refresh as if the user had pulled, which calls onRefresh and loads the first
        // page.
        mChooseSchoolRefresh.autoRefresh();
        mIvDeleteSearch.setOnClickListener(this);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // searchSchool posts the filtering and the list update to the UI thread with
                    // runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            searchSchool(v.getText().toString().trim());
                        }
                    }).start();
                    RxKeyboardTool.hideSoftInput(ChooseCityActivity.this);
                }
                // Returning false leaves the editor's own action handling in place after the
                // search starts.
                return false;
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field holds text.
                if (s.length() == 0) {
                    mIvDeleteSearch.setVisibility(View.GONE);
                } else {
                    mIvDeleteSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
                // Reads the tapped name from the adapter's current data, which holds the search
                // result while a search is shown, and opens the school chooser with it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String chooseSchoolName = mAdapter.getData().get(position);
                        gotoChooseSchoolAtWithBundle(chooseSchoolName);
                    }
                });
            }
        });
    }

    /**
     * Matching is a case-sensitive substring test over the loaded rows only, kept in load order.
     * An empty query matches every row. For example, query "an" keeps each loaded name that
     * contains "an".
     */
    private void searchSchool(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSearchCitys.clear();
                for (int i = 0; i < mCityLists.size(); i++) {
                    if (mCityLists.get(i).contains(s)) {
                        mSearchCitys.add(mCityLists.get(i));
                    }
                }
                // An empty match list also makes refreshUI set the empty view.
                refreshUI(mSearchCitys);
            }
        });

    }

    /**
     * The layout state says what the response is: Refreshing or None means a first page that
     * replaces mCityLists, and Loading means a next page that is appended. The row count compared
     * with page_count then decides: 0 rows ends with no more data, fewer rows mark the last page,
     * and exactly page_count keeps load-more enabled. For example, with page_count 10 and 7 rows
     * on load-more, the rows are appended and finishLoadMore(0, true, true) marks no more data.
     */
    @Override
    public void getCityListSuccess(CityInfo cityInfo) {
        // The total is stored before any branch, so onLoadMore compares against the latest server
        // count.
        this.totalSize = cityInfo.getTotal();
        int getPageSize = cityInfo.getRows().size();
        if (mChooseSchoolRefresh.getState() == RefreshState.Refreshing || mChooseSchoolRefresh.getState() == RefreshState.None) {
            if (getPageSize == 0) {
                mCityLists.clear();
                refreshUI(mCityLists);
                mChooseSchoolRefresh.finishRefresh();
                mAdapter.setEmptyView(R.layout.view_empty);
                mChooseSchoolRefresh.finishRefresh(true);
                mChooseSchoolRefresh.finishLoadMoreWithNoMoreData();
            } else if (getPageSize < page_count) {
                mCityLists.clear();
                mCityLists.addAll(cityInfo.getRows());
                refreshUI(mCityLists);
                mChooseSchoolRefresh.finishRefresh(true);
            } else if (getPageSize == page_count) {
                mCityLists.clear();
                mCityLists.addAll(cityInfo.getRows());
                refreshUI(mCityLists);
                mChooseSchoolRefresh.finishRefresh(true);
                // A full first page clears any earlier no-more-data mark, so load-more works again
                // after a refresh.
                mChooseSchoolRefresh.setNoMoreData(false);
            }
            return;
        } else if (mChooseSchoolRefresh.getState() == RefreshState.Loading) {
            if (getPageSize == 0) {
                mChooseSchoolRefresh.finishLoadMoreWithNoMoreData();
            } else if (getPageSize < page_count) {
                mCityLists.addAll(cityInfo.getRows());
                refreshUI(mCityLists);
                mChooseSchoolRefresh.finishLoadMore(0, true, true);
            } else if (getPageSize == page_count) {
                mCityLists.addAll(cityInfo.getRows());
                refreshUI(mCityLists);
                mChooseSchoolRefresh.finishLoadMore(0, true, false);
            }
        }
    }

    @Override
    public void getCityListFailed(String e) {
        // A failed load-more rolls the offset back, e.g. 20 to 10, so the next load-more asks for
        // the same page again.
        if (mChooseSchoolRefresh.getState() == RefreshState.Loading) {
            limit = limit - page_count;
            mChooseSchoolRefresh.finishLoadMore(0, false, false);
        }
        mChooseSchoolRefresh.finishRefresh(false);
        // Sets the empty view on the adapter, which shows it only while the list has no rows.
        mAdapter.setEmptyView(mEmptyView);
        RxLogTool.e(TAG, e);
    }

    @Override
    public void refreshUI(List<String> cityLists) {
        // Does nothing before initData has created the adapter. An empty list also sets the empty
        // view before the data is swapped.
        if (null != mAdapter) {
            if (cityLists.size() == 0) {
                mAdapter.setEmptyView(mEmptyView);
            }
            mAdapter.setNewData(cityLists);
        }
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        // Each call creates and stores a new vertical manager; initData calls it once while
        // setting up the list.
        mLinearLayoutManager = new LinearLayoutManager(this);
        return mLinearLayoutManager;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(@NonNull String message) {
        RxToast.showToast(message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 means success: the city is stored, the header is updated on the UI thread,
        // and the client is stopped. On any other code, the code and message are logged and the
        // header keeps its text.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                mChooseCityName = aMapLocation.getCity();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshHeader(mChooseCityName);
                    }
                });
                RxLogTool.e(TAG, mChooseCityName);
                if (mlocationClient != null) {
                    mlocationClient.stopLocation();
                }
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    private void refreshHeader(String cityName) {
        // getHeaderView sets mHeaderView and mTvLocationName together, so checking the header also
        // covers the TextView.
        if (null != mHeaderView) {
            mTvLocationName.setText(cityName);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public RxPermissions getRxPermissions() {
        return mRxPermissions;
    }

    @Override
    protected void onDestroy() {
        //销毁定位客户端,同时销毁本地定位服务。
        if (mlocationClient != null) {
            // Destroys the location client before the lists are cleared and set to null.
            mlocationClient.onDestroy();
        }
        if (mSearchCitys != null) {
            mSearchCitys.clear();
            mSearchCitys = null;
        }
        if (mCityLists != null) {
            mCityLists.clear();
            mCityLists = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The clear icon empties the field and shows the full loaded list again. The header city
        // opens the school chooser only once a fix has set a name.
        switch (v.getId()) {
            case R.id.iv_delete_search:
                mEtSearch.getText().clear();
                if (mCityLists != null) {
                    refreshUI(mCityLists);
                }
                break;
            case R.id.tv_current_choose_city:
                if (!TextUtils.isEmpty(mChooseCityName)) {
                    gotoChooseSchoolAtWithBundle(mChooseCityName);
                }
                break;
        }
    }

    private void gotoChooseSchoolAtWithBundle(String cityName) {
        Bundle bundle = new Bundle();
        // The key says Id, but the value is the city name, because the list holds only names.
        bundle.putString("choosedCityId", cityName);
        RxActivityTool.skipActivity(ChooseCityActivity.this, ChooseSchoolActivity.class, bundle);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Compares against the adapter's current data, which holds the search result while a
        // search is shown. Once the counts match, loading ends with no more data; otherwise the
        // offset moves on, e.g. 10 to 20, and the next page is requested.
        if (mAdapter.getData().size()==totalSize){
            mChooseSchoolRefresh.finishLoadMoreWithNoMoreData();
        }else {
            limit = limit + page_count;
            mPresenter.getCityList(page_count, limit);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets to the first page, reruns the permission request and location fix, and requests
        // page one once the presenter has been injected.
        limit = 0;
        locationStart();
        if (null != mPresenter) {
            mPresenter.getCityList(page_count, limit);
        }

    }
}
