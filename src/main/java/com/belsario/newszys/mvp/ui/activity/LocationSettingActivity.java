/*
 * Settings screen with two rows. The first checks whether the app is exempt from battery
 * optimizations and, if it is not, opens the system request for that exemption. The second shows a
 * toast asking for location permission to be set to always allow, then opens this app's details
 * page in system settings. No presenter or dependency injection is used.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.vondear.rxtool.view.RxToast;
import com.belsario.newszys.R;

/**
 * 位置信息处理页面
 */
public class LocationSettingActivity extends BaseActivity {
    @BindView(R.id.location_setting_detail_toolbar)
    Toolbar location_setting_detail_toolbar;
    @BindView(R.id.rl_item_1)
    RelativeLayout rl_item_1;
    @BindView(R.id.rl_item_2)
    RelativeLayout rl_item_2;
    /**
     * No component is built, so nothing is injected into this screen.
     */
    @Override
    public void setupActivityComponent(AppComponent appComponent) {
    }

    @Override
    public int initView(Bundle bundle) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.common_blue)
                .statusBarDarkFont(true,0.5f)
                .fitsSystemWindows(true)
                .init();
        return R.layout.activity_location_setting;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        location_setting_detail_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_item_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String packageName = getPackageName();
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // isIgnoringBatteryOptimizations exists from API 23 on; on older versions a tap on
                // this row does nothing.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (pm.isIgnoringBatteryOptimizations(packageName)){
                        RxToast.showToast("已开启后台运行");
                    }else {
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        // The request names this app's package through a "package:" URI so the
                        // system dialog applies to it.
                        intent.setData(Uri.parse("package:" + packageName));
                        startActivity(intent);
                    }
                }
            }
        });
        rl_item_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxToast.showToast("请将定位权限设置为始终允许");
                getAppDetailSettingIntent(LocationSettingActivity.this);
            }
        });

    }

    /**
     * Opens this app's details page in system settings; NEW_TASK is added to the intent before it
     * is started.
     */
    private void getAppDetailSettingIntent(Context context){
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(localIntent);
    }
}
