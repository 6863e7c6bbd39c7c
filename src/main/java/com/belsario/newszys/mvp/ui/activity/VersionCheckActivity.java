/*
 * Shows the app's name, logo, version and text scaling, all read from shared preferences, and runs
 * the update flow. Tapping the check row sends mXxId to the presenter. A newer server version is
 * stored in mVersionInfo, and the user is first asked to enable notifications, with a return on
 * request 1003, and then shown the update dialog. Confirming the update requests storage
 * permission and starts DownLoadAppService. The finished file arrives over EventBus as an
 * UpdateEvent, is saved in mUpdateFile, and is installed. On API 26+ that install may go through
 * the unknown-sources settings screen first and resume on request 1002.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxAppTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.RxNetTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.dialog.RxDialogLoading;
import com.vondear.rxui.view.dialog.RxDialogSureCancel;
import com.belsario.chat.android.utils.SpTools;
import com.belsario.newszys.R;
import com.belsario.newszys.di.component.DaggerVersionCheckComponent;
import com.belsario.newszys.mvp.contract.VersionCheckContract;
import com.belsario.newszys.mvp.model.entity.UpdateEvent;
import com.belsario.newszys.mvp.model.entity.ZfVersionInfo;
import com.belsario.newszys.mvp.presenter.VersionCheckPresenter;
import com.belsario.newszys.utils.AppUtils;
import com.belsario.newszys.utils.NotificationUtils;
import com.belsario.newszys.utils.service.DownLoadAppService;
import com.belsario.newszys.utils.widget.UpdateDialog;

import io.reactivex.functions.Consumer;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Handles three callback sources: its own row clicks, the presenter's contract callbacks, and
 * UpdateDialog button clicks routed to onClickDialogChild.
 */
public class VersionCheckActivity extends BaseActivity<VersionCheckPresenter> implements View.OnClickListener, VersionCheckContract.View, UpdateDialog.ClickCallBack {

    /**
     * Passed to DownLoadAppService under the "download_id" key in gotoDownLoadService.
     */
    private static final int DOWNLOADAPK_ID =10 ;//设置下载通知id
    @BindView(R.id.setting_toolbar)
    Toolbar mSettingToolbar;//标题栏
    @BindView(R.id.tv_app_name)
    TextView mTvAppName;//app名称
    @BindView(R.id.tv_version_id)
    TextView mTvVersionId;//当前应用版本
    @BindView(R.id.rl_function_introduction)
    RelativeLayout mRlFunctionIntroduction;//功能介绍
    @BindView(R.id.rl_check_new_version)
    RelativeLayout mRlCheckNewVersion;//检测版本
    @BindView(R.id.iv_app)
    ImageView mIvApp;//布局中app的logo
    @BindView(R.id.tv_tip_version_check)
    TextView tv_tip_version_check;

    @BindView(R.id.tv_tip_version_gn)
    TextView tv_tip_version_gn;
    @BindView(R.id.tv_version_title)
    TextView tv_version_title;

    /**
     * A new instance is created on each showLoading call, and hideLoading cancels whichever one
     * was created last.
     */
    private RxDialogLoading mDialogLoading;//加载动画
    /**
     * Set only when the server version is judged newer. It is read later for the update dialog
     * after request 1003 and for the download URL in gotoDownLoadService.
     */
    private ZfVersionInfo mVersionInfo;//版本信息
    /**
     * Kept so showUpdateDialog can skip a second dialog while one is showing, and so the dialog
     * buttons can dismiss it.
     */
    private UpdateDialog mUpdateDialog;
    /**
     * Set when a download completes, so the install can resume with the same file after returning
     * from the unknown-sources screen (request 1002).
     */
    private File mUpdateFile;
    /**
     * Read from the "schoolId" preference. When it is empty, checkVersion sends no request.
     */
    private String mXxId;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // Builds the component from the app component and this view, then injects this activity so
        // mPresenter is available before any check runs.
        DaggerVersionCheckComponent.builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarColor(R.color.common_blue).statusBarDarkFont(true, 0.5f).fitsSystemWindows(true).init();


        // The layout resource handed back to the base class; the bound views come from this
        // layout.
        return R.layout.activity_version_check;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // Registration lets UpdateApk receive UpdateEvent posts from the download service; it is
        // paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        initListener();

        mSettingToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VersionCheckActivity.this.killMyself();
            }
        });

        // A scale factor for all text sizes, where a negative value falls back to 1.0. For
        // example, a stored 1.25 gives the name 20sp, both tips 17.5sp and the title 22.5sp.
        float size = SpTools.getFloat(this,"appTextSize");
        if(size<0){
            size = 1.0f;
        }

        String schoolName = RxSPTool.getString(this, "schoolName");
        String schoolPic = RxSPTool.getString(this, "schoolPic");
        mXxId = RxSPTool.getString(this, "schoolId");
        if (TextUtils.isEmpty(schoolName))
            mTvAppName.setText("暂无数据");
        else {
            mTvAppName.setText(schoolName);
        }
        mTvAppName.setTextSize(16f*size);

        tv_tip_version_check.setTextSize(14f*size);
        tv_tip_version_gn.setTextSize(14f*size);

        tv_version_title.setTextSize(18f*size);


        // An empty or failed picture path shows school_default. RESOURCE caching stores only the
        // decoded result on disk.
        Glide.with(this).load(schoolPic).apply(new RequestOptions().placeholder(R.mipmap.school_default).error(R.mipmap.school_default).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(mIvApp);
        mTvVersionId.setText(String.format("%s", RxAppTool.getAppVersionName(this)));
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mRlFunctionIntroduction.setOnClickListener(this);
        mRlCheckNewVersion.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1002 returns from the unknown-sources screen. The install proceeds if the result
        // is OK or, on API 26+, if the app can now request package installs.
        if(requestCode==1002 && (resultCode==Activity.RESULT_OK
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().canRequestPackageInstalls()))){
            // A null file means no download finished while this activity was alive, so only a
            // toast is shown.
            if (mUpdateFile!=null){
                Uri contentUri = FileProvider.getUriForFile(this, "com.belsario.newszys.fileProvider", mUpdateFile);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                startActivity(install);
                RxLogTool.e(TAG, "弹出安装应用界面");
            }else{
                RxToast.showToast("未获取到安装文件");
            }
        }
        else if(requestCode==1003){ //这是通知权限请求
            // After the notification settings screen, the update dialog appears only if
            // notifications are now enabled. Otherwise nothing happens until the user checks
            // again.
            if (NotificationUtils.isNotificationEnabled(this)){
                RxLogTool.e(TAG, "通知栏权限已打开");
                // Uses the version stored by getCurrentVersionSuc before the settings screen was
                // opened.
                showUpdateDialog(mVersionInfo.getCurrentVersion(), mVersionInfo.getContent());

            }
        }
    }

    /**
     * 监听点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_function_introduction:
                //功能介绍
                RxActivityTool.skipActivity(this, VersionIntroduceActivity.class);
                break;
            case R.id.rl_check_new_version:
                //检查新版本
                checkVersion();

                break;
        }
    }

    /**
     * 开始检查新版本操作
     */
    private void checkVersion() {
        // Without a stored school id the tap is ignored silently.
        if (!TextUtils.isEmpty(mXxId)) {
            mPresenter.getCurrentVersion(mXxId);
        }
    }

    /**
     * 获取当前版本信息成功
     */
    @Override
    public void getCurrentVersionSuc(ZfVersionInfo mVersionInfo) {

        // A null response is ignored with no message.
        if (mVersionInfo != null) {

            String appVersionName = RxAppTool.getAppVersionName(this);
            // An exact string match is tested first. Otherwise any 'V' is stripped from both
            // names, and only a compareVersion result of -1 leads to the update prompt. For
            // example, local "V1.2" against server "1.3" compares "1.2" with "1.3". Every other
            // result is reported as up to date.
            if (appVersionName.equals(mVersionInfo.getCurrentVersion())) {
                //当前版本与移动应用版本一致
                showMessage("当前已是最新版本");
            } else if (AppUtils.compareVersion(appVersionName.replace("V",""), mVersionInfo.getCurrentVersion().replace("V","")) == -1) {
                //此时版本不一致
                this.mVersionInfo = mVersionInfo;
                askNotificationPermission(mVersionInfo);
            } else {
                //此时应用版本>移动应用版本
                RxLogTool.e(TAG, "当前服务器版本---->" + mVersionInfo.getCurrentVersion());

                showMessage("当前已是最新版本");
            }
        }
    }

    /**
     * When notifications are off, a confirm dialog either opens the settings screen under request
     * 1003, resuming in onActivityResult, or just closes. Cancelling means no update dialog
     * appears. When notifications are on, the update dialog shows at once.
     */
    private void askNotificationPermission(ZfVersionInfo mVersionInfo) {
        if (!NotificationUtils.isNotificationEnabled(this)){
            RxDialogSureCancel notifiDialog = new RxDialogSureCancel(this);
            notifiDialog.setTitle("提示");
            notifiDialog.setContent("应用更新通知栏显示需要开启通知栏权限,是否去打开");
            notifiDialog.getSureView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifiDialog.cancel();
                    // Both SDK branches open the same action but put the package and uid under
                    // different extra keys. If starting the screen throws, the app details
                    // settings screen is opened instead, also under 1003.
                    try {
                        Intent intent = new Intent();
                        if (Build.VERSION.SDK_INT >= 26) {
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                            intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
                        } else {
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                        }
                        startActivityForResult(intent,1003);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 出现异常则跳转到应用设置界面
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent,1003);
                    }
                }
            });
            notifiDialog.getCancelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifiDialog.cancel();
                }
            });
            notifiDialog.show();
        }else {
            showUpdateDialog(mVersionInfo.getCurrentVersion(), mVersionInfo.getContent());
        }
    }

    /**
     * A new dialog view is inflated each time. The title is built from the version and the content
     * from update_content_main followed by the server text.
     */
    private void showUpdateDialog(String version, String content) {
        if(mUpdateDialog!=null && mUpdateDialog.isShowing()){
            //防止重复弹出
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.version_update_dialog, null, false);
        ((TextView) view.findViewById(R.id.tv_update_title)).setText(String.format("%s升级提示", version));
        ((TextView) view.findViewById(R.id.tv_update_content)).setText(String.format("%s%s",
                getResources().getString(R.string.update_content_main),
                content));
        TextView warningView = (TextView) view.findViewById(R.id.tv_warning);
        // On networks that are neither 4G nor Wi-Fi, the warning keeps the layout's own text.
        if (RxNetTool.is4G(this)) {
            warningView.setText(getString(R.string.update_down_flow));
        } else if (RxNetTool.isWifi(this)) {
            warningView.setText(getString(R.string.update_down_wifi));
        }

        // The three button ids registered here are the ones onClickDialogChild switches on.
        mUpdateDialog = new UpdateDialog(this, R.style.stype_update_style, false,view);
        mUpdateDialog.setOnclickListener(R.id.tv_dissmiss,this);
        mUpdateDialog.setOnclickListener(R.id.btn_next_update,this);
        mUpdateDialog.setOnclickListener(R.id.btn_update,this);
        mUpdateDialog.show();
    }

    /**
     * 获取当前版本信息失败
     *
     * @param msg
     */
    @Override
    public void getCurrentVersionFailed(String msg) {
        RxToast.warning(msg);
    }

    /**
     * 显示加载动画
     */
    @Override
    public void showLoading() {
        mDialogLoading = new RxDialogLoading(this);
        mDialogLoading.setLoadingText("正在检查新版本...");
        mDialogLoading.show();
    }

    /**
     * 隐藏加载动画
     */
    @Override
    public void hideLoading() {
        mDialogLoading.cancel();
    }

    @Override
    public void showMessage(@NonNull String message) {
        RxToast.showToast(message);
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {

    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void onClickDialogChild(int viewId) {
        // Every button dismisses the dialog, and only btn_update continues the flow. Its
        // permission request completes asynchronously, so the dismiss runs before the result
        // arrives.
        switch (viewId){
            case R.id.tv_dissmiss:
                mUpdateDialog.dismiss();
                break;
            case R.id.btn_update:
                checkSavePermission();
                mUpdateDialog.dismiss();
                break;
            case R.id.btn_next_update:
                RxLogTool.e("下次更新");
                mUpdateDialog.dismiss();
                break;
                default:
                    break;
        }
    }

    /**
     * RxPermissions emits true only when all requested permissions are granted. On true the
     * download service starts; on false a toast is shown and there is no retry.
     */
    private void checkSavePermission() {//判断手机存储读写权限
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 已经获取权限
                            gotoDownLoadService();
                        } else {
                            // 未获取权限
                            RxToast.showToast("请开启存储权限");
                        }
                    }
                });
    }

    /**
     * 更新Apk
     */
    @Subscriber
    public void UpdateApk(UpdateEvent event) {
        // Events with a null file are ignored. The file is stored before installing so the 1002
        // return path can reuse it.
        if (event.getFile() != null) {
            RxToast.showToast("下载完成!");
            //下载完成后直接安装apk
            this.mUpdateFile = event.getFile();
            installApK(event.getFile());
        }
    }

    /**
     * 安装Apk
     */
    private void installApK(File apkFile) {
        if (Build.VERSION.SDK_INT < 24) {//判断当前安卓版本
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd" +
                    ".android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            if (Build.VERSION.SDK_INT >= 26) {
                if (!getPackageManager().canRequestPackageInstalls()) {
                    Uri packageURI = Uri.parse("package:"+getPackageName());
                    Intent mIntent =  new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
                    startActivityForResult(mIntent,1002);
                } else {
                    // The authority is the package name plus ".fileProvider", and it must match a
                    // provider declared in the manifest or getUriForFile throws.
                    Uri contentUri = FileProvider.getUriForFile(this, RxAppTool.getAppPackageName(this) + ".fileProvider", apkFile);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    install.setDataAndType(contentUri, "application/vnd.android.package-archive");

                    startActivity(install);
                    RxLogTool.e(TAG, "弹出安装应用界面");
                }
            }
            else {
                Uri contentUri = FileProvider.getUriForFile(this, RxAppTool.getAppPackageName(this) + ".fileProvider", apkFile);

                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");

                startActivity(install);
            }

        }
    }

    /**
     * 启动后台下载服务
     */
    private void gotoDownLoadService() {
        // Depends on mVersionInfo, which getCurrentVersionSuc sets before the update dialog can
        // appear.
        String downLoadUrl = mVersionInfo.getDownLoadUrl();
        Intent intent = new Intent(this, DownLoadAppService.class);
        Bundle bundle = new Bundle();
        bundle.putString("download_url", downLoadUrl);
        bundle.putInt("download_id", DOWNLOADAPK_ID);
        // The file name is the URL text after its last '/' plus ".apk". A URL ending in "/release"
        // gives "release.apk". With no '/', lastIndexOf returns -1, so the whole URL is used.
        bundle.putString("download_file",
                downLoadUrl.substring(downLoadUrl.lastIndexOf('/') + 1) + ".apk");
        intent.putExtras(bundle);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops UpdateApk from being called on a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
