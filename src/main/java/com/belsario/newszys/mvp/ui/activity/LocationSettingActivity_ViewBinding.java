/*
 * Finds the toolbar and the two setting rows of LocationSettingActivity by id and stores them in
 * its fields. unbind sets all three fields back to null and throws if the binding was already
 * cleared.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsario.newszys.R;

public class LocationSettingActivity_ViewBinding implements Unbinder {

  private LocationSettingActivity target;

  public LocationSettingActivity_ViewBinding(LocationSettingActivity target) {
    // Searching starts from the window's decor view, so the activity's content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LocationSettingActivity_ViewBinding(LocationSettingActivity target, View source) {
    this.target = target;

    // Each lookup fails when its id is missing from the layout or the view has another type.
    target.location_setting_detail_toolbar = Utils.findRequiredViewAsType(source, R.id.location_setting_detail_toolbar, "field 'location_setting_detail_toolbar'", Toolbar.class);
    target.rl_item_1 = Utils.findRequiredViewAsType(source, R.id.rl_item_1, "field 'rl_item_1'", RelativeLayout.class);
    target.rl_item_2 = Utils.findRequiredViewAsType(source, R.id.rl_item_2, "field 'rl_item_2'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LocationSettingActivity target = this.target;
    // A second unbind throws instead of silently clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.location_setting_detail_toolbar = null;
    target.rl_item_1 = null;
    target.rl_item_2 = null;
  }
}
