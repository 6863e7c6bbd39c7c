/*
 * Fills the two view fields of CustomEditHomeActivity by id from a root view and clears them again
 * on unbind.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.iielse.switchbutton.SwitchView;
import com.belsario.newszys.R;

public class CustomEditHomeActivity_ViewBinding implements Unbinder {
  private CustomEditHomeActivity target;

  public CustomEditHomeActivity_ViewBinding(CustomEditHomeActivity target) {
    // With no explicit root, the activity window's decor view is searched, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CustomEditHomeActivity_ViewBinding(CustomEditHomeActivity target, View source) {
    this.target = target;

    target.mToolbarCustomEdit = Utils.findRequiredViewAsType(source, R.id.custom_edit_toolbar, "field 'mToolbarCustomEdit'", Toolbar.class);
    target.mSvCustom = Utils.findRequiredViewAsType(source, R.id.sv_custom, "field 'mSvCustom'", SwitchView.class);
  }

  @Override
  public void unbind() {
    CustomEditHomeActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarCustomEdit = null;
    target.mSvCustom = null;
  }
}
