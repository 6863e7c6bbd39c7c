/*
 * Binds an external login identity, passed in through intent extras, to an account whose user name
 * and password are typed here. initViews and initListeners set up the form; the login button
 * checks both fields are non-empty and, by the "third_type" extra, calls wxBind for "sjwx" or
 * qqBind for "sjqq". Each posts the credentials, the identity extras, the stored client id and the
 * device id to the stored loginUrl plus "/mobile/bindAccount". On code "200", a user with an
 * existing session gets the stored user name and token refreshed and returns to the previous
 * screen, while a new user gets a session stored and is sent to NewHomeActivity2.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.view.RxToast;
import com.belsario.chat.android.utils.SpTools;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.model.entity.ThirdLoginResponse;
import com.belsario.newszys.utils.base64.Key;

public class ThirdBindActivity extends BaseActivity {


    private TextView tv_bind_back;
    private ImageView iv_bind_back;
    private EditText et_bind_input_username;
    private EditText et_bind_input_password;
    private ImageView username_delete;
    private ImageView password_delete;
    private ImageView iv_see_password;
    private TextView tv_bind_tip_content;
    private Button btn_bind_login;
    /**
     * Bind type from the "third_type" extra; only "sjwx" and "sjqq" lead to a request, any other
     * value makes the login button do nothing after validation.
     */
    private String mType;
    /**
     * Identity details from the "qq_*" extras; both bind methods send them as openId, nickName and
     * headImgurl, whichever bind type is used.
     */
    private String mQQNickName;
    private String mQQHeadImg;
    private String mQQOpenId;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Returns 0 rather than a layout id; initData calls setContentView itself.
        return 0;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Extras are read first so the bind methods can use them later; a missing extra leaves its
        // field null.
        mType = getIntent().getStringExtra("third_type");
        mQQOpenId = getIntent().getStringExtra("qq_open_id");
        mQQNickName = getIntent().getStringExtra("qq_nickname");
        mQQHeadImg = getIntent().getStringExtra("qq_head_img");
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true,0.5f)
                .init();
        setContentView(R.layout.activity_third_bind);
        // initViews must run first, since the prefill below and initListeners use the views it
        // looks up.
        initViews();
        // Prefills the last stored user name, skipping null or empty values.
        String username = RxSPTool.getString(ThirdBindActivity.this,"userName");
        if(username!=null&&!username.isEmpty()){
            et_bind_input_username.setText(username);
        }
        initListeners();

    }


    private void initListeners(){
        tv_bind_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_bind_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        username_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_bind_input_username.getText().clear();
            }
        });
        password_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_bind_input_password.getText().clear();
            }
        });
        iv_see_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the whole input type with the visible-password variation, so a tap
                // shows the password unless the field already has exactly that type; the else
                // branch restores masked text input. The icon swaps to offer the opposite action.
                if (et_bind_input_password.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    et_bind_input_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_see_password.setImageResource(R.mipmap.icon_invisiable_password);
                    String str = et_bind_input_password.getText().toString();
                    // Puts the cursor back at the end of the text after the input type change.
                    if (!"".equals(str)) {
                        et_bind_input_password.setSelection(str.length());
                    }
                } else {
                    et_bind_input_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
                    iv_see_password.setImageResource(R.mipmap.icon_visiable_password);
                    String str = et_bind_input_password.getText().toString();
                    if (!"".equals(str)) {
                        et_bind_input_password.setSelection(str.length());
                    }
                }
            }
        });

        et_bind_input_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon tracks whether the field has text; the empty check below then
                // skips the format check on empty input.
                if (!TextUtils.isEmpty(s)) {
                    if (username_delete.getVisibility() == View.GONE) {
                        username_delete.setVisibility(View.VISIBLE);
                    }
                } else if (TextUtils.isEmpty(s)) {
                    username_delete.setVisibility(View.GONE);

                }
                if (s.toString().isEmpty()) {
                    return;
                }
                // Allows one or more ASCII letters, digits and the punctuation in the class. On a
                // mismatch the last character is removed; that delete fires this watcher again, so
                // the check repeats until the text matches or is empty. Pasting "ab中中" ends as
                // "ab" after two deletions, with a warning each time.
                String regex = "[A-Z0-9a-z!@#$%^&*.~///{//}|()'/\"?><,.`//+-=_//[//]:;]+";
                if (!s.toString().matches(regex)) {
                    String str = s.toString();
                    RxToast.warning("请输入正确的用户名格式");
                    s.delete(str.length() - 1, str.length());

                    et_bind_input_username.setSelection(s.length());
                }
            }
        });

        et_bind_input_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // The clear and show-password icons appear only while the password has text.
                    password_delete.setVisibility(View.VISIBLE);
                    iv_see_password.setVisibility(View.VISIBLE);

                } else if (TextUtils.isEmpty(s)) {
                    password_delete.setVisibility(View.GONE);
                    iv_see_password.setVisibility(View.GONE);
                }
                if (s.toString().isEmpty()) {
                    return;
                }
                // Same character rule and trailing-character removal as the user name field, with
                // its own warning.
                String regex = "[A-Z0-9a-z!@#$%^&*.~///{//}|()'/\"?><,.`//+-=_//[//]:;]+";
                if (!s.toString().matches(regex)) {
                    String str = s.toString();
                    RxToast.warning("请输入正确的密码格式");
                    s.delete(str.length() - 1, str.length());

                    et_bind_input_password.setSelection(s.length());
                }
            }
        });

        btn_bind_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = et_bind_input_password.getText().toString();
                String username = et_bind_input_username.getText().toString();
                // Empty fields stop with a warning before any request; the user name is checked
                // first, so only one warning shows.
                if (TextUtils.isEmpty(username)) {
                    RxToast.warning("请输入账号!");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    RxToast.warning("请输入密码!");
                    return;
                }
                // Both checks run, but mType holds one value, so at most one bind call is made.
                if("sjwx".equals(mType)){
                    wxBind(username,password);
                }
                if("sjqq".equals(mType)){
                    qqBind(username,password);
                }


            }
        });
    }

    /**
     * Posts a bind request with bindType "sjqq". The password goes through Key.eCode only when the
     * stored "userPassword" flag is true, otherwise it is sent as typed. The request is tagged
     * with this activity so OkGo can cancel it by that tag.
     */
    private void qqBind(String username, String password) {
        final String loginUrl = RxSPTool.getString(ThirdBindActivity.this,"loginUrl");
        String realUrl = loginUrl+"/mobile/bindAccount";
        final String clientId = RxSPTool.getString(ThirdBindActivity.this,"clientId");
        // Sent as mobileBT, and for a new session also stored under "mobileBt".
        final String deviceIdIMEI = SplashActivity.getIMEIDeviceId(ThirdBindActivity.this);
        boolean has_encryption = (boolean) RxSPTool.getBoolean(ThirdBindActivity.this,"userPassword");
        String passWord = has_encryption?Key.eCode(password):password;
        OkGo.<String>post(realUrl)
                .tag(this)
                .params("username",username)
                .params("password",passWord)
                .params("openId",mQQOpenId)
                .params("nickName",mQQNickName)
                .params("headImgurl",mQQHeadImg)
                .params("bindType","sjqq")
                .params("clientId",clientId)
                .params("mobileBT",deviceIdIMEI)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        //拿到response字符串
                        Gson gson = new Gson();
                        try {
                            // A body that yields null or fails to parse throws inside this try,
                            // and the catch closes the screen.
                            ThirdLoginResponse loginResponse = gson.fromJson(response.body(), ThirdLoginResponse.class);
                            // The code is compared as the string "200"; any other code shows the
                            // server message and leaves the form open for another attempt.
                            if ("200".equals(loginResponse.getCode())) {
                                boolean hasLogin = (boolean) RxSPTool.getBoolean(ThirdBindActivity.this,"hasLogin");
                                // An existing session only has its user name and access token
                                // replaced, and only with non-empty values, before returning to
                                // the caller.
                                if(hasLogin){
                                    if(loginResponse.getYhm()!=null&&!loginResponse.getYhm().isEmpty()){
                                        RxSPTool.putString(ThirdBindActivity.this,"userName",loginResponse.getYhm());
                                    }
                                    if(loginResponse.getAccess_token()!=null&&!loginResponse.getAccess_token().isEmpty()){
                                        RxSPTool.putString(ThirdBindActivity.this,"accessToken",loginResponse.getAccess_token());
                                    }
                                    finish();
                                }else {
                                    // First login: stores the user name, copies "firsturl" into
                                    // "homeUrl", stores the access token under both "accessToken"
                                    // and "token", marks "hasLogin" true, then opens
                                    // NewHomeActivity2 with the home URL and finishes this screen.
                                    RxSPTool.putString(ThirdBindActivity.this,"userName",loginResponse.getYhm());
                                    String firstUrl = RxSPTool.getString(ThirdBindActivity.this,"firsturl");
                                    RxSPTool.putString(ThirdBindActivity.this,"homeUrl",firstUrl);
                                    RxSPTool.putString(ThirdBindActivity.this,"accessToken",loginResponse.getAccess_token());
                                    RxSPTool.putString(ThirdBindActivity.this,"token",loginResponse.getAccess_token());
                                    RxSPTool.putString(ThirdBindActivity.this,"mobileBt",deviceIdIMEI);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("home_url",firstUrl);
                                    RxSPTool.putBoolean(ThirdBindActivity.this,"hasLogin",true);
                                    RxActivityTool.skipActivityAndFinish(ThirdBindActivity.this, NewHomeActivity2.class,bundle);

                                }
                            } else {
                                RxToast.showToast(loginResponse.getMessage());
                            }
                        } catch (Exception e) {
                            finish();
                        }

                    }


                    @Override
                    public void onError(Response<String> response) {
                        // A failed request closes this screen after the base callback's own
                        // handling.
                        super.onError(response);
                        finish();
                    }
                });
    }

    /**
     * Same request and response handling as qqBind except bindType "sjwx"; the identity fields
     * still come from the mQQ* extras.
     */
    private void wxBind(String username, String password) {
        final String loginUrl = RxSPTool.getString(ThirdBindActivity.this,"loginUrl");
        String realUrl = loginUrl+"/mobile/bindAccount";
        final String clientId = RxSPTool.getString(ThirdBindActivity.this,"clientId");
        final String deviceIdIMEI = SplashActivity.getIMEIDeviceId(ThirdBindActivity.this);
        boolean has_encryption = (boolean) RxSPTool.getBoolean(ThirdBindActivity.this,"userPassword");
        // Same encoding rule as in qqBind, driven by the stored "userPassword" flag.
        String passWord = has_encryption?Key.eCode(password):password;
        OkGo.<String>post(realUrl)
                .tag(this)
                .params("username",username)
                .params("password",passWord)
                .params("openId",mQQOpenId)
                .params("nickName",mQQNickName)
                .params("headImgurl",mQQHeadImg)
                .params("bindType","sjwx")
                .params("clientId",clientId)
                .params("mobileBT",deviceIdIMEI)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        //拿到response字符串
                        Gson gson = new Gson();
                        try {
                            ThirdLoginResponse loginResponse = gson.fromJson(response.body(), ThirdLoginResponse.class);
                            // Same success handling as qqBind: refresh an existing session and
                            // return, or store a new session and open NewHomeActivity2.
                            if ("200".equals(loginResponse.getCode())) {
                                boolean hasLogin = (boolean) RxSPTool.getBoolean(ThirdBindActivity.this,"hasLogin");
                                if(hasLogin){
                                    if(loginResponse.getYhm()!=null&&!loginResponse.getYhm().isEmpty()){
                                        RxSPTool.putString(ThirdBindActivity.this,"userName",loginResponse.getYhm());
                                    }
                                    if(loginResponse.getAccess_token()!=null&&!loginResponse.getAccess_token().isEmpty()){
                                        RxSPTool.putString(ThirdBindActivity.this,"accessToken",loginResponse.getAccess_token());
                                    }
                                    finish();
                                }else {
                                    RxSPTool.putString(ThirdBindActivity.this,"userName",loginResponse.getYhm());
                                    String firstUrl = RxSPTool.getString(ThirdBindActivity.this,"firsturl");
                                    RxSPTool.putString(ThirdBindActivity.this,"homeUrl",firstUrl);
                                    RxSPTool.putString(ThirdBindActivity.this,"accessToken",loginResponse.getAccess_token());
                                    RxSPTool.putString(ThirdBindActivity.this,"token",loginResponse.getAccess_token());
                                    RxSPTool.putString(ThirdBindActivity.this,"mobileBt",deviceIdIMEI);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("home_url",firstUrl);
                                    RxSPTool.putBoolean(ThirdBindActivity.this,"hasLogin",true);
                                    RxActivityTool.skipActivityAndFinish(ThirdBindActivity.this, NewHomeActivity2.class,bundle);

                                }
                            } else {
                                // Non-"200" codes show the server message and keep the form open.
                                RxToast.showToast(loginResponse.getMessage());
                            }
                        } catch (Exception e) {
                            // Parse failures or a null response close the screen, as in qqBind.
                            finish();
                        }

                    }


                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network or HTTP failures close the screen after the base callback runs.
                        finish();
                    }
                });
    }


    /**
     * Left empty: nothing is injected from the AppComponent.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }


    /**
     * Looks up the views, sets the button and tip texts by login state, and scales the text sizes
     * by the stored app scale.
     */
    private void initViews(){
        tv_bind_back = (TextView) findViewById(R.id.tv_bind_back);
        iv_bind_back = (ImageView) findViewById(R.id.iv_bind_back);
        et_bind_input_username = (EditText) findViewById(R.id.et_bind_input_username);
        et_bind_input_password = (EditText) findViewById(R.id.et_bind_input_password);
        username_delete = (ImageView) findViewById(R.id.username_delete);
        password_delete = (ImageView) findViewById(R.id.password_delete);
        iv_see_password = (ImageView) findViewById(R.id.iv_see_password);
        tv_bind_tip_content = (TextView)findViewById(R.id.tv_bind_tip_content);
        btn_bind_login = (Button) findViewById(R.id.btn_bind_login);
        boolean hasLogin = (boolean) RxSPTool.getBoolean(ThirdBindActivity.this,"hasLogin");
        // With an existing session the screen only binds; otherwise the button reads
        // bind-and-login and the tip asks the user to bind before logging in.
        if(hasLogin){
            btn_bind_login.setText("绑定");
            tv_bind_tip_content.setText("该账号未与统一身份认证账号绑定，请绑定认证账号");
        }else {
            btn_bind_login.setText("绑定&登录");
            tv_bind_tip_content.setText("该账号未与统一身份认证账号绑定，请先绑定认证账号再登录");
        }
        // Reads the scale through SpTools under "appTextSize", the key name the text-size screen
        // also writes; -1 falls back to 1. A scale of 1.2 gives 19.2sp back text, a 16.8sp tip and
        // a 21.6sp button.
        float mscale = SpTools.getFloat(this, "appTextSize");
        if(mscale==-1){
            mscale = 1;
        }
        tv_bind_back.setTextSize(16*mscale);
        tv_bind_tip_content.setTextSize(14*mscale);
        btn_bind_login.setTextSize(18*mscale);
    }
}
