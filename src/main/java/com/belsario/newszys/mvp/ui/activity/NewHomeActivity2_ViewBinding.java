/*
 * Binds the home screen's toolbar, tab bar, fragment container and bottom-panel views of a
 * NewHomeActivity2 by resource id, and nulls them again on unbind. All lookups but one check both
 * presence and class; view_bottom_up_bg only checks presence and keeps the plain View type. The
 * constructor must run once the activity's layout is set, and unbind may run only once.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsario.newszys.R;

import devlight.io.library.ntb.NavigationTabBar;

public class NewHomeActivity2_ViewBinding implements Unbinder {
  /**
   * The activity being filled; it is null after unbind, which makes a second unbind throw.
   */
  private NewHomeActivity2 target;

  public NewHomeActivity2_ViewBinding(NewHomeActivity2 target) {
    // Searches from the window's decor view, so the ids must be in the activity's current view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  public NewHomeActivity2_ViewBinding(NewHomeActivity2 target, View source) {
    this.target = target;

    target.ll_new_home = Utils.findRequiredViewAsType(source, R.id.ll_new_home, "field 'll_new_home'", LinearLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'mIvScan'", ImageView.class);
    // The field name and id differ here (mIvContact, iv_home_contact); a lookup failure names the
    // field.
    target.mIvContact = Utils.findRequiredViewAsType(source, R.id.iv_home_contact, "field 'mIvContact'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'mIvSetting'", ImageView.class);
    target.mTabBar = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'mTabBar'", NavigationTabBar.class);
    // The view behind fl_home_fragment must be a FragmentContainerView; a plain FrameLayout would
    // fail the type check.
    target.fragmentContainerView = Utils.findRequiredViewAsType(source, R.id.fl_home_fragment, "field 'fragmentContainerView'", FragmentContainerView.class);
    target.mBottomShowMore = Utils.findRequiredViewAsType(source, R.id.rl_bottom_more, "field 'mBottomShowMore'", RelativeLayout.class);
    target.mTvMoreTipText = Utils.findRequiredViewAsType(source, R.id.tv_more_tip_text, "field 'mTvMoreTipText'", TextView.class);
    target.mIvMoreTip = Utils.findRequiredViewAsType(source, R.id.iv_home_more, "field 'mIvMoreTip'", ImageView.class);
    target.rl_bottom_up_container = Utils.findRequiredViewAsType(source, R.id.rl_bottom_up_container, "field 'rl_bottom_up_container'", RelativeLayout.class);
    // findRequiredView returns an untyped View, so any view class at this id is accepted; it still
    // throws if the id is missing.
    target.view_bottom_up_bg = Utils.findRequiredView(source, R.id.view_bottom_up_bg, "field 'view_bottom_up_bg'");
    target.mHomeTop = Utils.findRequiredViewAsType(source, R.id.ll_home_top, "field 'mHomeTop'", LinearLayout.class);
    target.mBottomTabContainer = Utils.findRequiredViewAsType(source, R.id.rl_bottom_container, "field 'mBottomTabContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewHomeActivity2 target = this.target;
    // Guards against unbinding twice; the target is cleared before the fields, so a repeat call
    // hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_new_home = null;
    target.mTvTitle = null;
    target.mIvScan = null;
    target.mIvContact = null;
    target.mToolbar = null;
    target.mIvSetting = null;
    target.mTabBar = null;
    target.fragmentContainerView = null;
    target.mBottomShowMore = null;
    target.mTvMoreTipText = null;
    target.mIvMoreTip = null;
    target.rl_bottom_up_container = null;
    target.view_bottom_up_bg = null;
    target.mHomeTop = null;
    target.mBottomTabContainer = null;
  }
}
