/*
 * Shows a three-page introduction in a pager with a linked page indicator and a button that
 * appears only on the last page. Pressing the button records in preferences that the first launch
 * is over and replaces this screen with LoginActivity. If a launcher intent starts it on top of an
 * existing task, it closes at once instead of building the pages.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.RxTool;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.model.entity.GuideInfo;
import com.belsario.newszys.mvp.ui.adapter.GuideAdapter;
import com.belsario.newszys.utils.LigatureBanner;
import com.belsario.newszys.utils.ReloadHomeInterface;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener, ReloadHomeInterface {


  @BindView(R.id.guide_view_pager)
  ViewPager mViewPager;
  @BindView(R.id.btn_goto_main)
  Button mBtnGotoMain;
  @BindView(R.id.guide_banner)
  LigatureBanner mGuideBanner;
  /**
   * The guide pages; the list size decides which page index shows the button.
   */
  private List<GuideInfo> mList;
  private Unbinder mUnbinder;

  /**
   * 初始化view
   */
  private void initAllView() {
    mList = new ArrayList<>();
    GuideInfo info = new GuideInfo(R.mipmap.icon1, "方便快捷", "师生沟通零距离");
    GuideInfo info2 = new GuideInfo(R.mipmap.icon2, "温馨预约", "丰富多样实用化");
    GuideInfo info3 = new GuideInfo(R.mipmap.icon3, "流程明晰", "高效实时全方位");
    mList.add(info);
    mList.add(info2);
    mList.add(info3);
    GuideAdapter guideAdapter = new GuideAdapter(mList, this);
    mViewPager.setAdapter(guideAdapter);
    // The banner follows the pager's pages once the adapter is set.
    mGuideBanner.bindWithViewPager(mViewPager);
    initListener();
  }

  private void initListener() {
    mBtnGotoMain.setOnClickListener(this);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }

      @Override
      public void onPageSelected(int i) {
        // With three pages the button shows only at index 2 and hides again when the user swipes
        // back.
        if (i == mList.size() - 1) {
          mBtnGotoMain.setVisibility(View.VISIBLE);
        } else {
          mBtnGotoMain.setVisibility(View.INVISIBLE);
        }
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });
  }

  /**
   * 标记已非首次启动并跳转登录页面
   */
  private void gotoChoseSchoolPage() {
    // isFirstLaunch is stored as the text "false", not as a boolean.
    RxSPTool.putString(getApplicationContext(),"isFirstLaunch","false");
    RxActivityTool.skipActivityAndFinish(this, LoginActivity.class);
  }


  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.btn_goto_main) {
      // Only clicks for which isFastClick(1000) reports false go on; gotoChoseSchoolPage also
      // finishes this activity.
      if (!RxTool.isFastClick(1000)) {
        gotoChoseSchoolPage();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public int initView(Bundle savedInstanceState) {
    ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true, 0.5f).init();
    return R.layout.activity_guide;
  }

  @Override
  public void setupActivityComponent(AppComponent appComponent) {
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // A launcher MAIN intent reaching an activity that is not the task root means the app's task
    // already exists; finishing returns the user to it without running initAllView.
    if (!isTaskRoot()) {
      // 当前Activity不是任务栈的根Activity，且由启动器打开时，直接销毁当前Activity
      if (getIntent() != null) {
        String action = getIntent().getAction();
        if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
          finish();
          return;
        }
      }
    }
    initAllView();
  }


  @Override
  public void reloadUrl() {
  }
}
