/*
 * Shows a notification-settings detail screen. initView sets up the status bar with ImmersionBar
 * and returns the layout to display. initData then scales fourteen text views by a saved font
 * factor and makes the toolbar's navigation button close the screen. initData reads the @BindView
 * fields, so they must be bound before it runs.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.vondear.rxtool.RxSPTool;
import com.belsario.newszys.R;

public class NotificationDetailActivity extends BaseActivity {
    @BindView(R.id.notification_setting_detail_toolbar)
    Toolbar notification_setting_detail_toolbar;
    @BindView(R.id.tv_notification_detail_tip)
    TextView tv_notification_detail_tip;
    @BindView(R.id.tv_noti_1)
    TextView tv_noti_1;
    @BindView(R.id.tv_noti_2)
    TextView tv_noti_2;
    @BindView(R.id.tv_noti_3)
    TextView tv_noti_3;
    @BindView(R.id.tv_noti_4)
    TextView tv_noti_4;
    @BindView(R.id.tv_noti_5)
    TextView tv_noti_5;
    @BindView(R.id.tv_noti_6)
    TextView tv_noti_6;
    @BindView(R.id.tv_noti_7)
    TextView tv_noti_7;
    @BindView(R.id.tv_noti_8)
    TextView tv_noti_8;
    @BindView(R.id.tv_noti_9)
    TextView tv_noti_9;
    @BindView(R.id.tv_noti_10)
    TextView tv_noti_10;
    @BindView(R.id.tv_noti_11)
    TextView tv_noti_11;
    @BindView(R.id.tv_noti_12)
    TextView tv_noti_12;
    @BindView(R.id.tv_noti_13)
    TextView tv_noti_13;
    @Override
    public int initView(Bundle savedInstanceState) {
        // fitsSystemWindows(true) keeps the content below the status bar instead of drawing under
        // it.
        ImmersionBar.with(this)
                .statusBarColor(R.color.common_blue)
                .statusBarDarkFont(true, 0.5f)
                .fitsSystemWindows(true)
                .init();
        return R.layout.activity_notification_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // 获取字体大小
        float textSizeScale = RxSPTool.getFloat(this, "appTextSize");
        // A stored value of -1f is treated as no saved scale and becomes 1, which keeps the base
        // sizes; any other value, even 0, is used as-is.
        if (textSizeScale == -1f) {
            textSizeScale = 1f;
        }
        // Three views use an 18sp base and the rest 16sp; with a scale of 1.25 these come out at
        // 22.5sp and 20sp.
        tv_notification_detail_tip.setTextSize(18 * textSizeScale);
        tv_noti_1.setTextSize(18 * textSizeScale);
        tv_noti_8.setTextSize(18 * textSizeScale);

        tv_noti_2.setTextSize(16 * textSizeScale);
        tv_noti_3.setTextSize(16 * textSizeScale);
        tv_noti_4.setTextSize(16 * textSizeScale);
        tv_noti_5.setTextSize(16 * textSizeScale);
        tv_noti_6.setTextSize(16 * textSizeScale);
        tv_noti_7.setTextSize(16 * textSizeScale);
        tv_noti_9.setTextSize(16 * textSizeScale);
        tv_noti_10.setTextSize(16 * textSizeScale);
        tv_noti_11.setTextSize(16 * textSizeScale);
        tv_noti_12.setTextSize(16 * textSizeScale);
        tv_noti_13.setTextSize(16 * textSizeScale);

        // The navigation icon only finishes the activity, returning to the previous screen.
        notification_setting_detail_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Left empty, so no component injects anything into this activity.
     */
    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }
}
