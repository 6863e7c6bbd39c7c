/*
 * Binds the @BindView fields of ChooseSchoolActivity to views found by id and clears them again on
 * unbind. The one-argument constructor searches the window's decor view, so it covers the whole
 * activity layout; the two-argument form searches any root it is given. Each lookup throws if the
 * id is missing or the view has the wrong type, and the message names the field.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belsario.chat.android.easeui.modules.contact.IndexBar;
import com.belsario.newszys.R;

public class ChooseSchoolActivity_ViewBinding implements Unbinder {
  private ChooseSchoolActivity target;

  /**
   * setContentView must already have run, as it does in initData before ButterKnife.bind;
   * otherwise the decor view holds none of these ids.
   */
  public ChooseSchoolActivity_ViewBinding(ChooseSchoolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseSchoolActivity_ViewBinding(ChooseSchoolActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mIvDeleteSearch = Utils.findRequiredViewAsType(source, R.id.iv_delete_search, "field 'mIvDeleteSearch'", ImageView.class);
    target.mChooseSchoolRefresh = Utils.findRequiredViewAsType(source, R.id.choose_school_refresh, "field 'mChooseSchoolRefresh'", SmartRefreshLayout.class);
    target.mIndexBar = Utils.findRequiredViewAsType(source, R.id.indexBarnew, "field 'mIndexBar'", IndexBar.class);
    target.tvSideBarHint = Utils.findRequiredViewAsType(source, R.id.tvSideBarHint, "field 'tvSideBarHint'", TextView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
  }

  /**
   * Can succeed only once: the first call nulls the target and all nine view fields, and any later
   * call throws IllegalStateException. Fields that are not views are left untouched.
   */
  @Override
  public void unbind() {
    ChooseSchoolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mIvSearch = null;
    target.mEtSearch = null;
    target.mRecyclerView = null;
    target.mIvDeleteSearch = null;
    target.mChooseSchoolRefresh = null;
    target.mIndexBar = null;
    target.tvSideBarHint = null;
    target.mIvBack = null;
  }
}
