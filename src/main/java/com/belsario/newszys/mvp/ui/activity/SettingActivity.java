/*
 * Builds the settings screen as a vertical list of labels, routes taps on each label to another
 * screen, and offers a text button that logs the user out. setupActivityComponent injects the
 * presenter through Dagger, and initView styles the status bar and returns the layout. initData
 * then scales the text, registers a URL domain, builds settingList, and creates the adapter and
 * listeners. Two labels appear only when saved boolean flags are set, so row positions vary, and
 * onTopItemClick therefore matches the tapped label text rather than its index. Logging out wipes
 * the stored session values, cookies and web storage, then restarts at LoginActivity.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebStorage;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.view.RxToast;
import com.belsario.chat.android.CIMPushManager;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.newszys.R;
import com.belsario.newszys.di.component.DaggerSettingComponent;
import com.belsario.newszys.mvp.contract.SettingContract;
import com.belsario.newszys.mvp.model.entity.SchoolEntity;
import com.belsario.newszys.mvp.presenter.SettingPresenter;
import com.belsario.newszys.mvp.ui.adapter.SettingAdapter;
import com.belsario.newszys.utils.shortcutbadger.ShortcutBadger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SettingActivity extends BaseActivity<SettingPresenter> implements SettingContract.View, TopContactClick {

    @BindView(com.belsario.newszys.R.id.setting_recycler)
    RecyclerView mSettingRecycler;

    @BindView(com.belsario.newszys.R.id.setting_toolbar)
    Toolbar mSettingToolbar;

    @BindView(com.belsario.newszys.R.id.tv_out_login)
    TextView mTvLogOut;
    @BindView(R.id.tv_setting_tip)
    TextView tv_setting_tip;


    private LinearLayoutManager mManager;
    private SettingAdapter mAdapter;
    /**
     * Holds the labels in display order. The adapter and onTopItemClick both read it, and
     * onDestroy clears it.
     */
    private List<String> settingList;



    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the Dagger component with the app component and this activity as the contract
        // view, then injects the presenter into this activity.
        DaggerSettingComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        // Sets a blue status bar with dark icons and fits the content to system windows before the
        // layout is returned for display.
        ImmersionBar.with(this)
                .statusBarColor(R.color.common_blue)     //状态栏颜色，不写默认透明色，可不写
                .statusBarDarkFont(true, 0.5f)   //状态栏字体是深色，不写默认为亮色
                .fitsSystemWindows(true)
                .init();
        return com.belsario.newszys.R.layout.activity_setting;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Uses the same scale rule: a stored -1 means no saved value and becomes 1. With a scale
        // of 1.5, the tip becomes 27 sp and the logout text becomes 24 sp.
        float appTextSize = RxSPTool.getFloat(this,"appTextSize");
        if(appTextSize==-1){
            appTextSize =1f;
        }

        tv_setting_tip.setTextSize(18*appTextSize);
        mTvLogOut.setTextSize(16*appTextSize);

        // Registers a fixed base address under the domain name "local_url" in RetrofitUrlManager,
        // so Retrofit requests tagged with that domain are sent there. It has to be registered
        // before any such request is made.
        RetrofitUrlManager.getInstance().putDomain("local_url", "http://203.0.113.28:8083/cas");

        SchoolEntity schoolEntity = JSON.parseObject(RxSPTool.readJSONCache(this,"schoolCache"), SchoolEntity.class);
        //加载默认信息
        settingList= new ArrayList<>();
        // The first two entries and the last four are always present, and the order of the add
        // calls is the row order on screen.
        settingList.add(getResources().getString(R.string.check_version));
        settingList.add(getResources().getString(R.string.share_app));
        // Optional rows are inserted in the middle only when their saved flags are true, which
        // shifts the rows after them. With both flags false the font-size label is at index 2;
        // with both true it is at index 4.
        if(RxSPTool.getBoolean(this,"thirdThird")){
            settingList.add("第三方账号绑定");
        }
        if(RxSPTool.getBoolean(this,"useCustomMh")){
            settingList.add("自定义布局");
        }
        settingList.add("字体大小");
        settingList.add("隐私政策");
        settingList.add("通知设置");
        settingList.add("后台行为设置");
        // The list must be complete before the adapter is built, because the adapter is handed
        // this same list.
        initRecycler();
        initListener();


    }
    /**
     * 初始化RecyclerView
     */
    private void initRecycler(){
        mManager = new LinearLayoutManager(this);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The activity is passed twice: once as the context and once as the TopContactClick
        // listener whose onTopItemClick receives row taps.
        mAdapter = new SettingAdapter(settingList, this, this);
        mSettingRecycler.setLayoutManager(mManager);
        mSettingRecycler.setAdapter(mAdapter);
    }

    /**
     * 初始化监听器
     */
    private void initListener(){
        // Tapping the logout text calls loginOut directly.
        mTvLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loginOut();

            }
        });
        // The navigation icon only closes this screen.
        mSettingToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onTopItemClick(int position) {
        // Matching is by label text, so each string compared here must equal the one added in
        // initData exactly. A label with no matching branch does nothing.
        if(getResources().getString(R.string.check_version).equals(settingList.get(position))){
            RxActivityTool.skipActivity(this,VersionCheckActivity.class);
        }
        else if("隐私政策".equals(settingList.get(position))){
            Bundle bundle = new Bundle();
            bundle.putString("web_tile","隐私政策");
            bundle.putString("web_url", "file:///android_asset/privacyLife.html");
            RxActivityTool.skipActivity(this, CommonWebActivity.class,bundle);
        }
        else if("自定义布局".equals(settingList.get(position))){
            RxActivityTool.skipActivity(this, CustomEditHomeActivity.class);
        }
        else if("第三方账号绑定".equals(settingList.get(position))){
            RxActivityTool.skipActivity(this, BindSettingActivity.class);
        }
        else if(getResources().getString(R.string.login_out).equals(settingList.get(position))){
            loginOut();
        }
        else if(getResources().getString(R.string.share_app).equals(settingList.get(position))){
            //跳转外部URL
            Bundle shareUrlBundle = new Bundle();
            // Unlike the other branches, this one builds the Intent directly. Its extras supply a
            // title, a download address ending in the stored schoolId, and the flag "web_share"
            // set to "1".
            shareUrlBundle.putString("web_tile","APP分享");
            shareUrlBundle.putString("web_url", "https://portal.vendor.example:6643/public/pkg/download/"+RxSPTool.getString(this,"schoolId"));
            shareUrlBundle.putString("web_share","1");
            Intent e = new Intent(this,CommonWebActivity.class);
            e.putExtras(shareUrlBundle);
            startActivity(e);
        }
        else if("字体大小".equals(settingList.get(position))){
           RxActivityTool.skipActivity(this,TextSizeActivity.class);
        }
        else if("通知设置".equals(settingList.get(position))){
            RxActivityTool.skipActivity(this,NotificationDetailActivity.class);
        }
        else if("后台行为设置".equals(settingList.get(position))){
            RxActivityTool.skipActivity(this, LocationSettingActivity.class);
        }


    }

    /**
     * 登出方法
     */
    private void loginOut(){
        //清空用户数据
        ShortcutBadger.removeCount(this);
        // Name, avatar and token are overwritten with empty strings rather than removed.
        RxSPTool.putString(this, "myName","");
        RxSPTool.putString(this, "myAvatar","");
        RxSPTool.putString(this,"token","");
        // Stops the push connection, then clears the web view's stored data and cookies so the
        // next login does not carry over the previous session.
        CIMPushManager.destroy(this);
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().removeAllCookie();
        // Both flags are reset before navigating, so the screens that follow read them as false.
        RxSPTool.putBoolean(this,"hasLogin",false);
        RxSPTool.putBoolean(this,"hasProtocol",false);
        // Starts LoginActivity and finishes every open activity, so Back cannot return to a screen
        // from the ended session.
        RxActivityTool.skipActivityAndFinishAll(this,LoginActivity.class);

    }



    private void unBindIMEI(){
        String httpUrl = "";
        httpUrl = RxSPTool.getString(this, "otherPageUrl")+"/api/zfMobile/unbindIMEI";
        OkHttpClient okHttpClient = new OkHttpClient();
        String account = RxSPTool.getString(this, "userName");
        final FormBody requestBody = new FormBody.Builder()
                .add("account", account)
                .build();
        //创建Request对象，设置URL地址，将RequestBody作为post方法的参数传入
        final Request request = new Request.Builder()
                .post(requestBody)
                .url(httpUrl)
                .build();
        //创建一个Call
        Call call = okHttpClient.newCall(request);
        //call.enqueue()为异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RxToast.showToast(e.getMessage());
                    }
                });
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(response.isSuccessful()){
                            response.code();

                        }
                    }
                });
            }
        });
    }
    private String getCookieValue(String key,String response) {
        String ret="";
        try{
            String[] cookies_parm = response.split(";");
            for(String s:cookies_parm){
                if (s.trim().contains(key)) {
                    ret = s.trim().substring(key.length());
                    return ret;
                }
            }
        }catch(NullPointerException e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * All of the contract's view callbacks are empty, so presenter calls to them have no visible
     * effect on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void killMyself() {

    }

    @Override
    protected void onDestroy() {

        // Empties and releases the label list before the base class runs its own teardown.
        if( settingList != null){
            settingList.clear();
            settingList = null;
        }
        super.onDestroy();
    }

}
