/*
 * Receives WeChat SDK callbacks and turns a successful sign-in answer into an app session.
 * onCreate and onNewIntent pass the intent to the IWXAPI, which calls onReq or onResp, and onResp
 * hands the auth code to login. On server code "200", login stores tokens in RxSPTool preferences.
 * It then either opens NewHomeActivity2 directly or, when "useCustomMh" is set, continues through
 * mhLogin, getNavigateList and downloadNavigateList, which cache navigation data and icons before
 * opening the home screen. Failed server responses in login, mhLogin and getNavigateList finish
 * the activity, some after a toast.
 */
package com.belsario.newszys.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxImageTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.view.RxToast;
import com.belsario.newszys.mvp.model.entity.HomeEntity;
import com.belsario.newszys.mvp.model.entity.NavigateData;
import com.belsario.newszys.mvp.model.entity.NavigateResponse;
import com.belsario.newszys.mvp.model.entity.OriginLoginOne;
import com.belsario.newszys.mvp.model.entity.OriginToken;
import com.belsario.newszys.mvp.model.entity.ThirdLoginResponse;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.belsario.newszys.mvp.ui.activity.SplashActivity;
import com.belsario.newszys.mvp.ui.activity.ThirdBindActivity;
import com.belsario.newszys.utils.AESEncrypt;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that api.handleIntent can call back onReq and onResp on this
 * activity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    /**
     * Shared with WXPayEntryActivity and also used in getAccessToken's request URL, so all WeChat
     * calls use one app ID.
     */
    public static final String APP_ID_WECHAT = "YOUR_WECHAT_APP_ID";
    /**
     * Set in onCreate; handleIntent depends on it, and Android runs onCreate before any
     * onNewIntent on the same instance.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID_WECHAT, false);
        // The app ID is registered with WeChat before the first intent is handled.
        api.registerApp(APP_ID_WECHAT);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Replacing the stored intent makes later getIntent calls return this one rather than the
        // intent that first started the activity.
        setIntent(intent);
        // The SDK parses the intent and calls onReq or onResp on this handler.
        api.handleIntent(intent,this);
    }

    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are only logged; nothing else is done with them.
        Log.d("----","onReq: "+baseReq.toString());
    }


    @Override
    public void onResp(BaseResp baseResp) {
        int result = baseResp.errCode;

        // errCode 0 is the SDK's success value; any other code, such as a cancel or denial, closes
        // the screen without logging in.
        if (baseResp.errCode == 0) {
            // A mini-program launch answer is read for its extMsg, but it is not a SendAuth.Resp,
            // so it still reaches the finish() branch below.
            if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
                String extraData =launchMiniProgramResp.extMsg;

            }
            // Only a sign-in answer carries a login code; any other answer closes this screen.
            if (baseResp instanceof SendAuth.Resp) {
                login(((SendAuth.Resp) baseResp).code);
            } else {
                finish();
            }
        }else{
            finish();
        }
    }

    /**
     * Caches the navigation data as JSON under "navigateList", sets "useChat" when any entry's
     * getDhlx() is "2", then downloads two icons per entry. After both downloads complete, it
     * marks the user as logged in and opens NewHomeActivity2. A null or empty role list skips the
     * downloads and goes straight to the home screen.
     */
    public static void downloadNavigateList(final Activity activity, NavigateData data){
        RxSPTool.putJSONCache(activity,"navigateList", JSON.toJSON(data).toString());
        final List<HomeEntity> roleNavigate = data.getRoleNavigate();
        if (roleNavigate!=null && !roleNavigate.isEmpty()){
            // The loop never breaks and only ever writes true; no false is stored here when no
            // entry matches.
            for (int i =0;i<roleNavigate.size();i++){//判断聊天是否开启
                if ("2".equals(roleNavigate.get(i).getDhlx())){
                    RxSPTool.putBoolean(activity,"useChat",true);
                }
            }
            // Each download stream completes when the callback for this last index fires, whether
            // it succeeds or fails. For example, with 3 entries indexTemp is 2, and the third
            // request's callback calls onComplete whether or not requests 0 and 1 have answered
            // yet.
            final int indexTemp = roleNavigate.size()-1;

            // Fetches each entry's getTbdz() image. subscribe only starts the requests and never
            // emits items, only completion.
            Observable<Object> one = Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                    for (int i = 0; i < roleNavigate.size(); i++) {
                        final HomeEntity item = roleNavigate.get(i);
                        final int j = i;
                        // Inside the anonymous class, this is the ObservableOnSubscribe instance,
                        // so requests are tagged with it rather than with the activity.
                        OkGo.<Bitmap>get(item.getTbdz()).tag(this).execute(new BitmapCallback() {
                            @Override
                            public void onSuccess(Response<Bitmap> response) {
                                String fileName = item.getId() + ".png";
                                Bitmap bitmap = response.body();
                                File externalFilesDir = activity.getExternalFilesDir("homePic");
                                // Saved as "<id>.png" in the "homePic" external files directory.
                                RxImageTool.save(bitmap, new File(externalFilesDir, fileName), Bitmap.CompressFormat.PNG);
                                if (j == indexTemp) emitter.onComplete();
                            }

                            @Override
                            public void onError(Response<Bitmap> response) {
                                super.onError(response);
                                // Completing on error as well as success means a failed final
                                // download cannot keep the merged stream open.
                                if (j == indexTemp) emitter.onComplete();
                            }
                        });
                    }
                }
            });
            // Same pattern as one, for each entry's getXzdz() image.
            Observable<Object> two = Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                    for (int i = 0; i < roleNavigate.size(); i++) {
                        final HomeEntity item = roleNavigate.get(i);
                        final int j = i;
                        OkGo.<Bitmap>get(item.getXzdz()).tag(this).execute(new BitmapCallback() {
                            @Override
                            public void onSuccess(Response<Bitmap> response) {
                                // The "ed" suffix keeps this second image from overwriting the
                                // "<id>.png" file written by one.
                                String fileName = item.getId() + "ed.png";
                                Bitmap bitmap = response.body();
                                File externalFilesDir = activity.getExternalFilesDir("homePic");
                                RxImageTool.save(bitmap, new File(externalFilesDir, fileName), Bitmap.CompressFormat.PNG);
                                if (j == indexTemp) emitter.onComplete();
                            }

                            @Override
                            public void onError(Response<Bitmap> response) {
                                super.onError(response);
                                if (j == indexTemp) emitter.onComplete();
                            }
                        });
                    }

                }
            });


            // merge completes only after both one and two complete, so onComplete runs once both
            // last-index callbacks have fired. onNext receives nothing because neither stream
            // emits items.
            Observable.merge(one, two).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                    // Marks the login in preferences, then starts NewHomeActivity2 and finishes
                    // the passed activity.
                    RxSPTool.putBoolean(activity,"hasLogin",true);
                    RxActivityTool.skipActivityAndFinish(activity, NewHomeActivity2.class);
                }
            });
        }else {
            // Same ending as the merged stream's onComplete, used when there are no entries to
            // download.
            RxSPTool.putBoolean(activity,"hasLogin",true);
            RxActivityTool.skipActivityAndFinish(activity, NewHomeActivity2.class);
        }
    }



    /**
     * Posts to "<customSchoolYm>/api/ydkpbj/getNagivateData" with the token in the ZFMobileToken
     * header. It parses the reply as NavigateResponse and passes the inner data object to
     * downloadNavigateList.
     */
    private void getNavigateList(String zjgsuToken){
        String trim = RxSPTool.getString(this, "customSchoolYm");
        String loginUrl = trim+"/api/ydkpbj/getNagivateData";
        try {

            OkGo.<String>post(loginUrl).headers("ZFMobileToken", zjgsuToken).tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Gson gson = new Gson();
                            try {
                                // Gson returns null for an empty body; the resulting
                                // NullPointerException is caught below and finishes the activity.
                                final NavigateResponse navigateResponse = gson.fromJson(response.body(), NavigateResponse.class);

                                // A missing data object at either level shows the server error
                                // code and closes this screen.
                                if (navigateResponse.getData() == null || navigateResponse.getData().getData() == null) {
                                    RxToast.showToastShort("错误码：" + navigateResponse.getError_code());
                                    finish();
                                } else {
                                    downloadNavigateList(WXEntryActivity.this, navigateResponse.getData().getData());
                                }
                            } catch (Exception e) {
                                finish();
                            }


                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            RxToast.showToastShort("请求失败");
                            finish();
                        }
                    });
        } catch (Exception e) {
            // This catch only covers building and sending the request; response failures arrive in
            // the callbacks above.
            e.printStackTrace();
        }
    }


    /**
     * Encrypts yhm with AESEncrypt, URL-encodes it as UTF-8 and sends it in the userSecret header
     * to getUserToken. A returned access token is saved as "zjgsuToken" and used for
     * getNavigateList, so the steps run in order: login, then mhLogin, then getNavigateList.
     */
    private void mhLogin(String yhm){
        String trim = RxSPTool.getString(this, "customSchoolYm");
        String loginUrl = trim+"/api/ydkpbj/getUserToken";
        try {
            // Exceptions from encrypting or encoding skip the request entirely and are only
            // printed by the outer catch.
            String encryptedData = URLEncoder.encode(AESEncrypt.getInstance().encrypt(yhm), "utf-8");
            OkGo.<String>post(loginUrl).headers("userSecret", encryptedData).tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Gson gson = new Gson();
                            try {
                                OriginLoginOne originLoginOne = gson.fromJson(response.body(), OriginLoginOne.class);
                                final OriginToken originToken = originLoginOne.getData();
                                // A missing data object shows the response message; data without a
                                // token shows its status text instead.
                                if (originToken != null) {
                                    String zjgsuToken = originToken.getAccess_token();
                                    if (zjgsuToken != null) {
                                        RxSPTool.putString(WXEntryActivity.this,"zjgsuToken",zjgsuToken);
                                        getNavigateList(zjgsuToken);

                                    } else {
                                        RxToast.showToastShort(originToken.getStatus());
                                        finish();
                                    }
                                } else {
                                    RxToast.showToastShort(originLoginOne.getMessage());
                                    finish();
                                }
                            }catch (Exception e){
                                finish();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            RxToast.showToastShort("请求失败");
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Posts the WeChat auth code, the stored clientId and the device ID as form fields to
     * "<loginUrl>/mobile/getAccessTokenByWx". The JSON reply decides whether the user goes home,
     * goes through mhLogin, or goes to binding.
     */
    private void login(String wxAuthCode) {
        String loginUrl = RxSPTool.getString(WXEntryActivity.this, "loginUrl") + "/mobile/getAccessTokenByWx";
        String clientId = RxSPTool.getString(WXEntryActivity.this, "clientId");
        // Final so the callback can store the same value as "mobileBt" in either branch.
        final String deviceIdIMEI = SplashActivity.getIMEIDeviceId(this);
        OkGo.<String>post(loginUrl).tag(this)
                .params("code", wxAuthCode)
                .params("clientId", clientId)
                .params("mobileBT", deviceIdIMEI)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson2 = new Gson();
                        try {
                            ThirdLoginResponse json = gson2.fromJson(response.body(), ThirdLoginResponse.class);
                            String code = json.getCode();
                            // The code is compared as a string, and "200".equals also handles a
                            // null code by taking the failure branch.
                            if ("200".equals(code)) {
                                // The chat module sends the login token stored under "token".
                                RxSPTool.putString(WXEntryActivity.this, "token", json.getAccess_token());
                                final Boolean useCustomMh = RxSPTool.getBoolean(WXEntryActivity.this, "useCustomMh");
                                // In the custom branch, hasLogin and the home screen are left to
                                // downloadNavigateList at the end of the mhLogin chain.
                                if (useCustomMh) {
                                    RxSPTool.putString(WXEntryActivity.this, "userName", json.getYhm());
                                    RxSPTool.putString(WXEntryActivity.this, "accessToken", json.getAccess_token());
                                    RxSPTool.putString(WXEntryActivity.this, "mobileBt", deviceIdIMEI);
                                    mhLogin(json.getYhm());
                                } else {
                                    //存储用户名
                                    RxSPTool.putString(WXEntryActivity.this, "userName", json.getYhm());
                                    // The stored "firsturl" becomes both the saved "homeUrl" and
                                    // the "home_url" extra passed to the home screen.
                                    String firstUrl = RxSPTool.getString(WXEntryActivity.this, "firsturl");
                                    RxSPTool.putString(WXEntryActivity.this, "homeUrl", firstUrl);
                                    RxSPTool.putString(WXEntryActivity.this, "accessToken", json.getAccess_token());
                                    //存储mobileBt
                                    RxSPTool.putString(WXEntryActivity.this, "mobileBt", deviceIdIMEI);
                                    //bundle传递homeurl参数跳转activity

                                    Bundle bundle = new Bundle();
                                    bundle.putString("home_url", firstUrl);
                                    RxSPTool.putBoolean(WXEntryActivity.this,"hasLogin",true);
                                    RxActivityTool.skipActivityAndFinish(WXEntryActivity.this, NewHomeActivity2.class, bundle);
                                }
                            } else {
                                // Code "40011" opens ThirdBindActivity with the bind type, open
                                // ID, nickname and avatar URL from the reply.
                                if ("40011".equals(code)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("third_type",json.getBindType());
                                    bundle.putString("qq_open_id",json.getOpenId());
                                    bundle.putString("qq_nickname",json.getNickName());
                                    bundle.putString("qq_head_img",json.getHeadImgurl());
                                    RxActivityTool.skipActivity(WXEntryActivity.this, ThirdBindActivity.class,bundle);
                                } else {
                                    // Any other non-200 code is shown as a raw toast.
                                    RxToast.showToast(code);
                                }
                                // skipActivity does not finish this screen, so both non-200
                                // branches close it here.
                                finish();
                            }
                        } catch (Exception e) {
                            // Also reached when the body is empty, because Gson then returns null
                            // and json.getCode() throws.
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

    /**
     * Posts the account and the JPush registration ID (as "sjsbh") to
     * "<otherPageUrl>/api/zfMobile/saveIMEI". It does nothing for a null or empty account, and the
     * reply is ignored.
     */
    private void jPushLogin(String loginAccount) {
        if (loginAccount != null && !loginAccount.isEmpty()) {
            String msgUrl = RxSPTool.getString(WXEntryActivity.this, "otherPageUrl") + "/api/zfMobile/saveIMEI";
            String str = JPushInterface.getRegistrationID(WXEntryActivity.this);
            OkGo.<String>post(msgUrl).tag(this)
                    .params("account", loginAccount)
                    .params("sjsbh", str)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }
                    });
        }
    }



    //获取access_token
    private void getAccessToken(String code) {
        StringBuffer loginUrl = new StringBuffer();
        // Builds the WeChat OAuth2 access_token GET URL from the app ID, secret and auth code.
        loginUrl.append("https://api.weixin.qq.com/sns/oauth2/access_token")
                .append("?appid=" + APP_ID_WECHAT)
                .append("&secret=" + "YOUR_WECHAT_APP_SECRET")
                .append("&code=" + code)
                .append("&grant_type=authorization_code");


        OkHttpClient mOkHttpClient = new OkHttpClient();

        Request request = new Request.Builder()
                .url(loginUrl.toString())
                .get()
                .build();

        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request asynchronously, and OkHttp calls these callbacks on a
        // background thread, not the main thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // string() reads the whole body and can be called only once per response.
                String result = response.body().string();

                String accessToken = null;
                String openId = null;

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // getString throws JSONException when a key is absent, as in an error reply
                    // without access_token. The exception is caught and printed, leaving both
                    // values null.
                    accessToken = jsonObject.getString("access_token");
                    openId = jsonObject.getString("openid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }



}
