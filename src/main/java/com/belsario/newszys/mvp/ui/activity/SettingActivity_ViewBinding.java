/*
 * Binds SettingActivity's toolbar, recycler, logout text and tip text from a root view, and
 * releases them on unbind. The activity uses all four in initData, so binding has to finish before
 * that runs. unbind clears the fields only once and throws if it is called again.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsario.newszys.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The decor view is the search root, so the activity's content must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each id must exist with the stated class, or construction throws an error naming the quoted
    // field.
    target.mSettingToolbar = Utils.findRequiredViewAsType(source, R.id.setting_toolbar, "field 'mSettingToolbar'", Toolbar.class);
    target.mSettingRecycler = Utils.findRequiredViewAsType(source, R.id.setting_recycler, "field 'mSettingRecycler'", RecyclerView.class);
    target.mTvLogOut = Utils.findRequiredViewAsType(source, R.id.tv_out_login, "field 'mTvLogOut'", TextView.class);
    target.tv_setting_tip = Utils.findRequiredViewAsType(source, R.id.tv_setting_tip, "field 'tv_setting_tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingToolbar = null;
    target.mSettingRecycler = null;
    target.mTvLogOut = null;
    target.tv_setting_tip = null;
  }
}
