/*
 * Decides the first screen on launch. onCreate clears all notifications and resets the stored
 * login flag on a first run or when compareVersion returns -1 for the stored version. It then
 * forwards to NewHomeActivity2 or LoginActivity and finishes. A second path runs through
 * MyHandler: message 1, posted 300 ms later by sendEmptyMessage, loads the school picture and
 * caption. startDelayTask then plays a 600 ms grow-in whose end calls gotoNextActivity to route by
 * school id and login flag. showThisDialog shows the privacy notice; its links open
 * SimpleWebActivity and its buttons land in onClickDialogChild.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxAppTool;
import com.vondear.rxtool.RxSPTool;
import com.belsario.newszys.utils.AppUtils;
import com.belsario.newszys.utils.widget.UpdateDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;

public class SplashActivity extends AppCompatActivity implements UpdateDialog.ClickCallBack {


    CircleImageView mIvSplash;
    TextView mTvSplashText;
    RelativeLayout mSplashDefault;
    TextView mTvVersion;
    RelativeLayout mRlPic;
    /**
     * mXxId, mPicUrl and mSchoolName are read by gotoNextActivity and by MyHandler when it builds
     * the splash picture and caption.
     */
    private String mXxId;
    private String mPicUrl;
    private String mSchoolName;
    /**
     * Kept so showThisDialog can refuse to open a second dialog while one is showing, and so the
     * agree button can dismiss it.
     */
    private UpdateDialog mDialog;
    /**
     * Holds the activity only weakly, so messages still queued after the activity goes away do not
     * keep it in memory.
     */
    private final MyHandler mHandler = new MyHandler(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        String lastVersion = RxSPTool.getString(this,"last_version");
        // An empty stored version is taken as a first run. The login flag is forced to false and
        // the current version name is saved with every "V" removed, so "V7.3.0" is stored as
        // "7.3.0".
        if(lastVersion.isEmpty()){
            RxSPTool.putBoolean(this,"hasLogin",false);
            String version = RxAppTool.getAppVersionName(this);
            RxSPTool.putString(this,"last_version",version.replace("V",""));
        }
        // This check only runs for a version that was already stored, because the local
        // lastVersion is still empty after a first-run save. Any exception from compareVersion is
        // swallowed and leaves the stored values as they were.
        try {
            if (!lastVersion.isEmpty()) {
                int ret = AppUtils.compareVersion(lastVersion, "7.2.17");
                // Only a result of exactly -1 clears the login flag and refreshes the stored
                // version. Other results keep the user logged in.
                if(ret==-1){
                    RxSPTool.putBoolean(this,"hasLogin",false);
                    String version = RxAppTool.getAppVersionName(this);
                    RxSPTool.putString(this,"last_version",version.replace("V",""));
                }
            }
        } catch (Exception e) {

        }
        //判断是否有登录
        Boolean hasLogin = RxSPTool.getBoolean(this,"hasLogin");
        if(hasLogin) {
            RxActivityTool.skipActivityAndFinish(SplashActivity.this, NewHomeActivity2.class);
        }else {
            gotoLoginActivity();
        }
    }

    private void initView() {
        mIvSplash = findViewById(com.belsario.newszys.R.id.iv_splash);
        mTvSplashText = findViewById(com.belsario.newszys.R.id.tv_splash_text);
        float appTextSize = RxSPTool.getFloat(this,"appTextSize");
        // A stored scale of -1 is taken as "not set" and replaced by 1.0. A stored 1.2 gives 16 ×
        // 1.2 = 19.2 sp for the caption.
        if (appTextSize==-1){
            appTextSize=1.0f;
        }
        mTvSplashText.setTextSize(16*appTextSize);
        mRlPic = findViewById(com.belsario.newszys.R.id.rl_pic);
        mSplashDefault = findViewById(com.belsario.newszys.R.id.splash_default);
        mTvVersion = findViewById(com.belsario.newszys.R.id.tv_version);
    }

    /**
     * On SDK 29 and later the result is always ANDROID_ID. Below that, SDK 23+ without
     * READ_PHONE_STATE returns "emptyId" straight away. Otherwise a non-null getDeviceId leads to
     * getImei on SDK 26+ or getDeviceId below it, and a null one falls back to ANDROID_ID.
     */
    public static String getIMEIDeviceId(Context context)
    {
        String deviceId = "emptyId";
        if (Build.VERSION.SDK_INT >= 29) { // Android Q
            deviceId =  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                return "emptyId";
            if (tm.getDeviceId()!=null) {
                int i = Build.VERSION.SDK_INT;
                if (i >= 26 ) {
                    deviceId = tm.getImei();
                }
                 else{
                     deviceId = tm.getDeviceId();
                }
            }else{
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        // Any null from the chosen source, including getImei, is turned into "emptyId", so callers
        // never receive null.
        return deviceId != null ? deviceId : "emptyId";
    }

    /**
     * Swaps the default splash for the picture container. Routing only happens once the animation
     * ends, so the picture is fully shown before the activity leaves.
     */
    private void startDelayTask() {
        mRlPic.setVisibility(View.VISIBLE);
        mSplashDefault.setVisibility(View.GONE);
        ObjectAnimator objectAnimator = loadBigPic(mRlPic, 600);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                  gotoNextActivity();
              }
          });
          objectAnimator.start();
    }

    /*给view添加渐显动画*/
    private ObjectAnimator loadBigPic(View view, long duration) {

        // Alpha is set to 0 before the view is made visible so it does not flash at full opacity
        // before the animator's first frame.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        PropertyValuesHolder animator = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        PropertyValuesHolder animator1 = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder animator2 = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
        // Alpha, scaleX and scaleY all run from 0 to 1 together in a single linear animator, so
        // the view fades in while it grows.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, animator, animator1, animator2);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new LinearInterpolator());
        return objectAnimator;
    }

    private void gotoNextActivity() {

        // The flag is only written while it is still false, so later runs skip the write.
        if (!RxSPTool.getBoolean(this, "hasUploadDevice")) {
            RxSPTool.putBoolean(this, "hasUploadDevice", true);
        }
        // An empty or null school id always leads to ChooseSchoolActivity, whatever the login flag
        // says. Only a set id goes on to the login check.
        if (TextUtils.isEmpty(mXxId)) {//没有选择完学校校园列表
            RxActivityTool.skipActivityAndFinish(SplashActivity.this, ChooseSchoolActivity.class);
        } else {
            Boolean hasLogin = RxSPTool.getBoolean(this,"hasLogin");
            if(hasLogin) {
                RxActivityTool.skipActivityAndFinish(SplashActivity.this, NewHomeActivity2.class);
            }else {
                gotoLoginActivity();
            }
        }
    }

    private void gotoLoginActivity() {
        RxActivityTool.skipActivityAndFinish(SplashActivity.this, LoginActivity.class);
    }

    private void sendEmptyMessage() {
        // The obtained Message is only used for its what value of 1. A new empty message with that
        // code is posted 300 ms later, and MyHandler reacts only to code 1.
        Message message = mHandler.obtainMessage();
        message.what = 1;
        mHandler.sendEmptyMessageDelayed(message.what, 300);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message and callback, so a delayed message 1 cannot
        // touch the views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    private static class MyHandler extends Handler {

        private final WeakReference<SplashActivity> mActivity;

        public MyHandler(SplashActivity activity) {

            mActivity = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already be collected when the message arrives; in that case nothing
            // happens.
            SplashActivity activity = mActivity.get();
            if (activity != null) {
                if (msg.what == 1) {
                    // The picture is skipped only for that one exact school name. For any other
                    // name, or a null one, mPicUrl loads with no disk cache, and the
                    // school_default image is shown on error.
                    if (activity.mSchoolName == null || !activity.mSchoolName.equals("数智盐生")) {
                        Glide.with(activity.mIvSplash.getContext()).
                                load(activity.mPicUrl).
                                apply(new RequestOptions().error(com.belsario.newszys.R.mipmap.school_default).diskCacheStrategy(DiskCacheStrategy.NONE)).
                                into(activity.mIvSplash);
                    }
                    // A null school name is concatenated as the text "null" inside the caption.
                    activity.mTvSplashText.setText("-" + activity.mSchoolName + "智慧服务中心-");
                    activity.startDelayTask();
                }
            }
        }
    }

    private void showThisDialog() {
        // Returns early while the earlier dialog is still showing, so repeated calls do not stack
        // dialogs.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(com.belsario.newszys.R.layout.privacy_layout, null, false);

        TextView textView = view.findViewById(com.belsario.newszys.R.id.tv_update_content);
        textView.setText("感谢您选择示例校园App!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我" +
                "们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:1.我们对您的个人信息的收集/保存" +
                "/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加" +
                "粗进行标识的重要条款。如您对以上协议有任何疑问，可通过客服电话0000-00000000与我们联系。您点击\"同意并继续”的" +
                "行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意 并继续”，开始使用我们的产品和服务!");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("感谢您选择示例校园App!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我" +
                "们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:1.我们对您的个人信息的收集/保存" +
                "/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加" +
                "粗进行标识的重要条款。如您对以上协议有任何疑问，可通过客服电话0000-00000000与我们联系。您点击\"同意并继续”的" +
                "行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意 并继续”，开始使用我们的产品和服务!");
        // The two span ranges, 63 to 69 and 70 to 76, are fixed character offsets into the
        // appended text (end exclusive). Editing the wording before them shifts which characters
        // are clickable.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle;
                bundle = new Bundle();
                bundle.putString("web_tile", "隐私政策");
                // The page comes from the app's assets folder. It is opened with the same extra
                // keys that SimpleWebActivity reads.
                bundle.putString("web_url", "file:///android_asset/privacyLife.html");
                RxActivityTool.skipActivity(SplashActivity.this, SimpleWebActivity.class,bundle);
                overridePendingTransition(com.belsario.newszys.R.anim.translate_left_to_center,
                        com.belsario.newszys.R.anim.translate_center_to_right);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The default link styling is kept, except the underline is turned off.
                ds.setUnderlineText(false);
            }
        }, 63, 69, 0);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle;
                bundle = new Bundle();
                bundle.putString("web_tile", "用户协议");
                bundle.putString("web_url", "file:///android_asset/userProtocol.html");
                RxActivityTool.skipActivity(SplashActivity.this, SimpleWebActivity.class,bundle);
                overridePendingTransition(com.belsario.newszys.R.anim.translate_left_to_center,
                        com.belsario.newszys.R.anim.translate_center_to_right);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 70, 76, 0);


        // 重要: 使设置点击事件生效
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The spannable text replaces the plain text set earlier. Without the LinkMovementMethod
        // set just above, the spans would draw but not respond to taps.
        textView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        mDialog = new UpdateDialog(this, com.belsario.newszys.R.style.stype_update_style, false, view);
        // Both buttons report to this activity's onClickDialogChild, which tells them apart by
        // view id.
        mDialog.setOnclickListener(com.belsario.newszys.R.id.btn_no_agree, this);
        mDialog.setOnclickListener(com.belsario.newszys.R.id.btn_agree, this);
        mDialog.show();
    }

    @Override
    public void onClickDialogChild(int viewId) {
        // Declining closes the splash. Agreeing dismisses the dialog, stores "hasAgree" under
        // "initAppAfterAgree" and moves to GuideActivity. Any other id is ignored.
        switch (viewId) {
            case com.belsario.newszys.R.id.btn_no_agree:
                finish();
                break;
            case com.belsario.newszys.R.id.btn_agree:
                mDialog.dismiss();
                RxSPTool.putString(SplashActivity.this,"initAppAfterAgree","hasAgree");
                RxActivityTool.skipActivityAndFinish(SplashActivity.this,GuideActivity.class);
                break;
        }
    }
}
