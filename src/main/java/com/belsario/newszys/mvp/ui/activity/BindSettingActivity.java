/*
 * Shows whether the signed-in account is linked to QQ and WeChat, and lets the user link or unlink
 * each one. On start it registers the app with the WeChat SDK, loads the views, and asks the
 * server for the link state. It asks again on every resume. That server reply sets each row's
 * button label, and a tap on the button later reads that label to choose between linking and
 * asking to unlink. Linking QQ goes through ShareSDK authorization and then a server login that
 * can lead on to ThirdBindActivity. Unlinking posts to the server and, on success, resets the row.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.view.RxToast;
import com.belsario.chat.android.utils.SpTools;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.model.entity.ThirdBindState;
import com.belsario.newszys.mvp.model.entity.ThirdLoginResponse;

import java.util.HashMap;

public class BindSettingActivity extends BaseActivity {
    private Toolbar setting_bind_toolbar;
    private TextView tv_tip_title_third;
    private TextView tv_bind_qq;
    private TextView tv_bind_qq_name;
    private TextView tv_bind_wx;
    private TextView tv_bind_wx_name;
    private RelativeLayout rl_wx_container;
    private RelativeLayout rl_qq_container;

    /**
     * Listens for the WeChat refresh broadcast. It is set only in regToWx, so onDestroy must check
     * it for null before unregistering.
     */
    private BroadcastReceiver mWxReceiver;
    /**
     * WeChat SDK handle, created in regToWx. The WeChat button reads it to check the client is
     * installed and to send the auth request.
     */
    private IWXAPI api;
    /**
     * The same app id is used to create the WeChat API, to register with it, and to register again
     * from the broadcast receiver.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * 注册微信
     */
    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);

        //将应用的appId注册到微信
        api.registerApp(WX_APP_ID);

        //监听微信启动广播，重新注册到微信
        mWxReceiver = new BroadcastReceiver() {
            // Each broadcast with the refresh action registers the app id again, so the WeChat
            // client keeps knowing this app.
            @Override
            public void onReceive(Context context, Intent intent) {

                // 将该app注册到微信
                api.registerApp(WX_APP_ID);
            }
        };

        //注册广播接收器
        registerReceiver(mWxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the unregister when regToWx never ran, because unregistering a receiver that was
        // never registered throws.
        if(mWxReceiver != null){
            this.unregisterReceiver(mWxReceiver);
        }
    }

    /**
     * Left empty, so nothing is injected into this screen.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Sets the status bar colour and dark font before the layout id is returned.
        ImmersionBar.with(this)
                .statusBarColor(R.color.common_blue)//顶部状态栏颜色
                .statusBarDarkFont(true, 0.5f)
                .fitsSystemWindows(true)
                .init();
        return R.layout.activity_bind_setting;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Runs first so that api exists before the WeChat button can be tapped.
        regToWx();
        setting_bind_toolbar = findViewById(R.id.setting_bind_toolbar);
        tv_tip_title_third = findViewById(R.id.tv_tip_title_third);
        // A stored value of -1 is taken as unset and becomes 1.0, so the title is 18 times the
        // scale; for example, a scale of 1.2 gives a size of 21.6.
        float tsize = SpTools.getFloat(this,"appTextSize");
        if (tsize == -1){
            tsize = 1.0f;
        }
        tv_tip_title_third.setTextSize(18*tsize);

        tv_bind_qq = findViewById(R.id.tv_bind_qq);
        tv_bind_qq_name = findViewById(R.id.tv_bind_qq_name);

        tv_bind_wx = findViewById(R.id.tv_bind_wx);
        tv_bind_wx_name = findViewById(R.id.tv_bind_wx_name);

        rl_wx_container = findViewById(R.id.rl_wx_container);
        rl_qq_container = findViewById(R.id.rl_qq_container);

        // Fills in both rows from the server. The buttons' click handlers below depend on the
        // labels this call sets.
        getBindState();

        setting_bind_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindSettingActivity.this.finish();
            }
        });

        tv_bind_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is the only record of the state: "绑定" means not linked yet, so QQ
                // authorization starts; any other text opens the unlink dialog for "sjqq".
                if ("绑定".equals(tv_bind_qq.getText().toString().trim())) {
                    QQLogin();
                } else {
                    showUnbindDialog("sjqq");
                }
            }
        });


        tv_bind_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("绑定".equals(tv_bind_wx.getText().toString().trim())) {
                    // When the client is missing, a toast is shown and no request is sent.
                    if(!api.isWXAppInstalled()){//判断用户是否安装了微信
                        RxToast.showToast("您的设备未安装微信客户端");
                    }else{

                        // Asks WeChat for user-info scope; the state string travels with the
                        // request to the WeChat client.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_zf_zfy";
                        api.sendReq(req);
                    }
                } else {
                    showUnbindDialog("sjwx");
                }
            }
        });
    }

    private void showUnbindDialog(final String type ){
        String bindType = "QQ";
        // Only "sjwx" is shown as WeChat; any other type is labelled QQ in the message.
        if (type.equals("sjwx")){
            bindType = "微信";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("确定要解除绑定当前"+bindType+"账号吗？");
        builder.setPositiveButton("解除绑定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The same type string is passed on, and unBindThird sends it as bindType and uses
                // it to choose which row to reset.
                unBindThird(type);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        // Touching outside the dialog closes it without unlinking, the same as the cancel button.
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * QQ 登录
     */
    private void QQLogin() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.SSOSetting(false);
        // Starts authorization on the QQ platform from ShareSDK; the listener set next receives
        // the outcome.
        qq.authorize();
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Reads the QQ open id, nickname and avatar from the platform's stored data and
                // hands them to loginQQ. The error and cancel callbacks do nothing.
                String openId = platform.getDb().getUserId();
                String nickName = platform.getDb().getUserName();
                String headImgurl = platform.getDb().getUserIcon();

                loginQQ(openId,nickName,headImgurl);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }


    /**
     * 用QQ账号信息请求登录，未绑定时跳转到绑定页
     */
    private void loginQQ(final String openId, final String nickName, final String headImgUrl) {
        // The base URL, client id and user name are read from stored preferences; mobileBT carries
        // the value from SplashActivity.getIMEIDeviceId.
        String loginUrl = RxSPTool.getString(this, "loginUrl");
        String url = loginUrl + "/mobile/getAccessTokenByQQ";
        String clientId = RxSPTool.getString(this, "clientId");
        String bindType  = SplashActivity.getIMEIDeviceId(this);
        // Tagged with this activity, so OkGo can match the request to this screen.
        OkGo.<String>post(url).tag(this)
                .headers("User-Agent","android")
                .headers("X-Real-IP","10.71.33.67")
                .params("openId",openId)
                .params("nickName",nickName)
                .params("headImgurl",headImgUrl)
                .params("clientId",clientId)
                .params("mobileBT",bindType)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        try {
                            ThirdLoginResponse state = gson.fromJson(response.body(), ThirdLoginResponse.class);
                            String code = state.getCode();
                            // Code "40011" opens ThirdBindActivity, passing the bind type from the
                            // reply and the three QQ values. Any other code is shown as a toast of
                            // the raw code. A body that fails to parse leaves the screen
                            // unchanged.
                            if ("40011".equals(code)) {//需要绑定
                                //跳转绑定
                                Bundle bundle = new Bundle();
                                bundle.putString("third_type",state.getBindType());
                                bundle.putString("qq_open_id",openId);
                                bundle.putString("qq_nickname",nickName);
                                bundle.putString("qq_head_img",headImgUrl);
                                RxActivityTool.skipActivity(BindSettingActivity.this, ThirdBindActivity.class, bundle);
                            }else{
                                RxToast.showToast(code);
                            }
                        }catch (Exception e){

                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }


    /**
     * Posts the account name and the type ("sjqq" or "sjwx") to the unlink endpoint, then updates
     * only the row that matches the type.
     */
    private void unBindThird(final String type  ) {
        String loginUrl = RxSPTool.getString(this, "loginUrl");
        String url = loginUrl + "/mobile/unBindAccount";
        String clientId = RxSPTool.getString(this, "clientId");
        String bindType  = SplashActivity.getIMEIDeviceId(this);
        String userName = RxSPTool.getString(this, "userName");
        OkGo.<String>post(url).tag(this)
                .params("username",userName)
                .params("bindType",type)
                .params("clientId",clientId)
                .params("mobileBT",bindType)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        try {
                            ThirdBindState state = gson.fromJson(response.body(), ThirdBindState.class);
                            String code = state.getCode();
                            // Only code "200" changes the screen: the matching button goes back to
                            // a blue "绑定". Other codes leave it as it was.
                            if ("200".equals(code)) {//解绑成功
                                if ("sjwx".equals(type)) {
                                    RxToast.showToast("微信解绑成功");
                                    tv_bind_wx.setText("绑定");
                                    tv_bind_wx.setTextColor(getResources().getColor(R.color.common_blue));
                                }else{
                                    RxToast.showToast("QQ解绑成功");
                                    tv_bind_qq.setText("绑定");
                                    tv_bind_qq.setTextColor(getResources().getColor(R.color.common_blue));
                                }
                            }
                        } catch (Exception e){
                            // A reply that fails to parse closes the screen, and so does a network
                            // error below.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        finish();
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the link state each time the screen comes back to the front, so a link made in
        // another screen shows here.
        getBindState();
    }

    /**
     * Loads which accounts are linked and sets each row. For both QQ and WeChat, "1" shows the row
     * with a red "解绑", "0" shows it with a blue "绑定", and any other value, null included, hides
     * the row.
     */
    private void getBindState(){
        String loginUrl = RxSPTool.getString(this, "loginUrl");
        String url = loginUrl + "/mobile/getBindAccuntList";
        String clientId = RxSPTool.getString(this, "clientId");
        String bindType  = SplashActivity.getIMEIDeviceId(this);
        String userName = RxSPTool.getString(this, "userName");
        OkGo.<String>post(url).tag(this)
                .params("username",userName)
                .params("clientId",clientId)
                .params("mobileBT",bindType)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        try {
                            ThirdBindState state = gson.fromJson(response.body(), ThirdBindState.class);
                            String sfbdsjqq = state.getSfbdsjqq();
                            String sfbdsjwx = state.getSfbdsjwx();
                            // For example, a sfbdsjqq of "1" with a missing sfbdsjwx shows QQ as
                            // unlinkable and hides the WeChat row.
                            if ("1".equals(sfbdsjqq)) {
                                rl_qq_container.setVisibility(View.VISIBLE);
                                tv_bind_qq.setText("解绑");
                                tv_bind_qq.setTextColor(getResources().getColor(R.color.red));
                            }else if ("0".equals(sfbdsjqq)){
                                rl_qq_container.setVisibility(View.VISIBLE);
                                tv_bind_qq.setText("绑定");
                                tv_bind_qq.setTextColor(getResources().getColor(R.color.common_blue));
                            }else{
                                rl_qq_container.setVisibility(View.GONE);
                            }

                            if ("1".equals(sfbdsjwx)) {
                                rl_wx_container.setVisibility(View.VISIBLE);
                                tv_bind_wx.setText("解绑");
                                tv_bind_wx.setTextColor(getResources().getColor(R.color.red));
                            }else if ("0".equals(sfbdsjwx)){
                                rl_wx_container.setVisibility(View.VISIBLE);
                                tv_bind_wx.setText("绑定");
                                tv_bind_wx.setTextColor(getResources().getColor(R.color.common_blue));
                            }else{
                                rl_wx_container.setVisibility(View.GONE);
                            }
                        } catch (Exception e){
                            // A parse failure here or a request error closes the activity, so the
                            // screen is never left with unset labels.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        finish();
                    }
                });
    }

}
