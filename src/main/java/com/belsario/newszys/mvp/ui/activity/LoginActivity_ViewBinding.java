/*
 * Looks up each login-screen view by resource id inside a root view and stores it in the matching
 * field of a LoginActivity, then nulls those same fields on unbind. Every lookup uses
 * Utils.findRequiredViewAsType, which throws if the id is absent from the root or the view is not
 * of the given class. The quoted field text only feeds that error message. The constructor must
 * run after the activity's layout is in place, and unbind may run only once per binding.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsario.newszys.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so every id below must be somewhere in the
    // activity's current view tree.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Lookups run in order and are not transactional: if one id is missing, the exception leaves
    // the fields bound before it already set and the rest untouched.
    target.mIvSchoolImg = Utils.findRequiredViewAsType(source, R.id.iv_school_img, "field 'mIvSchoolImg'", CircleImageView.class);
    target.mTvWelcomeAppDeveloper = Utils.findRequiredViewAsType(source, R.id.tv_welcome_app_developer, "field 'mTvWelcomeAppDeveloper'", TextView.class);
    target.mEtPleaseInputUsername = Utils.findRequiredViewAsType(source, R.id.et_please_input_username, "field 'mEtPleaseInputUsername'", EditText.class);
    target.mUsernameDelete = Utils.findRequiredViewAsType(source, R.id.username_delete, "field 'mUsernameDelete'", ImageView.class);
    target.mEtPleaseInputPassword = Utils.findRequiredViewAsType(source, R.id.et_please_input_password, "field 'mEtPleaseInputPassword'", EditText.class);
    target.mPasswordDelete = Utils.findRequiredViewAsType(source, R.id.password_delete, "field 'mPasswordDelete'", ImageView.class);
    target.mTvForgetPassword = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'mTvForgetPassword'", TextView.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    target.mTvHasTrouble = Utils.findRequiredViewAsType(source, R.id.tv_has_trouble, "field 'mTvHasTrouble'", TextView.class);
    target.mCbRememberPw = Utils.findRequiredViewAsType(source, R.id.cb_remember_pw, "field 'mCbRememberPw'", CheckBox.class);
    target.mIvSeePassword = Utils.findRequiredViewAsType(source, R.id.iv_see_password, "field 'mIvSeePassword'", ImageView.class);
    target.mLlTopOut = Utils.findRequiredViewAsType(source, R.id.ll_top_out, "field 'mLlTopOut'", RelativeLayout.class);
    // NestedScrollView comes from AndroidX, so the view behind the scrollView id must be that
    // class rather than the framework ScrollView, or the type check throws.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mRlTopText = Utils.findRequiredViewAsType(source, R.id.rl_top_text, "field 'mRlTopText'", RelativeLayout.class);
    target.mRlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'mRlBack'", RelativeLayout.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
    target.mCheckbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckbox'", CheckBox.class);
    target.mTvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
    target.mUserAppeal = Utils.findRequiredViewAsType(source, R.id.user_appeal, "field 'mUserAppeal'", TextView.class);
    // The field name and the id differ here (mFaceLogin, tv_face); the error text names the field,
    // so a failed lookup mentions mFaceLogin.
    target.mFaceLogin = Utils.findRequiredViewAsType(source, R.id.tv_face, "field 'mFaceLogin'", TextView.class);
    target.mRlThirdContainer = Utils.findRequiredViewAsType(source, R.id.rl_third_container, "field 'mRlThirdContainer'", RelativeLayout.class);
    target.mIvWeChat = Utils.findRequiredViewAsType(source, R.id.iv_wechat, "field 'mIvWeChat'", ImageView.class);
    target.mIvQQ = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'mIvQQ'", ImageView.class);
    target.mIvSingle = Utils.findRequiredViewAsType(source, R.id.iv_single, "field 'mIvSingle'", ImageView.class);
    target.tv_remember_pw = Utils.findRequiredViewAsType(source, R.id.tv_remember_pw, "field 'tv_remember_pw'", TextView.class);
    target.tv_hasread = Utils.findRequiredViewAsType(source, R.id.tv_hasread, "field 'tv_hasread'", TextView.class);
    target.tv_and = Utils.findRequiredViewAsType(source, R.id.tv_and, "field 'tv_and'", TextView.class);
    target.tv_third_tip = Utils.findRequiredViewAsType(source, R.id.tv_third_tip, "field 'tv_third_tip'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read into a local first so the field can be cleared before the views are released, which
    // turns any second call into an IllegalStateException.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to the views; after this, code in
    // LoginActivity that reads them sees null.
    target.mIvSchoolImg = null;
    target.mTvWelcomeAppDeveloper = null;
    target.mEtPleaseInputUsername = null;
    target.mUsernameDelete = null;
    target.mEtPleaseInputPassword = null;
    target.mPasswordDelete = null;
    target.mTvForgetPassword = null;
    target.mBtnLogin = null;
    target.mTvHasTrouble = null;
    target.mCbRememberPw = null;
    target.mIvSeePassword = null;
    target.mLlTopOut = null;
    target.mScrollView = null;
    target.mRlTopText = null;
    target.mRlBack = null;
    target.mIvBack = null;
    target.mTvBack = null;
    target.mCheckbox = null;
    target.mTvProtocol = null;
    target.mUserAppeal = null;
    target.mFaceLogin = null;
    target.mRlThirdContainer = null;
    target.mIvWeChat = null;
    target.mIvQQ = null;
    target.mIvSingle = null;
    target.tv_remember_pw = null;
    target.tv_hasread = null;
    target.tv_and = null;
    target.tv_third_tip = null;
  }
}
