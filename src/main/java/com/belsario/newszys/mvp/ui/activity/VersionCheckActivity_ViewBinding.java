/*
 * Binds VersionCheckActivity's nine view fields to layout views. Each id is looked up under a
 * source view and cast to the field's type, and a missing view or a wrong type fails with a
 * message naming the field. unbind sets every field back to null and detaches from the activity.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsario.newszys.R;

public class VersionCheckActivity_ViewBinding implements Unbinder {
  private VersionCheckActivity target;

  public VersionCheckActivity_ViewBinding(VersionCheckActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set when this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public VersionCheckActivity_ViewBinding(VersionCheckActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws on a missing id or mismatched type, so a layout change that
    // drops one of these views fails here rather than later at first use.
    target.mSettingToolbar = Utils.findRequiredViewAsType(source, R.id.setting_toolbar, "field 'mSettingToolbar'", Toolbar.class);
    target.mTvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mTvAppName'", TextView.class);
    target.mTvVersionId = Utils.findRequiredViewAsType(source, R.id.tv_version_id, "field 'mTvVersionId'", TextView.class);
    target.mRlFunctionIntroduction = Utils.findRequiredViewAsType(source, R.id.rl_function_introduction, "field 'mRlFunctionIntroduction'", RelativeLayout.class);
    target.mRlCheckNewVersion = Utils.findRequiredViewAsType(source, R.id.rl_check_new_version, "field 'mRlCheckNewVersion'", RelativeLayout.class);
    target.mIvApp = Utils.findRequiredViewAsType(source, R.id.iv_app, "field 'mIvApp'", ImageView.class);
    target.tv_tip_version_check = Utils.findRequiredViewAsType(source, R.id.tv_tip_version_check, "field 'tv_tip_version_check'", TextView.class);
    target.tv_tip_version_gn = Utils.findRequiredViewAsType(source, R.id.tv_tip_version_gn, "field 'tv_tip_version_gn'", TextView.class);
    target.tv_version_title = Utils.findRequiredViewAsType(source, R.id.tv_version_title, "field 'tv_version_title'", TextView.class);
  }

  @Override
  public void unbind() {
    VersionCheckActivity target = this.target;
    // A second unbind throws. The target is cleared first so this binding holds no reference to
    // the activity afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingToolbar = null;
    target.mTvAppName = null;
    target.mTvVersionId = null;
    target.mRlFunctionIntroduction = null;
    target.mRlCheckNewVersion = null;
    target.mIvApp = null;
    target.tv_tip_version_check = null;
    target.tv_tip_version_gn = null;
    target.tv_version_title = null;
  }
}
