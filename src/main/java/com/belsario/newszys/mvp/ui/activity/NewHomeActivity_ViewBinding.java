/*
 * Binds the toolbar, tab bar, NoScrollViewPager and bottom-panel views of a NewHomeActivity by
 * resource id, and nulls them again on unbind. Each lookup throws if its id is missing; every one
 * except view_bottom_up_bg also checks the view's class. The constructor needs the activity's
 * layout already set, and unbind may run only once.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsario.newszys.R;
import com.belsario.newszys.utils.widget.NoScrollViewPager;

import devlight.io.library.ntb.NavigationTabBar;

public class NewHomeActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind finds it null and throws.
   */
  private NewHomeActivity target;

  public NewHomeActivity_ViewBinding(NewHomeActivity target) {
    // The decor view is the search root, which covers the whole window's view tree.
    this(target, target.getWindow().getDecorView());
  }

  public NewHomeActivity_ViewBinding(NewHomeActivity target, View source) {
    this.target = target;

    // If any lookup throws, fields bound before it stay set and later ones stay null.
    target.ll_new_home = Utils.findRequiredViewAsType(source, R.id.ll_new_home, "field 'll_new_home'", LinearLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'mIvScan'", ImageView.class);
    target.mIvContact = Utils.findRequiredViewAsType(source, R.id.iv_home_contact, "field 'mIvContact'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'mIvSetting'", ImageView.class);
    target.mTabBar = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'mTabBar'", NavigationTabBar.class);
    // The view behind home_pager must be the app's NoScrollViewPager class, not a plain ViewPager,
    // or the type check throws.
    target.mHomePager = Utils.findRequiredViewAsType(source, R.id.home_pager, "field 'mHomePager'", NoScrollViewPager.class);
    target.mBottomShowMore = Utils.findRequiredViewAsType(source, R.id.rl_bottom_more, "field 'mBottomShowMore'", RelativeLayout.class);
    target.mTvMoreTipText = Utils.findRequiredViewAsType(source, R.id.tv_more_tip_text, "field 'mTvMoreTipText'", TextView.class);
    target.mIvMoreTip = Utils.findRequiredViewAsType(source, R.id.iv_home_more, "field 'mIvMoreTip'", ImageView.class);
    target.rl_bottom_up_container = Utils.findRequiredViewAsType(source, R.id.rl_bottom_up_container, "field 'rl_bottom_up_container'", RelativeLayout.class);
    // This is an untyped lookup: any view class is accepted, and only a missing id throws.
    target.view_bottom_up_bg = Utils.findRequiredView(source, R.id.view_bottom_up_bg, "field 'view_bottom_up_bg'");
  }

  @Override
  public void unbind() {
    NewHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call fails the null check above.
    this.target = null;

    target.ll_new_home = null;
    target.mTvTitle = null;
    target.mIvScan = null;
    target.mIvContact = null;
    target.mToolbar = null;
    target.mIvSetting = null;
    target.mTabBar = null;
    target.mHomePager = null;
    target.mBottomShowMore = null;
    target.mTvMoreTipText = null;
    target.mIvMoreTip = null;
    target.rl_bottom_up_container = null;
    target.view_bottom_up_bg = null;
  }
}
