/*
 * Shows the school's history version list with pull-to-refresh. initData reads the school id from
 * shared preferences, wires the back button, list and adapter, and starts a refresh. onRefresh
 * asks the presenter for versions. The presenter answers through exactly one of getVersionListSuc,
 * getVersionListFailed or getListEmpty, and each of them closes the refresh state. The success and
 * empty callbacks refill the list object the adapter shows. mPresenter is filled by the Dagger
 * injection in setupActivityComponent.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.view.RxToast;
import com.belsario.newszys.R;
import com.belsario.newszys.di.component.DaggerVersionIntroduceComponent;
import com.belsario.newszys.mvp.contract.VersionIntroduceContract;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;
import com.belsario.newszys.mvp.presenter.VersionIntroducePresenter;
import com.belsario.newszys.mvp.ui.adapter.VersionIntroduceAdapter;

import java.util.ArrayList;
import java.util.List;

public class VersionIntroduceActivity extends BaseActivity<VersionIntroducePresenter> implements OnRefreshListener, VersionIntroduceContract.View {

    @BindView(R.id.version_introduce_toolbar)
    Toolbar mVersionIntroduceToolbar;
    @BindView(R.id.rv_version_list)
    RecyclerView mRvVersionList;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefresh;
    /**
     * School id read from preferences under "schoolId"; when it is null or empty, onRefresh sends
     * no request.
     */
    private String mXxId;
    /**
     * The one list instance the adapter is built with; the callbacks refill it in place rather
     * than replacing it, and onDestroy clears and drops it.
     */
    private List<ZfVersionInfo> lists;
    private LinearLayoutManager mManager;
    private VersionIntroduceAdapter mAdapter;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the component from the app component and this view, then injects the presenter
        // into this activity.
        DaggerVersionIntroduceComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Blue status bar with dark icons at half darkness; fitsSystemWindows keeps the layout
        // below the status bar, and the returned id is the layout to inflate.
        ImmersionBar.with(this)
                .statusBarColor(R.color.common_blue)
                .statusBarDarkFont(true, 0.5f)
                .fitsSystemWindows(true)
                .init();
        return R.layout.activity_version_introduce;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mXxId = RxSPTool.getString(this, "schoolId");
        mVersionIntroduceToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killMyself();
            }
        });

        lists = new ArrayList<>();
        // Starts a refresh with its header animation so the first load runs without a user pull.
        mSmartRefresh.autoRefresh();
        mSmartRefresh.setOnRefreshListener(this);
        mManager = new LinearLayoutManager(this);
        mManager.setOrientation(RecyclerView.VERTICAL);
        mAdapter = new VersionIntroduceAdapter(lists);
        mRvVersionList.setLayoutManager(mManager);
        // Allows the empty view to show together with any header instead of hiding it.
        mAdapter.setHeaderAndEmpty(true);
        mRvVersionList.setAdapter(mAdapter);
        // Binding the RecyclerView lets setEmptyView(layout id) in getListEmpty inflate the empty
        // layout against this list.
        mAdapter.bindToRecyclerView(mRvVersionList);
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(@NonNull String message) {
        RxToast.warning(message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // With no school id the refresh is never handed to the presenter.
        if (!TextUtils.isEmpty(mXxId)) {
            mPresenter.getHistoryVersion(mXxId);
        }
    }

    @Override
    public void getVersionListSuc(List<ZfVersionInfo> list) {
        // Marks the refresh successful, then swaps the contents: three old items and a reply of
        // five leave exactly those five in lists.
        mSmartRefresh.finishRefresh(true);
        lists.clear();
        lists.addAll(list);
        mAdapter.setNewData(lists);
    }

    @Override
    public void getVersionListFailed(String msg) {
        // The refresh is marked failed and the list keeps whatever it showed before, so only the
        // toast reports the error.
        mSmartRefresh.finishRefresh(false);
        showMessage(msg);
    }

    @Override
    public void getListEmpty() {
        // An empty reply still counts as a successful refresh; the list is emptied and view_empty
        // is shown in its place.
        mSmartRefresh.finishRefresh(true);
        lists.clear();
        mAdapter.setNewData(lists);
        mAdapter.setEmptyView(R.layout.view_empty);
    }

    @Override
    protected void onDestroy() {
        // lists is only assigned in initData, so the null check also covers a destroy that comes
        // before it or a second cleanup.
        if (null != lists) {
            lists.clear();
            lists = null;
        }
        super.onDestroy();
    }
}
