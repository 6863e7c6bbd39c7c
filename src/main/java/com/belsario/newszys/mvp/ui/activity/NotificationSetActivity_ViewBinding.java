/*
 * Fills NotificationSetActivity's toolbar, tip text, five row labels and five clickable row
 * layouts from a root view, and clears them again on unbind. The activity reads these fields in
 * initData and registers click listeners on the five layouts, so all twelve must be bound before
 * that runs. unbind may run only once, because the stored target doubles as the marker that the
 * bindings are still live.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsario.newszys.R;

public class NotificationSetActivity_ViewBinding implements Unbinder {
  private NotificationSetActivity target;

  @UiThread
  public NotificationSetActivity_ViewBinding(NotificationSetActivity target) {
    // Uses the window's decor view as the search root, which requires the content view to be set
    // already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationSetActivity_ViewBinding(NotificationSetActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or if the view has another class.
    // The quoted field name appears in that error message.
    target.notification_setting_toolbar = Utils.findRequiredViewAsType(source, R.id.notification_setting_toolbar, "field 'notification_setting_toolbar'", Toolbar.class);
    target.tv_notification_tip = Utils.findRequiredViewAsType(source, R.id.tv_notification_tip, "field 'tv_notification_tip'", TextView.class);
    target.rv_tip_huawei = Utils.findRequiredViewAsType(source, R.id.rv_tip_huawei, "field 'rv_tip_huawei'", TextView.class);
    target.rv_tip_honor = Utils.findRequiredViewAsType(source, R.id.rv_tip_honor, "field 'rv_tip_honor'", TextView.class);
    target.rv_tip_xiaomi = Utils.findRequiredViewAsType(source, R.id.rv_tip_xiaomi, "field 'rv_tip_xiaomi'", TextView.class);
    target.rv_tip_oppo = Utils.findRequiredViewAsType(source, R.id.rv_tip_oppo, "field 'rv_tip_oppo'", TextView.class);
    target.rv_tip_vivo = Utils.findRequiredViewAsType(source, R.id.rv_tip_vivo, "field 'rv_tip_vivo'", TextView.class);
    // The row containers are typed as RelativeLayout, so the layout must declare them as that
    // class or a subclass of it.
    target.rl_huawei = Utils.findRequiredViewAsType(source, R.id.rl_huawei, "field 'rl_huawei'", RelativeLayout.class);
    target.rl_honor = Utils.findRequiredViewAsType(source, R.id.rl_honor, "field 'rl_honor'", RelativeLayout.class);
    target.rl_xiaomi = Utils.findRequiredViewAsType(source, R.id.rl_xiaomi, "field 'rl_xiaomi'", RelativeLayout.class);
    target.rl_oppo = Utils.findRequiredViewAsType(source, R.id.rl_oppo, "field 'rl_oppo'", RelativeLayout.class);
    target.rl_vivo = Utils.findRequiredViewAsType(source, R.id.rl_vivo, "field 'rl_vivo'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationSetActivity target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of an activity that
    // has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, any listener or method that touches these fields will hit null.
    target.notification_setting_toolbar = null;
    target.tv_notification_tip = null;
    target.rv_tip_huawei = null;
    target.rv_tip_honor = null;
    target.rv_tip_xiaomi = null;
    target.rv_tip_oppo = null;
    target.rv_tip_vivo = null;
    target.rl_huawei = null;
    target.rl_honor = null;
    target.rl_xiaomi = null;
    target.rl_oppo = null;
    target.rl_vivo = null;
  }
}
