/*
 * Binds TbsFileOpenActivity's view fields from its layout and clears them again. The one-argument
 * constructor searches the window's decor view, and the two-argument one looks up each id under
 * the given root and assigns it to the matching field. unbind nulls every field once.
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

import com.vondear.rxui.view.RxProgressBar;
import com.belsario.newszys.R;

public class TbsFileOpenActivity_ViewBinding implements Unbinder {
  private TbsFileOpenActivity target;

  public TbsFileOpenActivity_ViewBinding(TbsFileOpenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TbsFileOpenActivity_ViewBinding(TbsFileOpenActivity target, View source) {
    this.target = target;

    // mPasswordLine is bound as a plain View with no cast. The other fields are checked against
    // their declared widget types, and Utils reports a missing or mistyped view using the quoted
    // field description.
    target.mPasswordLine = Utils.findRequiredView(source, R.id.password_line, "field 'mPasswordLine'");
    target.mTvFilename = Utils.findRequiredViewAsType(source, R.id.tv_filename, "field 'mTvFilename'", TextView.class);
    target.mTvFilesize = Utils.findRequiredViewAsType(source, R.id.tv_filesize, "field 'mTvFilesize'", TextView.class);
    target.mProgressDownload = Utils.findRequiredViewAsType(source, R.id.progress_download, "field 'mProgressDownload'", RxProgressBar.class);
    target.mTvOpenFile = Utils.findRequiredViewAsType(source, R.id.tv_open_file, "field 'mTvOpenFile'", TextView.class);
    target.mOriginalContainer = Utils.findRequiredViewAsType(source, R.id.original_container, "field 'mOriginalContainer'", LinearLayout.class);
    target.mRlOut = Utils.findRequiredViewAsType(source, R.id.rl_out, "field 'mRlOut'", RelativeLayout.class);
    target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    target.mIvFilePic = Utils.findRequiredViewAsType(source, R.id.iv_filePic, "field 'mIvFilePic'", ImageView.class);
    target.mFileToolbar = Utils.findRequiredViewAsType(source, R.id.file_toolbar, "field 'mFileToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TbsFileOpenActivity target = this.target;
    // A second unbind throws instead of silently doing nothing. The target reference is cleared
    // before the fields, so the instance cannot be unbound twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPasswordLine = null;
    target.mTvFilename = null;
    target.mTvFilesize = null;
    target.mProgressDownload = null;
    target.mTvOpenFile = null;
    target.mOriginalContainer = null;
    target.mRlOut = null;
    target.mIvShare = null;
    target.mIvFilePic = null;
    target.mFileToolbar = null;
  }
}
