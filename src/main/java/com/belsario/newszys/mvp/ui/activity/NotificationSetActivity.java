/*
 * Shows a screen of five tappable rows and sizes its texts by the app-wide text scale. initView
 * styles the status bar and returns the layout. initData uses the bound views to scale the tip and
 * the row labels, then wires the listeners. Tapping one of the five rows opens
 * NotificationDetailActivity with an int extra "phone" from 1 to 5 that identifies the chosen row,
 * and the toolbar's navigation button closes the screen.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxSPTool;
import com.belsario.newszys.R;

public class NotificationSetActivity extends BaseActivity implements View.OnClickListener {
    @BindView(com.belsario.newszys.R.id.notification_setting_toolbar)
    Toolbar notification_setting_toolbar;
    @BindView(com.belsario.newszys.R.id.tv_notification_tip)
    TextView tv_notification_tip;
    @BindView(com.belsario.newszys.R.id.rv_tip_huawei)
    TextView rv_tip_huawei;
    @BindView(com.belsario.newszys.R.id.rv_tip_honor)
    TextView rv_tip_honor;
    @BindView(com.belsario.newszys.R.id.rv_tip_xiaomi)
    TextView rv_tip_xiaomi;
    @BindView(com.belsario.newszys.R.id.rv_tip_oppo)
    TextView rv_tip_oppo;
    @BindView(com.belsario.newszys.R.id.rv_tip_vivo)
    TextView rv_tip_vivo;

    @BindView(com.belsario.newszys.R.id.rl_huawei)
    RelativeLayout rl_huawei;
    @BindView(com.belsario.newszys.R.id.rl_honor)
    RelativeLayout rl_honor;
    @BindView(com.belsario.newszys.R.id.rl_xiaomi)
    RelativeLayout rl_xiaomi;
    @BindView(com.belsario.newszys.R.id.rl_oppo)
    RelativeLayout rl_oppo;
    @BindView(com.belsario.newszys.R.id.rl_vivo)
    RelativeLayout rl_vivo;



    /**
     * Returns the layout resource id for the base class to display. The status bar is configured
     * here, before any content is shown: common blue background, dark icons, and content fitted to
     * system windows.
     */
    @Override
    public int initView(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarColor(com.belsario.newszys.R.color.common_blue)     //状态栏颜色，不写默认透明色，可不写
                .statusBarDarkFont(true, 0.5f)   //状态栏字体是深色，不写默认为亮色
                .fitsSystemWindows(true)
                .init();
        return com.belsario.newszys.R.layout.activity_notification_set;

    }



    /**
     * Left empty because this screen has no injected members.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // A stored value of -1 means no scale has been saved and is replaced by 1, so the base
        // sizes are used until a scale is stored.
        float appTextSize = RxSPTool.getFloat(this,"appTextSize");
        if(appTextSize==-1){
            appTextSize =1f;
        }

        // Sizes are base sp values multiplied by the scale. With a saved scale of 1.25, the tip
        // becomes 22.5 and each row label becomes 20.
        tv_notification_tip.setTextSize(18*appTextSize);

        rv_tip_huawei.setTextSize(16*appTextSize);
        rv_tip_honor.setTextSize(16*appTextSize);
        rv_tip_xiaomi.setTextSize(16*appTextSize);
        rv_tip_oppo.setTextSize(16*appTextSize);
        rv_tip_vivo.setTextSize(16*appTextSize);

        // Listeners are attached last, after all the views have been sized.
        initListener();
    }

    private void initListener(){
        notification_setting_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The activity itself handles all five row taps in onClick below.
        rl_huawei.setOnClickListener(this);
        rl_honor.setOnClickListener(this);
        rl_xiaomi.setOnClickListener(this);
        rl_oppo.setOnClickListener(this);
        rl_vivo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A fresh Bundle is created for each tap. An id that is not listed in the switch leaves it
        // unused, and nothing opens.
        Bundle bundle = new Bundle();
        switch (view.getId()){
            // The rows map to fixed values 1 through 5, in the order of the cases here. Changing a
            // number changes what the next screen receives as "phone".
            case R.id.rl_huawei:
                bundle.putInt("phone",1);
                RxActivityTool.skipActivity(this,NotificationDetailActivity.class,bundle);
                break;

            case R.id.rl_honor:
                bundle.putInt("phone",2);
                RxActivityTool.skipActivity(this,NotificationDetailActivity.class,bundle);
                break;
            case R.id.rl_xiaomi:
                bundle.putInt("phone",3);
                RxActivityTool.skipActivity(this,NotificationDetailActivity.class,bundle);
                break;
            case R.id.rl_oppo:
                bundle.putInt("phone",4);
                RxActivityTool.skipActivity(this,NotificationDetailActivity.class,bundle);
                break;
            case R.id.rl_vivo:
                bundle.putInt("phone",5);
                RxActivityTool.skipActivity(this,NotificationDetailActivity.class,bundle);
                break;
        }
    }
}
