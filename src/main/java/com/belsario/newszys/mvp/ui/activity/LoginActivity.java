/*
 * Runs the login screen for a school chosen earlier, with all state kept in RxSPTool preferences.
 * On start it sends the user to the school chooser if no school id is saved. Otherwise it
 * registers Retrofit domain aliases from the saved config, then asks the presenter for a fresh
 * school config; getSchoolInfoSuccess saves that config and registers the aliases again. Login can
 * go through the account/password form via the presenter, the WeChat SDK, or QQ via ShareSDK
 * followed by a direct OkGo request. Successful logins save the token and open the home screen;
 * the custom-portal branch first fetches the navigation list. The login button's enabled state is
 * the only loading indicator.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.view.RxToast;
import com.belsario.newszys.R;
import com.belsario.newszys.di.component.DaggerLoginComponent;
import com.belsario.newszys.mvp.contract.LoginContract;
import com.belsario.newszys.mvp.model.entity.DeviceResponseInfo;
import com.belsario.newszys.mvp.model.entity.GeTuiLoginEntity;
import com.belsario.newszys.mvp.model.entity.NavigateData;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;
import com.belsario.newszys.mvp.model.entity.ThirdLoginResponse;
import com.belsario.newszys.mvp.model.entity.WxQQEntity;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;
import com.belsario.newszys.mvp.presenter.LoginPresenter;
import com.belsario.newszys.utils.AESEncrypt;
import com.belsario.newszys.utils.base64.Key;
import com.belsario.newszys.wxapi.WXEntryActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.HashMap;

import javax.inject.Inject;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

/**
 * <pre>
 *     @desc   : 登录页：显示所选学校，获取学校配置并保存，账号密码/微信/QQ登录
 * </pre>
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.View, View.OnClickListener {
    /**
     * Injected by the Dagger component built in setupActivityComponent. Every network call on this
     * screen except the QQ token request goes through it.
     */
    @Inject
    LoginPresenter mPresenter;
    /**
     * Only handed out through getRxPermissions; this class never requests a permission itself.
     */
    @Inject
    RxPermissions mRxPermissions;

    CircleImageView mIvSchoolImg;
    TextView mTvWelcomeAppDeveloper;
    EditText mEtPleaseInputUsername;
    ImageView mUsernameDelete;
    EditText mEtPleaseInputPassword;
    ImageView mPasswordDelete;
    TextView mTvForgetPassword;
    Button mBtnLogin;
    TextView mTvHasTrouble;
    /**
     * Decides whether login saves the typed password, before any Key.eCode transform, under
     * "passWord". initAllView sets its checked state from whether a saved password exists.
     */
    CheckBox mCbRememberPw;
    ImageView mIvSeePassword;
    RelativeLayout mLlTopOut;
    NestedScrollView mScrollView;
    RelativeLayout mRlTopText;
    RelativeLayout mRlBack;
    ImageView mIvBack;
    TextView mTvBack;
    /**
     * The privacy/user agreement box. checkProtocol makes all three login paths depend on it.
     */
    CheckBox mCheckbox;
    TextView mTvProtocol;
    TextView mUserAppeal;
    TextView mFaceLogin;
    RelativeLayout mRlThirdContainer;
    ImageView mIvWeChat;
    ImageView mIvQQ;
    ImageView mIvSingle;
    TextView tv_remember_pw;
    TextView tv_hasread;
    TextView tv_and;
    TextView tv_third_tip;

    /**
     * Set only by showPassWord and hidePassWord. onClick reads it to choose which of the two to
     * call. initAllView calls hidePassWord, so the flag and the eye icon agree from the start.
     */
    private boolean mPasswordVisible = false;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // Binds this activity as the contract View, so presenter results come back to the callback
        // methods below. initData calls mPresenter and relies on it being injected here.
        DaggerLoginComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        // White status bar with dark icons. The returned layout id is the content the base class
        // inflates.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.5f)
                .init();
        return R.layout.activity_login;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views are filled and listeners attached before the school check.
        initAllView();
        initListener();
        //没有选择学校，先去选择学校
        String schoolId = RxSPTool.getString(this, "schoolId");
        // A missing or empty id leads to chooseSchool, which finishes this activity. The return
        // keeps stale domain aliases from being registered.
        if (TextUtils.isEmpty(schoolId)) {
            chooseSchool();
            return;
        }
        //先用上次保存的配置注册域名，再获取最新的学校配置
        registerDomains();
        // The result arrives in getSchoolInfoSuccess or getSchoolInfoFailed.
        mPresenter.getSchoolInfo(schoolId, true);
    }

    @Override
    public void initAllView() {
        // Shows the cached name and logo until getSchoolInfoSuccess replaces them with fresh
        // values.
        showSchool(RxSPTool.getString(this, "schoolName"), RxSPTool.getString(this, "schoolPic"));
        showThird(RxSPTool.getBoolean(this, "thirdThird"));
        mCheckbox.setChecked(RxSPTool.getBoolean(this, "hasProtocol"));
        //记住密码：回填账号密码
        String passWord = RxSPTool.getString(this, "passWord");
        // Remember-me is derived from the saved password: a saved "abc" checks the box and fills
        // the field, while a saved "" leaves the box unchecked and the field empty.
        mCbRememberPw.setChecked(!TextUtils.isEmpty(passWord));
        mEtPleaseInputUsername.setText(RxSPTool.getString(this, "userName"));
        mEtPleaseInputPassword.setText(passWord);
        // Runs after setText, so the delete icons start out matching the prefilled text.
        watchClear(mEtPleaseInputUsername, mUsernameDelete);
        watchClear(mEtPleaseInputPassword, mPasswordDelete);
        // Masks the prefilled password, sets the eye icon and moves the cursor to the end.
        hidePassWord();
    }

    @Override
    public void initListener() {
        mBtnLogin.setOnClickListener(this);
        mIvSchoolImg.setOnClickListener(this);
        mUsernameDelete.setOnClickListener(this);
        mPasswordDelete.setOnClickListener(this);
        mIvSeePassword.setOnClickListener(this);
        mTvProtocol.setOnClickListener(this);
        tv_hasread.setOnClickListener(this);
        mIvWeChat.setOnClickListener(this);
        mIvQQ.setOnClickListener(this);
        mRlBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles every view registered in initListener; ids without a case are ignored.
        // tv_protocol opens the privacy page and tv_hasread opens the user agreement.
        switch (v.getId()) {
            case R.id.btn_login:
                // The username is trimmed and the password is taken exactly as typed.
                login(getCurrentUserName(), getCurrentPassWord());
                break;
            case R.id.iv_school_img:
                chooseSchool();
                break;
            case R.id.username_delete:
                // Clearing triggers the TextWatcher from watchClear, which hides this delete icon.
                mEtPleaseInputUsername.getText().clear();
                break;
            case R.id.password_delete:
                mEtPleaseInputPassword.getText().clear();
                break;
            case R.id.iv_see_password:
                if (mPasswordVisible) {
                    hidePassWord();
                } else {
                    showPassWord();
                }
                break;
            case R.id.tv_protocol:
                openWeb("隐私政策", "file:///android_asset/privacyLife.html");
                break;
            case R.id.tv_hasread:
                openWeb("用户协议", "file:///android_asset/userProtocol.html");
                break;
            case R.id.iv_wechat:
                wxLogin();
                break;
            case R.id.iv_qq:
                qqLogin();
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * The delete icon is visible only while the field has text. Visibility is set once here
     * because the watcher only reacts to later edits.
     */
    private void watchClear(final EditText editText, final View clear) {
        clear.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.GONE : View.VISIBLE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void chooseSchool() {
        //选择学校后经启动页回到登录页
        RxActivityTool.skipActivityAndFinish(this, ChooseSchoolActivity.class);
    }

    /**
     * school_default is shown while the logo loads and again if the load fails.
     */
    private void showSchool(String name, String logoUrl) {
        mTvWelcomeAppDeveloper.setText(name);
        Glide.with(this)
                .load(logoUrl)
                .apply(new RequestOptions().placeholder(R.mipmap.school_default).error(R.mipmap.school_default))
                .into(mIvSchoolImg);
    }

    /**
     * The third-party tip and the icon container always share one visibility.
     */
    private void showThird(boolean show) {
        tv_third_tip.setVisibility(show ? View.VISIBLE : View.GONE);
        mRlThirdContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the title and url under the keys web_tile and web_url. Used both for bundled asset
     * pages and for server-supplied urls in loginModifySuccess and loginWithRegisterPhone.
     */
    private void openWeb(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        RxActivityTool.skipActivity(this, SimpleWebActivity.class, bundle);
    }

    /**
     * 用保存的学校配置注册Retrofit域名（空地址不注册）
     */
    private void registerDomains() {
        // Each alias maps to one saved preference. Requests routed through RetrofitUrlManager
        // under these domain names get that base url.
        putDomain("login_url", RxSPTool.getString(this, "loginUrl"));
        putDomain("school_custom", RxSPTool.getString(this, "customSchoolYm"));
        putDomain("school_common", RxSPTool.getString(this, "otherPageUrl"));
    }

    /**
     * An empty url is skipped, so any mapping registered earlier for that domain stays in place.
     */
    private void putDomain(String domain, String url) {
        if (!TextUtils.isEmpty(url)) {
            RetrofitUrlManager.getInstance().putDomain(domain, url);
        }
    }

    @Override
    public void getSchoolInfoSuccess(SchoolEntity item) {
        // These values are written unconditionally, so whatever the server returns replaces the
        // saved value. The chat urls below are kept when the server sends them empty.
        RxSPTool.putString(this, "loginUrl", item.getLoginUrl());
        RxSPTool.putString(this, "otherPageUrl", item.getOtherPageUrl());
        RxSPTool.putString(this, "homeBaseUrl", item.getHomeBaseUrl());
        RxSPTool.putString(this, "clientId", item.getClientId());
        RxSPTool.putString(this, "customSchoolYm", item.getCustomSchoolYm());
        RxSPTool.putString(this, "firsturl", item.getFirsturl());
        RxSPTool.putBoolean(this, "useCustomMh", item.isUseCustomMh());
        RxSPTool.putBoolean(this, "thirdThird", item.isThirdThird());
        RxSPTool.putBoolean(this, "useHead", item.isUseHead());
        RxSPTool.putBoolean(this, "userPassword", item.isUserPassword());
        //聊天模块的地址
        if (!TextUtils.isEmpty(item.getChatRestUrl())) {
            RxSPTool.putString(this, "chatRestUrl", item.getChatRestUrl());
        }
        if (!TextUtils.isEmpty(item.getChatPreUrl())) {
            RxSPTool.putString(this, "chatPreUrl", item.getChatPreUrl());
        }
        // The whole entity is also cached as JSON under "schoolCache".
        RxSPTool.putJSONCache(this, "schoolCache", JSON.toJSONString(item));
        // Registers again after saving, so later requests use the fresh urls. For example,
        // login_url now points at the new loginUrl.
        registerDomains();
        // An empty name leaves the cached name and logo on screen.
        if (!TextUtils.isEmpty(item.getName())) {
            showSchool(item.getName(), item.getLogoUrl());
        }
        showThird(item.isThirdThird());
    }

    @Override
    public void getSchoolInfoFailed(String message) {
        showMessage(message);
    }

    @Override
    public void login(String userName, String password) {
        // Checks run in order: username, password, then agreement. The first failure shows a toast
        // and returns before any request or preference write.
        if (TextUtils.isEmpty(userName)) {
            RxToast.warning("请输入账号!");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            RxToast.warning("请输入密码!");
            return;
        }
        if (!checkProtocol()) {
            return;
        }
        boolean useCustomMh = RxSPTool.getBoolean(this, "useCustomMh");
        //记住密码
        RxSPTool.putString(this, "passWord", mCbRememberPw.isChecked() ? password : "");
        String deviceId = SplashActivity.getIMEIDeviceId(this);
        // The "userPassword" flag decides whether the password is sent through Key.eCode; the
        // remembered copy above is always the raw text.
        String pwd = RxSPTool.getBoolean(this, "userPassword") ? Key.eCode(password) : password;
        // Disables the login button so repeated taps do nothing until hideLoading.
        showLoading();
        // "useCustomMh" chooses the path: originLogin reports to loginOriginSuccess, and
        // foreverLogin reports to loginForeverSuccess.
        if (useCustomMh) {
            mPresenter.originLogin(userName, pwd, deviceId);
        } else {
            mPresenter.foreverLogin(userName, pwd, RxSPTool.getString(this, "clientId"),
                    RxSPTool.getString(this, "firsturl"), deviceId, "true");
        }
    }

    /**
     * Once the box is checked, "hasProtocol" is saved as true so initAllView checks it next time.
     * This method never writes false.
     */
    private boolean checkProtocol() {
        if (!mCheckbox.isChecked()) {
            RxToast.warning("请先阅读并同意《隐私政策》和《用户协议》");
            return false;
        }
        RxSPTool.putBoolean(this, "hasProtocol", true);
        return true;
    }

    /**
     * 保存登录信息
     */
    private void saveLogin(String userName, String token) {
        // The same token is stored under both "accessToken" and "token". "homeUrl" is copied from
        // the school's "firsturl".
        RxSPTool.putString(this, "userName", userName);
        RxSPTool.putString(this, "accessToken", token);
        RxSPTool.putString(this, "token", token);
        RxSPTool.putString(this, "mobileBt", SplashActivity.getIMEIDeviceId(this));
        RxSPTool.putString(this, "homeUrl", RxSPTool.getString(this, "firsturl"));
    }

    /**
     * Re-enables the button, marks "hasLogin", passes the saved home url and finishes this
     * activity.
     */
    private void gotoHome() {
        hideLoading();
        RxSPTool.putBoolean(this, "hasLogin", true);
        Bundle bundle = new Bundle();
        bundle.putString("home_url", RxSPTool.getString(this, "homeUrl"));
        RxActivityTool.skipActivityAndFinish(this, NewHomeActivity2.class, bundle);
    }

    @Override
    public void loginForeverSuccess(String access, String userName) {
        // The username saved is the one in the input field, not the userName parameter.
        saveLogin(getCurrentUserName(), access);
        gotoHome();
    }

    @Override
    public void loginOriginSuccess(String token, String m) {
        // An empty m falls back to the input field username. The token is also saved as
        // "zjgsuToken" and used to request navigation. The button stays disabled until
        // getNavigateListFailure, or until the success path leaves.
        saveLogin(TextUtils.isEmpty(m) ? getCurrentUserName() : m, token);
        RxSPTool.putString(this, "zjgsuToken", token);
        mPresenter.getTotalNavigate(token);
    }

    @Override
    public void loginOriginThirdSuccess(String token) {
        // loginQQ saved the server's yhm under "userName" before calling originLoginThird, so this
        // reuses it, and saveLogin writes the same value back.
        loginOriginSuccess(token, RxSPTool.getString(this, "userName"));
    }

    /**
     * Hands the navigation list to WXEntryActivity.downloadNavigateList.
     */
    @Override
    public void getNavigateListSuccess(NavigateData list) {
        //缓存导航、判断聊天是否开启、下载底部图标后进入首页
        WXEntryActivity.downloadNavigateList(this, list);
    }

    @Override
    public void getNavigateListFailure(String message) {
        hideLoading();
        showMessage(message);
    }

    /**
     * Only re-enables the button and opens the returned url; nothing is saved and home is not
     * opened.
     */
    @Override
    public void loginModifySuccess(String url) {
        //需要修改密码
        hideLoading();
        openWeb("修改密码", url);
    }

    /**
     * Only directUrl is used, to open the binding page.
     */
    @Override
    public void loginWithRegisterPhone(String directUrl, String token, String yhm) {
        //需要绑定手机号
        hideLoading();
        openWeb("绑定手机号", directUrl);
    }

    @Override
    public void loginForeverFailure(String message) {
        hideLoading();
        showMessage(message);
    }

    /**
     * Shows "登录失败" when the throwable has no message.
     */
    @Override
    public void loginThrowable(Throwable throwable) {
        hideLoading();
        showMessage(TextUtils.isEmpty(throwable.getMessage()) ? "登录失败" : throwable.getMessage());
    }

    private void wxLogin() {
        if (!checkProtocol()) {
            return;
        }
        // The app is registered on every tap. Without WeChat installed, a toast is shown and no
        // request is sent. The WeChat SDK sends the auth result to the app's WXEntryActivity, not
        // to this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID_WECHAT, false);
        api.registerApp(WXEntryActivity.APP_ID_WECHAT);
        if (!api.isWXAppInstalled()) {//判断用户是否安装了微信
            RxToast.showToast("您的设备未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The SDK returns this state value with the auth result.
        req.state = "wechat_zf_zfy";
        api.sendReq(req);
    }

    private void qqLogin() {
        if (!checkProtocol()) {
            return;
        }
        // The listener's callbacks go through runOnUiThread before touching views or starting the
        // token request.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.SSOSetting(false);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginQQ(platform.getDb().getUserId(), platform.getDb().getUserName(), platform.getDb().getUserIcon());
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                toastOnUi("QQ登录失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                toastOnUi("已取消QQ登录");
            }
        });
        // The result arrives only through the listener above.
        qq.authorize();
    }

    private void toastOnUi(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage(message);
            }
        });
    }

    /**
     * 用QQ账号信息请求登录，未绑定时跳转到绑定页
     */
    private void loginQQ(final String openId, final String nickName, final String headImgUrl) {
        final String deviceId = SplashActivity.getIMEIDeviceId(this);
        // Posts to the saved "loginUrl" plus a fixed path. tag(this) ties the request to this
        // activity for OkGo cancellation by tag.
        OkGo.<String>post(RxSPTool.getString(this, "loginUrl") + "/mobile/getAccessTokenByQQ").tag(this)
                .params("openId", openId)
                .params("nickName", nickName)
                .params("headImgurl", headImgUrl)
                .params("clientId", RxSPTool.getString(this, "clientId"))
                .params("mobileBT", deviceId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ThirdLoginResponse json;
                        try {
                            // A body that cannot be parsed shows "登录失败" and stops.
                            json = new Gson().fromJson(response.body(), ThirdLoginResponse.class);
                        } catch (Exception e) {
                            showMessage("登录失败");
                            return;
                        }
                        // Codes are compared as strings: "200" means success, "40011" means the QQ
                        // account must be bound, and anything else shows the message, or the code
                        // if the message is empty.
                        if ("200".equals(json.getCode())) {
                            // In the custom-portal branch, yhm is AES-encrypted, URL-encoded in
                            // UTF-8 and passed to originLoginThird. The result comes back through
                            // loginOriginThirdSuccess.
                            if (RxSPTool.getBoolean(LoginActivity.this, "useCustomMh")) {
                                RxSPTool.putString(LoginActivity.this, "userName", json.getYhm());
                                try {
                                    mPresenter.originLoginThird(URLEncoder.encode(AESEncrypt.getInstance().encrypt(json.getYhm()), "utf-8"));
                                } catch (Exception e) {
                                    showMessage("登录失败");
                                }
                            } else {
                                // Otherwise the returned token is saved and home opens directly,
                                // without the presenter.
                                saveLogin(json.getYhm(), json.getAccess_token());
                                gotoHome();
                            }
                        } else if ("40011".equals(json.getCode())) {//需要绑定
                            // The bind page receives the bind type and the QQ open id, nickname
                            // and avatar url.
                            Bundle bundle = new Bundle();
                            bundle.putString("third_type", json.getBindType());
                            bundle.putString("qq_open_id", openId);
                            bundle.putString("qq_nickname", nickName);
                            bundle.putString("qq_head_img", headImgUrl);
                            RxActivityTool.skipActivity(LoginActivity.this, ThirdBindActivity.class, bundle);
                        } else {
                            showMessage(TextUtils.isEmpty(json.getMessage()) ? json.getCode() : json.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Calls the base handler, then shows a generic failure toast.
                        super.onError(response);
                        showMessage("请求失败");
                    }
                });
    }

    @Override
    public void hidePassWord() {
        mPasswordVisible = false;
        // TYPE_TEXT_VARIATION_PASSWORD masks the characters, and VISIBLE_PASSWORD in showPassWord
        // shows them.
        mEtPleaseInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mIvSeePassword.setImageResource(R.mipmap.icon_visiable_password);
        // Puts the cursor back at the end after the input type change.
        setCursorPosition();
    }

    @Override
    public void showPassWord() {
        mPasswordVisible = true;
        mEtPleaseInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mIvSeePassword.setImageResource(R.mipmap.icon_invisiable_password);
        setCursorPosition();
    }

    @Override
    public void setCursorPosition() {
        // Sets the cursor after the last character: 6 for "abc123", 0 for an empty field.
        mEtPleaseInputPassword.setSelection(mEtPleaseInputPassword.getText().length());
    }

    @Override
    public String getCurrentUserName() {
        // Only the username is trimmed, so " abc " is sent as "abc", while spaces in the password
        // are kept.
        return mEtPleaseInputUsername.getText().toString().trim();
    }

    @Override
    public String getCurrentPassWord() {
        return mEtPleaseInputPassword.getText().toString();
    }

    @Override
    public void showKeyBoardCloseAnim() {
    }

    @Override
    public void showKeyBoardExpandAnim() {
    }

    @Override
    public void showAuthorPicDialog() {
    }

    @Override
    public void getWxQQIdSuccess(WxQQEntity entity) {
    }

    @Override
    public void getWxQQIdFailed(String message) {
        showMessage(message);
    }

    @Override
    public void uploadDeviceInfoSuccess(DeviceResponseInfo info) {
    }

    @Override
    public void uploadDeviceInfoFailed(String message) {
    }

    @Override
    public void pushGetuiToService(String access, String clientID) {
        // Forwards the access token and client id straight to the presenter.
        mPresenter.pushInfoToService(access, clientID);
    }

    @Override
    public void pushGeTuiSuccess(GeTuiLoginEntity entity) {
    }

    @Override
    public void pushGeTuiFailed(String message) {
    }

    @Override
    public void getCurrentVersionSuccess(ZfVersionInfo unit) {
    }

    @Override
    public void getCurrentVersionFailed(String message) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public RxPermissions getRxPermissions() {
        return mRxPermissions;
    }

    /**
     * Loading only disables the login button. hideLoading re-enables it, so every end of a request
     * must call hideLoading or leave the screen.
     */
    @Override
    public void showLoading() {
        mBtnLogin.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        mBtnLogin.setEnabled(true);
    }

    @Override
    public void showMessage(String message) {
        RxToast.showToast(message);
    }

    @Override
    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }
}
