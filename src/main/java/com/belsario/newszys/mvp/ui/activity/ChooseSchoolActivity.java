/*
 * Shows a list of schools, loaded through the presenter either for the city name passed in the
 * intent or for every city, lets the user filter it by name, and saves the chosen school to shared
 * preferences before opening the splash screen. initData builds the list, the section-header
 * decoration and the index bar, then initListener starts an automatic refresh; onRefresh calls
 * requestData, and the presenter answers through getSchoolListSuccess or getSchoolListFailed.
 * mSchoolInfos holds the full list and is handed to the adapter, the decoration and the index bar,
 * while mSearchList holds the filter matches. Whether mSearchList is empty decides which of the
 * two lists an item position indexes, both when showing the confirmation dialog and when leaving
 * the screen.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxImageTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;
import com.belsario.chat.android.easeui.modules.contact.IndexBar;
import com.belsario.newszys.R;
import com.belsario.newszys.di.component.DaggerChooseSchoolComponent;
import com.belsario.newszys.mvp.contract.ChooseSchoolContract;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;
import com.belsario.newszys.mvp.presenter.ChooseSchoolPresenter;
import com.belsario.newszys.mvp.ui.adapter.SchoolAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Serves as the MVP view for ChooseSchoolContract, as the click listener for the back and
 * clear-search buttons, and as the refresh listener of the pull-to-refresh layout.
 */
public class ChooseSchoolActivity extends BaseActivity<ChooseSchoolPresenter> implements View.OnClickListener, ChooseSchoolContract.View, OnRefreshListener {
    @Inject
    RxPermissions mRxPermissions;
    private LinearLayoutManager mManager;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Full list from the last successful load; it is cleared and refilled in place rather than
     * replaced, so the list object handed to the adapter, decoration and index bar stays the same
     * one until onDestroy sets it to null.
     */
    private List<SchoolEntity> mSchoolInfos;
    private SchoolAdapter mSchoolAdapter;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.iv_delete_search)
    ImageView mIvDeleteSearch;
    /**
     * Last trimmed search text; set in afterTextChanged and reset to empty by the clear button.
     */
    private String mSearchSchoolName = "";
    @BindView(R.id.choose_school_refresh)
    SmartRefreshLayout mChooseSchoolRefresh;
    private Unbinder mUnbinder;
    /**
     * Matches of the current filter; when it is empty, the item click handler, gotoSplashActivity
     * and onRefresh all treat the full list as the one on screen.
     */
    private List<SchoolEntity> mSearchList;
    @BindView(R.id.indexBarnew)
    IndexBar mIndexBar;
    @BindView(R.id.tvSideBarHint)
    TextView tvSideBarHint; // shows the letter currently pressed on the index bar
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    private SuspensionDecoration mDecoration;
    private View mHeaderView;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // Builds the Dagger component with this activity as the contract view, which fills
        // mPresenter and mRxPermissions.
        DaggerChooseSchoolComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.5f)
                .fitsSystemWindows(true)
                .init();
        // The layout is inflated here, and the ButterKnife binding on the next line depends on it;
        // without it every @BindView field would fail to resolve.
        setContentView(R.layout.activity_chose_school);
        mUnbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mSchoolInfos = new ArrayList<>();
        mSearchList = new ArrayList<>();
        mRecyclerView.setHasFixedSize(true);
        // getLayoutManager also stores the manager in mManager, so this call must come before the
        // index bar is configured below.
        mRecyclerView.setLayoutManager(getLayoutManager());
        mSchoolAdapter = new SchoolAdapter(mSchoolInfos, this);
        mSchoolAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mSchoolAdapter);
        // Binding the adapter to the RecyclerView lets setEmptyView take a layout id later, in
        // refreshUI and getSchoolListFailed.
        mSchoolAdapter.bindToRecyclerView(mRecyclerView);
        // The decoration starts with the still-empty list; getSchoolListSuccess hands it the
        // loaded data.
        mDecoration = new SuspensionDecoration(this, mSchoolInfos);
        // section header decoration for the alphabetic groups
        mDecoration.setColorTitleBg(getResources().getColor(R.color.em_chat_bg));
        mRecyclerView.addItemDecoration(mDecoration);
        // divider line between items
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // mManager was assigned by getLayoutManager above; the index bar needs it to scroll the
        // list to the section of a pressed letter.
        mIndexBar.setmPressedShowTextView(tvSideBarHint)
                .setNeedRealIndex(true)
                .setmLayoutManager(mManager);
        // Listeners go last because initListener starts an automatic refresh, which needs the
        // adapter and decoration to be ready.
        initListener();
    }

    /**
     * Loads the schools of the city chosen on the city list (extra "choosedCityId" holds its name),
     * else all schools; filtering by name happens locally.
     */
    private void requestData(String schoolName) {
        // A missing extra and an empty one are both treated as no city, and the extra is read
        // again on every refresh.
        String city = getIntent().getStringExtra("choosedCityId");
        if (TextUtils.isEmpty(city)) {
            mPresenter.getAllSchoolList();
        } else {
            mPresenter.getSchoolList(city);
        }
    }

    /**
     * autoRefresh makes the first call to onRefresh and so the first data request, without any
     * user action; content is disabled while a refresh runs, so items cannot be tapped during a
     * load.
     */
    private void initListener() {
        mIvBack.setOnClickListener(this);
        mChooseSchoolRefresh.setOnRefreshListener(this);
        mChooseSchoolRefresh.setDisableContentWhenRefresh(true);
        mChooseSchoolRefresh.autoRefresh();
        // The two branches differ only in the list they read: mSearchList while a filter has
        // matches, otherwise mSchoolInfos. The position indexes that list directly.
        mSchoolAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final RxDialogSureCancel dialogSureCancel = new RxDialogSureCancel(view.getContext());
                ViewGroup.LayoutParams layoutParams = dialogSureCancel.getLogoView().getLayoutParams();
                // The logo view is fixed at 100dp square before any image is loaded into it.
                layoutParams.height = RxImageTool.dip2px(100);
                layoutParams.width = RxImageTool.dip2px(100);
                dialogSureCancel.getLogoView().setLayoutParams(layoutParams);
                if (mSearchList.size() > 0) {
                    if (!TextUtils.isEmpty(mSearchList.get(position).getLogoUrl())) {
                        String schoolLogo = mSearchList.get(position).getLogoUrl();
                        // The logo URL is written to preferences as soon as the dialog opens,
                        // before the user confirms.
                        RxSPTool.putString(ChooseSchoolActivity.this, "schoolPic", schoolLogo);
                        Glide.with(view.getContext())
                                .load(schoolLogo)
                                .apply(new RequestOptions().placeholder(R.mipmap.school_default).error(R.mipmap.school_default).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new RoundedCorners(15)))
                                .into(dialogSureCancel.getLogoView());
                    }
                    dialogSureCancel.getContentView().setText(getString(R.string.sure_choose_current_school));
                    // The dialog's sure view is relabelled and only closes the dialog, while its
                    // cancel view is relabelled and commits the choice.
                    dialogSureCancel.getSureView().setText("取消");
                    dialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.redbrown));
                    dialogSureCancel.getCancelView().setTextColor(getResources().getColor(R.color.black));
                    dialogSureCancel.getCancelView().setText("确定");
                    dialogSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogSureCancel.cancel();
                        }
                    });
                    dialogSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming stores the flag, id, start page URL, name and logo of the
                            // school at the clicked position, then leaves for the splash screen.
                            RxSPTool.putBoolean(view.getContext(), "hasChoosedSchool", true);
                            RxSPTool.putString(view.getContext(), "schoolId", mSearchList.get(position).getId());
                            RxSPTool.putString(view.getContext(), "startPageUrl", mSearchList.get(position).getStartPageUrl());
                            RxSPTool.putString(view.getContext(),"schoolName",mSearchList.get(position).getName());
                            RxSPTool.putString(view.getContext(), "schoolPic", mSearchList.get(position).getLogoUrl());
                            gotoSplashActivity(mSearchList.get(position).getStartPageUrl(), position);
                            dialogSureCancel.cancel();
                        }
                    });
                    dialogSureCancel.show();
                } else {
                    // Same flow as the branch above, read from the full list.
                    if (!TextUtils.isEmpty(mSchoolInfos.get(position).getLogoUrl())) {
                        String schoolLogo = mSchoolInfos.get(position).getLogoUrl();
                        RxSPTool.putString(ChooseSchoolActivity.this, "schoolPic", schoolLogo);
                        Glide.with(view.getContext())
                                .load(schoolLogo)
                                .apply(new RequestOptions().placeholder(R.mipmap.school_default).error(R.mipmap.school_default).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new RoundedCorners(15)))
                                .into(dialogSureCancel.getLogoView());
                    }
                    dialogSureCancel.getContentView().setText(getString(R.string.sure_choose_current_school));
                    dialogSureCancel.getSureView().setText("取消");
                    dialogSureCancel.getSureView().setTextColor(getResources().getColor(R.color.redbrown));
                    dialogSureCancel.getCancelView().setTextColor(getResources().getColor(R.color.black));
                    dialogSureCancel.getCancelView().setText("确定");
                    dialogSureCancel.getSureView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogSureCancel.cancel();
                        }
                    });
                    dialogSureCancel.getCancelView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores the same five preferences as the search branch, taken from
                            // the full list.
                            RxSPTool.putBoolean(view.getContext(), "hasChoosedSchool", true);
                            RxSPTool.putString(view.getContext(), "schoolId", mSchoolInfos.get(position).getId());
                            RxSPTool.putString(view.getContext(), "startPageUrl", mSchoolInfos.get(position).getStartPageUrl());
                            RxSPTool.putString(view.getContext(),"schoolName",mSchoolInfos.get(position).getName());
                            RxSPTool.putString(view.getContext(), "schoolPic", mSchoolInfos.get(position).getLogoUrl());
                            gotoSplashActivity(mSchoolInfos.get(position).getStartPageUrl(), position);
                            dialogSureCancel.cancel();
                        }
                    });
                    dialogSureCancel.show();
                }
            }
        });

        mIvDeleteSearch.setOnClickListener(this);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matches are rebuilt from scratch on every edit, so earlier results never carry
                // over.
                mSearchList.clear();
                if (s.length() == 0) {
                    mIvDeleteSearch.setVisibility(View.GONE);
                    // full list again: restore the section headers
                    mRecyclerView.addItemDecoration(mDecoration);
                    // mSchoolInfos is null only after onDestroy.
                    if (mSchoolInfos != null)
                        refreshUI(mSchoolInfos);
                } else {
                    // search results are not grouped, so drop the section headers
                    mRecyclerView.removeItemDecoration(mDecoration);
                    mIvDeleteSearch.setVisibility(View.VISIBLE);
                    // The text is trimmed, so "abc " filters like "abc". Whitespace-only input
                    // becomes an empty string, which every name contains, so all schools are then
                    // listed without section headers.
                    mSearchSchoolName = s.toString().trim();
                    searchSchool(mSearchSchoolName);
                }
            }
        });
    }

    /**
     * Case-sensitive substring match on each name across the full list, keeping its order: "North"
     * matches "North High" but not "north high". It appends to mSearchList, which the caller has
     * already cleared.
     */
    private void searchSchool(String schoolName) {
        for (int i = 0; i < mSchoolInfos.size(); i++) {
            SchoolEntity temp = mSchoolInfos.get(i);
            if (temp.getName().contains(schoolName)) {
                mSearchList.add(temp);
            }
        }
        // The caller is the text watcher on the main thread, so runOnUiThread runs the refresh at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshUI(mSearchList);
            }
        });
    }

    // opens the splash screen of the chosen school and closes this screen
    private void gotoSplashActivity(String mStartPageUrl, int position) {
        Bundle mBundle = new Bundle();
        mBundle.putString("splash_logo_url", mStartPageUrl);
        // Picks the list the same way the click handler does, so the id belongs to the same school
        // as the URL passed in.
        mBundle.putString("chooseSchoolId", (mSearchList.size() > 0 ? mSearchList : mSchoolInfos).get(position).getId());
        // Opens SplashActivity with the bundle and finishes this screen, so back navigation does
        // not return here.
        RxActivityTool.skipActivityAndFinish(this, SplashActivity.class, mBundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete_search:
                // Clearing the text fires afterTextChanged with empty text, which restores the
                // decoration and the full list; the refresh below does the same again.
                mEtSearch.getText().clear();
                mSearchSchoolName = "";
                if (mSchoolInfos != null)
                    refreshUI(mSchoolInfos);
                break;
        }
    }

    /**
     * Hands the given list to the adapter; an empty list also installs the empty-state layout
     * first. Before the adapter exists, nothing happens.
     */
    @Override
    public void refreshUI(List<SchoolEntity> schoolEntityList) {
        if (mSchoolAdapter != null) {
            if (schoolEntityList.size() == 0) {
                mSchoolAdapter.setEmptyView(R.layout.view_empty);
                mSchoolAdapter.setNewData(schoolEntityList);
            } else {
                mSchoolAdapter.setNewData(schoolEntityList);
            }
        }
    }

    @Override
    public void getSchoolListSuccess(List<SchoolEntity> list) {
        // The new data is copied into the existing list, and the index bar and decoration are then
        // given it and redrawn, so the letters and section headers follow the new data.
        mSchoolInfos.clear();
        mSchoolInfos.addAll(list);

        mIndexBar.setmSourceDatas(mSchoolInfos).invalidate();
        mDecoration.setmDatas(mSchoolInfos);
        mChooseSchoolRefresh.finishRefresh(true);

        refreshUI(mSchoolInfos);
    }

    @Override
    public void getSchoolListFailed(String err) {
        // Ends the refresh marked as failed and installs the empty layout, so a list with nothing
        // in it shows that view; the error is shown as a warning and logged.
        mChooseSchoolRefresh.finishRefresh(false);
        mSchoolAdapter.setEmptyView(R.layout.view_empty);
        RxToast.warning(err);
        RxLogTool.e(TAG, err);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Creates a new manager on every call and overwrites mManager; the index bar keeps the
        // instance from the call in initData.
        mManager = new LinearLayoutManager(this);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        return mManager;
    }

    @Override
    public RxPermissions getRxPermissions() {
        return mRxPermissions;
    }

    @Override
    public void showMessage(String message) {
        RxToast.showToast(message);
    }

    @Override
    public void launchActivity(Intent intent) {

    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A reload happens only while no filter matches are shown; with matches present, the
        // refresh just ends so the results are not replaced.
        if (mSearchList.isEmpty()) {
            // The full list is emptied and the adapter notified before the request, so old entries
            // are gone while the presenter works.
            mSchoolInfos.clear();
            mSchoolAdapter.notifyDataSetChanged();
            requestData("");
        } else {
            mChooseSchoolRefresh.finishRefresh(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only a press while an EditText holds focus is checked, against that field's visible
            // rectangle in raw screen coordinates.
            if (v instanceof EditText) {
                Rect r = new Rect();
                v.getGlobalVisibleRect(r);
                if (!r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    // touch outside the focused input: drop focus and hide the keyboard
                    v.clearFocus();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // super is always called, so the touch still reaches its target after focus is dropped.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: the keyboard is hidden, the activity finishes, and true stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideSoftKeyboard();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideSoftKeyboard() {
        // The keyboard is hidden only when the window's soft input mode is not exactly
        // SOFT_INPUT_STATE_HIDDEN and some view holds focus; HIDE_NOT_ALWAYS leaves it open if it
        // was forced open.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        // After this point mSchoolInfos is null, which is why the text watcher and the clear
        // button check it before refreshing.
        if (mSchoolInfos != null) {
            mSchoolInfos.clear();
            mSchoolInfos = null;
        }
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Returns 0; the layout is inflated in initData instead.
     */
    @Override
    public int initView(Bundle savedInstanceState) {
        return 0;
    }

    @Override
    public void showLoading() {

    }
}
