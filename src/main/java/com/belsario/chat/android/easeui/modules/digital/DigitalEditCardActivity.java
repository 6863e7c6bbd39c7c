/*
 * Shows the user's own card and lets them choose which of five fields are shown, with one switch
 * per field. On start it loads the card and each field's show state from the card service.
 * Flipping a switch sends the field code with "1" or "0"; on success the switch is set to match
 * and the card is reloaded, so the texts show what is now hidden. All requests share one base URL
 * from preferences, the stored token and the AES-encrypted user name, and they run only on API 26
 * and later.
 */
package com.belsario.chat.android.easeui.modules.digital;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.iielse.switchbutton.SwitchView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.easeui.model.ChangeDisplayResponse;
import com.belsario.chat.android.easeui.model.DigitalEntity;
import com.belsario.chat.android.easeui.model.DigitalResponse;
import com.belsario.chat.android.easeui.model.DisplayEntity;
import com.belsario.chat.android.easeui.model.DisplayResponse;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.newszys.utils.AESEncrypt;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

/**
 * 校园名片-我的名片-编辑名片
 */
public class DigitalEditCardActivity extends EaseBaseActivity {

    private ImageView iv_edit_digital_back;//返回
    private EaseImageView digital_edit_my_avatar;//我的头像

    /**
     * Card texts in order: name, phone, email, address, company, position; filled by
     * getUserInfoDetail.
     */
    private TextView tv_my_info0;
    private TextView tv_my_info1;
    private TextView tv_my_info2;
    private TextView tv_my_info3;
    private TextView tv_my_info4;
    private TextView tv_my_info5;

    private SwitchView switchView1;//手机号码switch开关
    private SwitchView switchView2;//电子邮箱
    private SwitchView switchView3;//办公地址
    private SwitchView switchView4;//单位名称
    private SwitchView switchView5;//职位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 一、设置状态栏颜色
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        // 二、设置为黑色字体
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_edit_digital_card);

        // Views must be looked up before the listeners and the requests use them.
        initView();

        initListener();

        // Below API 26 no request is made, so the switches keep the all-on state from initView and
        // the card texts are never filled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                //获取用户基本信息
                getUserInfoDetail();
                //信息显示状态查询接口
                getDisplayInfo();
            } catch (Exception e) {
                // Checked exceptions from building a request, such as from encrypt, are rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 信息显示状态查询接口
     *
     * @throws Exception
     */
    private void getDisplayInfo() throws Exception {
        // GET with the user name AES-encrypted in yhm; the base URL is read from preferences under
        // DIGITAL_KEY.
        OkGo.<String>get(SpTools.getString(this, UrlConstant.DIGITAL_KEY) + UrlConstant.DIGITAL_DISPLAY_FIELDS)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("yhm", AESEncrypt.getInstance().encrypt(SpTools.getString(this, SpKey.USERNAME)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // A malformed body or a failing step is dropped silently by the empty
                            // catch below.
                            DisplayResponse bean = new Gson().fromJson(response.body(), DisplayResponse.class);
                            // error_code 0 means success; any other code leaves the switches as
                            // they are.
                            if (bean.getError_code() == 0) {
                                List<DisplayEntity> display_data = bean.getData();
                                // A null or empty list changes nothing.
                                if (display_data != null && display_data.size() > 0) {
                                    for (int i = 0; i < display_data.size(); i++) {
                                        DisplayEntity displayEntity = display_data.get(i);
                                        // Each entry names one field by code and gives its state;
                                        // a zt of "1" turns the matching switch on and any other
                                        // value turns it off. Codes that match no switch are
                                        // skipped.
                                        String zszd = displayEntity.getZszd();
                                        if ("yddh".equals(zszd)) {//手机号码switch开关
                                            if (displayEntity.getZt().equals("1")) {
                                                switchView1.toggleSwitch(true);
                                            } else {
                                                switchView1.toggleSwitch(false);
                                            }
                                        } else if ("dzyx".equals(zszd)) {//电子邮箱
                                            if (displayEntity.getZt().equals("1")) {
                                                switchView2.toggleSwitch(true);
                                            } else {
                                                switchView2.toggleSwitch(false);
                                            }

                                        } else if ("bgdz".equals(zszd)) {//办公地址
                                            if (displayEntity.getZt().equals("1")) {
                                                switchView3.toggleSwitch(true);
                                            } else {
                                                switchView3.toggleSwitch(false);
                                            }

                                        } else if ("dwmc".equals(zszd)) {//单位名称
                                            if (displayEntity.getZt().equals("1")) {
                                                switchView4.toggleSwitch(true);
                                            } else {
                                                switchView4.toggleSwitch(false);
                                            }

                                        } else if ("sjdh".equals(zszd)) {//职位
                                            if (displayEntity.getZt().equals("1")) {
                                                switchView5.toggleSwitch(true);
                                            } else {
                                                switchView5.toggleSwitch(false);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network failure is not shown, and the switches keep their current
                        // state.
                        super.onError(response);
                    }
                });
    }

    /**
     * Wires each switch to its field code ("yddh", "dzyx", "bgdz", "dwmc" and "sjdh" for switches
     * 1 to 5) and the back arrow to finish().
     */
    private void initListener() {
        switchView1.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // Same API 26 guard as onCreate; on older versions flipping a switch sends
                // nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        //信息显示变化
                        changeDisplayStatus(view,"yddh","1");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void toggleToOff(SwitchView view) {
                // Switching off sends "0" for the same code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        //信息显示变化
                        changeDisplayStatus(view,"yddh","0");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }

            }
        });
        // Switch 2 sends code "dzyx", in the same way as switch 1.
        switchView2.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        //信息显示变化
                        changeDisplayStatus(view,"dzyx","1");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            @Override
            public void toggleToOff(SwitchView view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        //信息显示变化
                        changeDisplayStatus(view,"dzyx","0");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        // Switch 3 sends code "bgdz".
        switchView3.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        //信息显示变化
                        changeDisplayStatus(view,"bgdz","1");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            @Override
            public void toggleToOff(SwitchView view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        //信息显示变化
                        changeDisplayStatus(view,"bgdz","0");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        // Switch 4 sends code "dwmc".
        switchView4.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        //信息显示变化
                        changeDisplayStatus(view,"dwmc","1");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            @Override
            public void toggleToOff(SwitchView view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        //信息显示变化
                        changeDisplayStatus(view,"dwmc","0");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        // Switch 5 sends code "sjdh".
        switchView5.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        //信息显示变化
                        changeDisplayStatus(view,"sjdh","1");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            @Override
            public void toggleToOff(SwitchView view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        //信息显示变化
                        changeDisplayStatus(view,"sjdh","0");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        // Closes the screen; nothing is pending, since each switch change is sent when it is made.
        iv_edit_digital_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 信息显示变化
     *
     * @param switchView
     * @param zszd
     * @param zt
     * @throws Exception
     */
    private void changeDisplayStatus(SwitchView switchView,String zszd, String zt) throws Exception {
        // Sends one field's new state. On success the switch is set to the sent state, the
        // server's text is toasted and the card is reloaded; on a non-zero error_code or a network
        // error nothing changes, so the switch stays where the user put it.
        OkGo.<String>get(SpTools.getString(this, UrlConstant.DIGITAL_KEY) + UrlConstant.DIGITAL_CHANGE_FIELDS)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("yhm", AESEncrypt.getInstance().encrypt(SpTools.getString(this, SpKey.USERNAME)))
                .params("zszd", zszd)
                .params("zt",zt)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        // Any exception while parsing or updating is swallowed, and then no toast
                        // or reload happens.
                        try {
                            ChangeDisplayResponse bean = new Gson().fromJson(response.body(), ChangeDisplayResponse.class);
                            // Only an error_code of 0 confirms the change.
                            if (bean.getError_code() == 0) {
                                if("1".equals(zt)){
                                    // Sets the switch to the state that was sent, whatever it
                                    // shows now.
                                    switchView.toggleSwitch(true);
                                }else{
                                    switchView.toggleSwitch(false);
                                }
                                // The toast text is the data string from the server's answer.
                                Toast.makeText(DigitalEditCardActivity.this, bean.getData(), Toast.LENGTH_SHORT).show();
                                //更新用户名片信息
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    try {
                                        //获取用户基本信息
                                        getUserInfoDetail();
                                    } catch (Exception e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 获取用户基本信息
     *
     * @throws Exception
     */
    private void getUserInfoDetail() throws Exception {
        // Fills the avatar and the six texts from the card; called at start and after each
        // accepted switch change.
        OkGo.<String>get(SpTools.getString(this, UrlConstant.DIGITAL_KEY) + UrlConstant.DIGITAL_CARD_INFO)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("yhm", AESEncrypt.getInstance().encrypt(SpTools.getString(this, SpKey.USERNAME)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            DigitalResponse bean = new Gson().fromJson(response.body(), DigitalResponse.class);
                            // Only an error_code of 0 with non-null data updates the screen;
                            // otherwise the previous texts stay.
                            if (bean.getError_code() == 0) {
                                DigitalEntity data = bean.getData();
                                if (data != null) {
                                    // The avatar loads only for a non-empty URL, and
                                    // default_avatar is shown if loading fails; an empty URL
                                    // leaves the current image in place.
                                    if(data.getHeadPortrait()!=null&&!data.getHeadPortrait().isEmpty()){
                                        // Glide.with(activity) ties the load to this activity's
                                        // lifecycle.
                                        Glide.with(DigitalEditCardActivity.this)
                                                .load(data.getHeadPortrait())
                                                .error(R.drawable.default_avatar)
                                                .into(digital_edit_my_avatar);
                                    }
                                    // Each field shows "label：value", or "label: 已隐藏" when the
                                    // value is null or empty; for example, an empty email gives
                                    // "邮箱: 已隐藏".
                                    if (data.getXm() != null && !data.getXm().isEmpty()) {
                                        tv_my_info0.setText("姓名：" + data.getXm());
                                    } else {
                                        tv_my_info0.setText("姓名: 已隐藏");
                                    }
                                    if (data.getYddh() != null && !data.getYddh().isEmpty()) {
                                        tv_my_info1.setText("手机：" + data.getYddh());
                                    } else {
                                        tv_my_info1.setText("手机: 已隐藏");
                                    }
                                    if (data.getDzyx() != null && !data.getDzyx().isEmpty()) {
                                        tv_my_info2.setText("邮箱：" + data.getDzyx());
                                    } else {
                                        tv_my_info2.setText("邮箱: 已隐藏");
                                    }
                                    if (data.getBgdz() != null && !data.getBgdz().isEmpty()) {
                                        tv_my_info3.setText("地址：" + data.getBgdz());
                                    } else {
                                        tv_my_info3.setText("地址: 已隐藏");
                                    }
                                    if (data.getDwmc() != null && !data.getDwmc().isEmpty()) {
                                        tv_my_info4.setText("公司：" + data.getDwmc());
                                    } else {
                                        tv_my_info4.setText("公司: 已隐藏");
                                    }
                                    if (data.getSjdh() != null && !data.getSjdh().isEmpty()) {
                                        tv_my_info5.setText("职位：" + data.getSjdh());
                                    } else {
                                        tv_my_info5.setText("职位:已隐藏");
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Looks up the views; it must run before initListener and any request.
     */
    private void initView() {
        iv_edit_digital_back = (ImageView) findViewById(R.id.iv_edit_digital_back);
        digital_edit_my_avatar = (EaseImageView) findViewById(R.id.digital_edit_my_avatar);
        tv_my_info0 = (TextView) findViewById(R.id.tv_my_info0);
        tv_my_info1 = (TextView) findViewById(R.id.tv_my_info1);
        tv_my_info2 = (TextView) findViewById(R.id.tv_my_info2);
        tv_my_info3 = (TextView) findViewById(R.id.tv_my_info3);
        tv_my_info4 = (TextView) findViewById(R.id.tv_my_info4);
        tv_my_info5 = (TextView) findViewById(R.id.tv_my_info5);

        // sv1 to sv5 map to the field codes set in initListener.
        switchView1 = (SwitchView) findViewById(R.id.sv1);
        switchView2 = (SwitchView) findViewById(R.id.sv2);
        switchView3 = (SwitchView) findViewById(R.id.sv3);
        switchView4 = (SwitchView) findViewById(R.id.sv4);
        switchView5 = (SwitchView) findViewById(R.id.sv5);

        // Every switch starts on until getDisplayInfo reports the stored state.
        switchView1.toggleSwitch(true);
        switchView2.toggleSwitch(true);
        switchView3.toggleSwitch(true);
        switchView4.toggleSwitch(true);
        switchView5.toggleSwitch(true);
    }
}
