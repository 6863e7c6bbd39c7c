/*
 * Shows one switch that turns a custom home layout on or off, storing the choice in shared
 * preferences under customHome as "open" or "noOpen". On start the switch mirrors the stored
 * value. Each user toggle sets the switch, posts an UpdateHomeEvent on the default EventBus and
 * writes the new value. The activity registers on the bus in initData and unregisters in
 * onDestroy, so those two calls stay paired.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.github.iielse.switchbutton.SwitchView;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.vondear.rxtool.RxSPTool;
import com.belsario.chat.android.utils.SpTools;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.model.entity.UpdateHomeEvent;

import org.simple.eventbus.EventBus;

public class CustomEditHomeActivity extends BaseActivity {

  @BindView(R.id.custom_edit_toolbar)
  Toolbar mToolbarCustomEdit;
  @BindView(R.id.sv_custom)
  SwitchView mSvCustom;

  @Override
  public int initView(Bundle savedInstanceState) {
    ImmersionBar.with(this).statusBarColor(R.color.common_blue).statusBarDarkFont(true, 0.5f)
        .fitsSystemWindows(true).init();
    return R.layout.activity_custom_edit_home;
  }

  @Override
  public void setupActivityComponent(AppComponent appComponent) {

  }

  @Override
  public void initData(Bundle savedInstanceState) {
    EventBus.getDefault().register(this);
    mToolbarCustomEdit.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Only the exact text "open" turns the switch on; any other stored value, including null,
    // leaves it off.
    if ("open".equals(RxSPTool.getString(this, "customHome"))) {
      mSvCustom.toggleSwitch(true);
    } else {
      mSvCustom.toggleSwitch(false);
    }
    //设置字体大小
    float textScaleSize = SpTools.getFloat(this, "appTextSize");
    // A negative stored scale falls back to 1, so the tip stays at 16 sp; a scale of 1.25 gives 16
    // × 1.25 = 20 sp.
    if (textScaleSize < 0) {
      textScaleSize = 1;
    }
    TextView textView = (TextView) findViewById(R.id.tv_edit_tip);
    textView.setTextSize(16 * textScaleSize);

    mSvCustom.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
      @Override
      public void toggleToOn(SwitchView view) {
        // The listener sets the switch state itself before broadcasting the change and saving it;
        // the toggleToOff branch mirrors this with false and "noOpen".
        view.toggleSwitch(true);
        EventBus.getDefault().post(new UpdateHomeEvent());
        RxSPTool.putString(CustomEditHomeActivity.this, "customHome", "open");
      }

      @Override
      public void toggleToOff(SwitchView view) {
        view.toggleSwitch(false);
        EventBus.getDefault().post(new UpdateHomeEvent());
        RxSPTool.putString(CustomEditHomeActivity.this, "customHome", "noOpen");
      }
    });
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }
}
