/*
 * Binds the toolbar, the version list and the refresh layout into the activity's @BindView fields,
 * and clears them again. Both constructors look up each id under the source view; the one-argument
 * form uses the window's decor view. A view that is missing or of the wrong type makes the lookup
 * throw. unbind nulls the fields and may run only once.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belsario.newszys.R;

public class VersionIntroduceActivity_ViewBinding implements Unbinder {
  private VersionIntroduceActivity target;

  @UiThread
  public VersionIntroduceActivity_ViewBinding(VersionIntroduceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VersionIntroduceActivity_ViewBinding(VersionIntroduceActivity target, View source) {
    this.target = target;

    target.mVersionIntroduceToolbar = Utils.findRequiredViewAsType(source, R.id.version_introduce_toolbar, "field 'mVersionIntroduceToolbar'", Toolbar.class);
    target.mRvVersionList = Utils.findRequiredViewAsType(source, R.id.rv_version_list, "field 'mRvVersionList'", RecyclerView.class);
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionIntroduceActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVersionIntroduceToolbar = null;
    target.mRvVersionList = null;
    target.mSmartRefresh = null;
  }
}
