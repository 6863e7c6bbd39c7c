/*
 * Binds the views of NotificationDetailActivity's layout into its fields and releases them again,
 * implementing butterknife's Unbinder. The one-argument constructor searches the activity's window
 * decor view, and the two-argument one searches any root view it is given. Either way every field
 * is filled during construction, so the activity can use them as soon as binding returns. unbind
 * clears the same fields and the stored target, and may be called only once.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsario.newszys.R;

public class NotificationDetailActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the activity. The first unbind sets it to null, and that null is
   * how a second call is detected.
   */
  private NotificationDetailActivity target;

  @UiThread
  public NotificationDetailActivity_ViewBinding(NotificationDetailActivity target) {
    // Delegates with the decor view as the root, so the content view must already be set on the
    // window before this runs, or every lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationDetailActivity_ViewBinding(NotificationDetailActivity target, View source) {
    this.target = target;

    // Each lookup requires the id to exist under source and the view to be of the given class, and
    // throws otherwise; the quoted text names the field in that error. All fifteen lookups are
    // required, so the layout must contain every one of these ids.
    target.notification_setting_detail_toolbar = Utils.findRequiredViewAsType(source, R.id.notification_setting_detail_toolbar, "field 'notification_setting_detail_toolbar'", Toolbar.class);
    target.tv_notification_detail_tip = Utils.findRequiredViewAsType(source, R.id.tv_notification_detail_tip, "field 'tv_notification_detail_tip'", TextView.class);
    target.tv_noti_1 = Utils.findRequiredViewAsType(source, R.id.tv_noti_1, "field 'tv_noti_1'", TextView.class);
    target.tv_noti_2 = Utils.findRequiredViewAsType(source, R.id.tv_noti_2, "field 'tv_noti_2'", TextView.class);
    target.tv_noti_3 = Utils.findRequiredViewAsType(source, R.id.tv_noti_3, "field 'tv_noti_3'", TextView.class);
    target.tv_noti_4 = Utils.findRequiredViewAsType(source, R.id.tv_noti_4, "field 'tv_noti_4'", TextView.class);
    target.tv_noti_5 = Utils.findRequiredViewAsType(source, R.id.tv_noti_5, "field 'tv_noti_5'", TextView.class);
    target.tv_noti_6 = Utils.findRequiredViewAsType(source, R.id.tv_noti_6, "field 'tv_noti_6'", TextView.class);
    target.tv_noti_7 = Utils.findRequiredViewAsType(source, R.id.tv_noti_7, "field 'tv_noti_7'", TextView.class);
    target.tv_noti_8 = Utils.findRequiredViewAsType(source, R.id.tv_noti_8, "field 'tv_noti_8'", TextView.class);
    target.tv_noti_9 = Utils.findRequiredViewAsType(source, R.id.tv_noti_9, "field 'tv_noti_9'", TextView.class);
    target.tv_noti_10 = Utils.findRequiredViewAsType(source, R.id.tv_noti_10, "field 'tv_noti_10'", TextView.class);
    target.tv_noti_11 = Utils.findRequiredViewAsType(source, R.id.tv_noti_11, "field 'tv_noti_11'", TextView.class);
    target.tv_noti_12 = Utils.findRequiredViewAsType(source, R.id.tv_noti_12, "field 'tv_noti_12'", TextView.class);
    target.tv_noti_13 = Utils.findRequiredViewAsType(source, R.id.tv_noti_13, "field 'tv_noti_13'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationDetailActivity target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even if the activity object outlives its
    // layout. Any later use of these fields by the activity would hit null.
    target.notification_setting_detail_toolbar = null;
    target.tv_notification_detail_tip = null;
    target.tv_noti_1 = null;
    target.tv_noti_2 = null;
    target.tv_noti_3 = null;
    target.tv_noti_4 = null;
    target.tv_noti_5 = null;
    target.tv_noti_6 = null;
    target.tv_noti_7 = null;
    target.tv_noti_8 = null;
    target.tv_noti_9 = null;
    target.tv_noti_10 = null;
    target.tv_noti_11 = null;
    target.tv_noti_12 = null;
    target.tv_noti_13 = null;
  }
}
