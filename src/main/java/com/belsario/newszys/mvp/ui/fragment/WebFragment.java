/*
 * Hosts a Tencent X5 web view inside a pull-to-refresh container and bridges the page's JavaScript
 * to native screens, downloads, login and desktop shortcuts. onViewCreated builds the view once,
 * filters navigations (phone, payment schemes, hosts outside the app's own) and can add an
 * encrypted per-day header to every page it loads itself. The host wires its callbacks in through
 * the setters, and the page calls back through the methods registered under the name "android".
 * Public methods set shared fields such as mWebUrl, mJumpType and mPushDetailContent, and
 * onPageFinished reads them again. Values go back to the page as javascript: URLs posted to the
 * view's thread.
 */
package com.belsario.newszys.mvp.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.pm.ShortcutManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jess.arms.base.BaseFragment;
import com.jess.arms.di.component.AppComponent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.RxTimeTool;
import com.vondear.rxtool.view.RxToast;
import com.belsario.chat.android.easeui.modules.digital.DigitalCardInfoActivity;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.model.entity.ResponseAccessToken;
import com.belsario.newszys.mvp.ui.activity.CommonWebActivity;
import com.belsario.newszys.mvp.ui.activity.LoginActivity;
import com.belsario.newszys.mvp.ui.activity.SettingActivity;
import com.belsario.newszys.utils.AESEncrypt;
import com.belsario.newszys.utils.broadcast.MyReceiver;
import com.belsario.newszys.utils.imp.BadgeUpdateCallback;
import com.belsario.newszys.utils.imp.JumpToServiceCallback;
import com.belsario.newszys.utils.imp.WebToHomeCallback;
import com.belsario.newszys.utils.imp.WebWithAndroidInterface;
import com.belsario.newszys.utils.service.DownLoadAppService;
import com.belsario.newszys.utils.service.DownLoadFileService;
import com.belsario.newszys.utils.widget.WebViewRefresh;
import com.belsario.newszys.utils.widget.X5WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class WebFragment extends BaseFragment implements WebWithAndroidInterface, DialogInterface.OnClickListener {
    private ResponseAccessToken responseAccessToken;
    /**
     * Cleared on pull-to-refresh, by setCatchFlag and when a 10010 result triggers a reload, so
     * each fresh load of the page starts with the flag false.
     */
    public boolean hasCathLoginUrl = false;
    private WebViewRefresh mWeb_refresh;
    private FrameLayout mWebContainer;
    private ProgressBar mProgress;
    /**
     * Created once with the application context and moved into each new container in
     * onViewCreated, so the same page survives view recreation; onDestroy sets it back to null.
     */
    private X5WebView mWebView;
    /**
     * Start URL: from the arguments, replaced by rebuildView and reloadView(String), reloaded on
     * refresh, used for the cookie lookup and counted as one of the own hosts in isSchoolPage.
     */
    private String mWebUrl;
    private String mTitle;
    /**
     * javascript: URL built by setPushData; it only runs when the title equals the fixed push
     * title checked in onViewCreated and onPageFinished.
     */
    private String mPushDetailContent;
    /**
     * Makes onPageFinished inject the push script at most once per fragment instance, even though
     * later pages also finish loading.
     */
    private boolean mNeedPush = true;
    private JumpToServiceCallback mJumpToServiceCallback;
    private WebToHomeCallback mWebToHomeCallback;
    /**
     * Index from the arguments, passed to goBackGroundLogin so the host knows which fragment asked
     * for a new login.
     */
    private int mFragmentIndex;
    private BadgeUpdateCallback mBadgeUpdateCallback;
    private WebFileOpenInterface fileOpenHandler;
    /**
     * Read from the "useHead" preference each time the view is created; when true,
     * shouldOverrideUrlLoading loads pages with the mobileSecret header.
     */
    private boolean mShouldUseHead = false;
    /**
     * Eight digits for year, month and day, so the time part of the mobileSecret value changes
     * once per calendar day and not with every request.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
    /*
    消息类型，通过JS的setMessageType传给页面
     */
    private String mJumpType;

    /**
     * 重置登录url捕获标记
     */
    public void setCatchFlag() {
        hasCathLoginUrl = false;
    }

    /**
     * Most bridge methods that use these host callbacks check them for null first, so a host may
     * leave any of them unset.
     */
    public void setWebToHomeCallback(WebToHomeCallback callback) {
        mWebToHomeCallback = callback;
    }

    public void setJumpToServiceCallback(JumpToServiceCallback callback) {
        mJumpToServiceCallback = callback;
    }

    /**
     * The chrome client passes both file-chooser entry points through unchanged, so the
     * implementer holds the ValueCallback and must deliver the chosen Uris itself.
     */
    public interface WebFileOpenInterface {
        void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture);

        void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * A null argument is ignored, so a handler set earlier stays in place.
     */
    public void setWebFileHandler(WebFileOpenInterface onForResultCallBack) {
        if (onForResultCallBack != null) {
            fileOpenHandler = onForResultCallBack;
        }
    }

    public void setBadgeCallback(BadgeUpdateCallback badgeCallback) {
        mBadgeUpdateCallback = badgeCallback;
    }

    /**
     * The keys "url", "title" and "index" must match the ones initView reads back.
     */
    public static WebFragment newInstance(String url, String tile, int index) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", tile);
        //代表当前fragment的index
        args.putInt("index", index);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saves the type before trying to inject it, so it is delivered on the next page finish even
     * when the view does not exist yet. For example, type 3 becomes
     * javascript:setMessageType('3'), posted so loadUrl runs on the view's own thread.
     */
    public void setMessageType(int type) {
        //将消息类型通知JS
        final String script = "javascript:setMessageType('" + (mJumpType = String.valueOf(type)) + "')";
        if (mWebView != null)
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(script);
                }
            });
    }

    /**
     * Asks the loaded page to run its checkWebSocket function; before the view exists the call
     * does nothing.
     */
    public void noticeWebBackToFront() {
        if (mWebView != null)
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:checkWebSocket()");
                }
            });
    }

    /**
     * The title is replaced too, which matters because the push injection compares mTitle with a
     * fixed string.
     */
    public void rebuildView(String url, String title) {
        mWebUrl = url;
        mTitle = title;
        if (mWebView != null) {
            RxLogTool.e(TAG, "当前webFragment重新加载了--->" + url);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(url);
                }
            });
        }
    }

    /**
     * Changes only the start URL and keeps the title, so the push-title check is not affected.
     */
    public void reloadView(String url) {
        mWebUrl = url;

        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(url);
                }
            });
        }
    }

    /**
     * Loads mWebUrl and not the current page, so any in-page navigation is dropped and the start
     * page comes back.
     */
    public void reloadView() {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(mWebUrl);
                }
            });
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        mWebUrl = bundle.getString("url");
        mTitle = bundle.getString("title");
        mFragmentIndex = bundle.getInt("index");
        return inflater.inflate(R.layout.fragment_web, container, false);
    }


    @Override
    public void setupFragmentComponent(AppComponent appComponent) {
    }

    /**
     * The host can call this before goBack to let the web history handle the back key first; it is
     * false while no view exists.
     */
    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public void goBack() {
        if (mWebView != null)
            mWebView.goBack();
    }

    /** Whether url is on one of the school's hosts: this page's, the login server's, the home's or the modules'. */
    private boolean isSchoolPage(String url) {
        String host = Uri.parse(url).getHost();
        // Four hosts are tried in turn: the start URL and the three stored preference URLs. Empty
        // candidates are skipped and the comparison ignores case, so two hosts that differ only in
        // letter case match. A URL without a host never matches.
        for (String own : new String[]{mWebUrl, RxSPTool.getString(getContext(), "loginUrl"),
                RxSPTool.getString(getContext(), "homeBaseUrl"), RxSPTool.getString(getContext(), "otherPageUrl")}) {
            if (host != null && !TextUtils.isEmpty(own) && host.equalsIgnoreCase(Uri.parse(own).getHost())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mShouldUseHead = RxSPTool.getBoolean(getContext(), "useHead");
        mProgress = (ProgressBar) view.findViewById(R.id.progress_web);
        mWebContainer = (FrameLayout) view.findViewById(R.id.web_container);
        mWeb_refresh = (WebViewRefresh) view.findViewById(R.id.my_refresh);
        // Reuses the existing view when the fragment's view is rebuilt; the application context
        // keeps the web view from holding the activity.
        if (mWebView == null)
            mWebView = new X5WebView(getActivity().getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        ViewParent parent = mWebView.getParent();

        // A view can have only one parent, so it is taken out of the old container first;
        // otherwise addView would throw IllegalStateException.
        if (parent != null)
            ((ViewGroup) parent).removeView(mWebView);
        mWebContainer.addView(mWebView);
        initSetting(mWebView);
        // The page reaches this fragment as window.android; the methods below marked
        // @JavascriptInterface are the ones it calls this way.
        mWebView.addJavascriptInterface(this, "android");
        mWebView.setWebChromeClient(new WebChromeClient() {
                                        @Override
                                        public void onProgressChanged(WebView view, int newProgress) {
                                            // Once progress reaches 100 the bar is hidden, and
                                            // nothing in this file shows it again, so later loads
                                            // run without a visible bar.
                                            mProgress.setProgress(newProgress);
                                            if (newProgress == 100) {
                                                hideProgress();
                                            }
                                            super.onProgressChanged(view, newProgress);
                                        }


                                        @Override
                                        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                                            fileOpenHandler.openFileChooser(uploadFile, acceptType, capture);
                                        }

                                        @Override
                                        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                                                filePathCallback, FileChooserParams fileChooserParams) {
                                            fileOpenHandler.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                                            // Returning true tells the web view that the app has
                                            // taken over filePathCallback.
                                            return true;
                                        }
                                    }
        );
        mWebView.setWebViewClient(new WebViewClient() {


            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            // The checks run in order: tel links, payment-app schemes, http(s) pages on other
            // hosts, then everything else is loaded here. Each branch returns true, so the web
            // view never navigates on its own and every page this fragment loads can get the
            // header.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Hands the number to the system dialer through ACTION_VIEW.
                if (s.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                    startActivity(intent);
                    return true;
                } else if (s.startsWith("alipays:") || s.startsWith("alipay")) {
                    // If no installed app handles the scheme, startActivity throws; the catch then
                    // offers a dialog that opens the app's download page.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(getActivity()).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else if (s.startsWith("http") && !isSchoolPage(s)) {
                    // Another site's page opens in the browser: the bridge is only for the school's pages.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                    return true;
                }

                // The header value is the AES-encrypted text user name, comma, eight-digit day;
                // for user "u1" that is "u1," followed by the day string. If encryption throws,
                // the stack trace is printed and the URL is not loaded, while the navigation still
                // counts as handled.
                if (mShouldUseHead) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    String username = RxSPTool.getString(getActivity(), "userName");
                    String token = RxTimeTool.getCurTimeString(format);
                    String secret;
                    try {
                        secret = AESEncrypt.getInstance().encrypt(username + "," + token);
                        extraHeaders.put("mobileSecret", secret);
                        webView.loadUrl(s, extraHeaders);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    webView.loadUrl(s);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Cancelling the handler stops any page with a certificate error from loading.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // The push script needs all four: non-empty content, the fixed push title, a fully
                // loaded page and no earlier push. Posting runs it after this callback returns.
                if (!TextUtils.isEmpty(mPushDetailContent) && "数智盐生".equals(mTitle) && mWebView.getProgress() == 100 && mNeedPush) {
                    mNeedPush = false;
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl(mPushDetailContent);
                        }
                    });
                }
                super.onPageFinished(webView, s);
                // Ends the pull-to-refresh animation on every page finish, whether or not the user
                // started a refresh.
                mWeb_refresh.finishRefresh();
                // initSetting turns automatic images off so the text shows first; the first
                // finished page turns them back on and they stay on.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                // Sends the saved message type again after every page load, because the new page
                // has not seen earlier injections.
                if (mJumpType != null && !mJumpType.isEmpty()) {
                    //将消息类型通知JS
                    final String script = "javascript:setMessageType('" + mJumpType + "')";
                    if (mWebView != null)
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl(script);
                            }
                        });
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest, Bundle bundle) {
                return super.shouldInterceptRequest(webView, webResourceRequest, bundle);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
        });


        // Reads the iPlanetDirectoryPro cookie for the start URL before loading; it is saved only
        // when non-empty, so a missing cookie leaves an earlier saved value as it was.
        String iPlanetDirectoryPro = "iPlanetDirectoryPro=";
        String cookie = CookieManager.getInstance().getCookie(mWebUrl);
        String value = getCookieValue(iPlanetDirectoryPro, cookie);
        if (!TextUtils.isEmpty(value)) {
            RxSPTool.putString(getActivity(), "iPlanetValue", value);
        }
        mWebView.loadUrl(mWebUrl);
        // A second loadUrl right after the start URL runs the push script at once for the push
        // title; onPageFinished can send it once more after the page has fully loaded.
        if (!TextUtils.isEmpty(mPushDetailContent) && "数智盐生".equals(mTitle))
            mWebView.loadUrl(mPushDetailContent);
    }

    private void hideProgress() {
        if (mProgress != null)
            mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, replacing the previous listener. A refresh goes back to the start
        // URL, not the current page, and asks the host's home screen to request again.
        mWeb_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                hasCathLoginUrl = false;
                if (mWebView != null) {
                    mWebView.loadUrl(mWebUrl);
                    if (mWebToHomeCallback != null)
                        mWebToHomeCallback.noticeHomeToRequest();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Detaching, stopping, disabling JavaScript and clearing the client come before destroy,
        // so late page callbacks do not reach this fragment. The try with finally makes sure
        // super.onDestroy runs even if teardown throws.
        try {
            if (mWebView != null) {
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.removeAllViewsInLayout();
                mWebView.removeAllViews();

                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.setWebViewClient(null);

                // Stops the shared cookie sync, which covers every web view in the process and not
                // just this one.
                CookieSyncManager.getInstance().stopSync();
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    private void initSetting(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // Disable access to files
        webSettings.setAllowFileAccess(false);
        // Disable universal access from file URLs
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //关闭密码的保存提示
        webSettings.setSavePassword(false);

        // JavaScript must be on for the bridge and the javascript: injections to work; the
        // user-agent suffix lets pages tell this app's web view from a browser.
        webSettings.setJavaScriptEnabled(true);
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + ";belsario");
        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        //设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        //隐藏原生缩放控件
        webSettings.setDisplayZoomControls(false);
        //单列布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        webSettings.setLoadsImagesAutomatically(false);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        //html5本地存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(0);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //用户设置的字体缩放，未设置时为1，最大1.3
        float textZoomUserSetting = RxSPTool.getFloat(getContext(), "appTextSize");
        // A stored -1 counts as 1 and anything above 1.3 is capped, so 1.5 becomes 1.3 and
        // setTextZoom gets 130; a value of 0.8 passes unchanged and gives 80.
        textZoomUserSetting = textZoomUserSetting == -1 ? 1 : (textZoomUserSetting > 1.3f ? 1.3f : textZoomUserSetting);
        webSettings.setTextZoom((int) (textZoomUserSetting * 100f));

        //Web应用离线缓存
        String appCacheLocation = getActivity().getExternalCacheDir().getAbsolutePath() + File.separator + "zfsoftweb";

        webSettings.setAppCachePath(appCacheLocation);

    }

    /**
     * Set by openAppOrSmallProgram and read when the user confirms a download, so a later bridge
     * call replaces the file a dialog that is still open will fetch.
     */
    private String mApkDownloadUrl;
    private String mApkFileName;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //确定下载
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String url = mApkDownloadUrl;
            String fileName = mApkFileName;
            if (url == null || fileName == null || url.equals("") || fileName.equals("")) {
                RxToast.showToast("应用获取失败");
                return;
            }
            RxToast.showToast("下载中");

            Intent service = new Intent(getActivity(), DownLoadAppService.class);
            Bundle bundle = new Bundle();
            bundle.putString("download_url", mApkDownloadUrl);
            bundle.putInt("download_id", 10);
            bundle.putString("download_file", mApkFileName);
            service.putExtras(bundle);
            getActivity().startService(service);
        }
    }

    //设置推送详情
    public void setPushData(String msgDisplay, String zshxxbh, String title, String summary, String mskxxurl, String fileName, String exName) {
        JSONObject obj = new JSONObject();
        obj.put("msgDisplay", msgDisplay);
        obj.put("xxbh", zshxxbh);
        obj.put("title", title);
        obj.put("content", summary);
        obj.put("msgUrl", mskxxurl);
        obj.put("fileName", fileName);
        obj.put("exName", exName);
        mPushDetailContent = "javascript:getMessageInfo(" + JSON.toJSONString(obj.toString()) + ")";
    }

    private String mChildAppTitle;
    private String mChildAppIconUrl;
    private String mChildAppLoadUrl;
    private Bitmap mChildBitmap;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * selectCreateVersion runs there instead of on the icon download thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) //如果接收到消息
                selectCreateVersion();
        }
    };

    private Runnable ChildAppRunable = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs on its own thread from addPress. Only a 200 or 201 response is decoded into
                // mChildBitmap; any other code or an IOException leaves the field as it was. The
                // connect timeout is three seconds.
                URL url = new URL(mChildAppIconUrl);
                // 打开连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                //设置请求方式为GET：
                conn.setDoInput(true);
                conn.setDoOutput(false);
                conn.setRequestMethod("GET");
                //超时响应时间为3秒：
                conn.setConnectTimeout(3 * 1000);

                conn.setUseCaches(true);
                conn.connect();
                int responseCode = conn.getResponseCode();//获取响应码
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {//响应码为200或201
                    //通过输入流获取图片数据
                    InputStream inputStream = conn.getInputStream();
                    byte[] bis = getBytesInputStream(inputStream);
                    mChildBitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The message is sent in finally, so a shortcut is attempted whether or not the
                // icon arrived, falling back to the app icon when mChildBitmap is null.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);

                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

        private InputStream is;
    };


    private void selectCreateVersion() {
        // Version 26 and newer use pinned shortcuts through ShortcutManager; older versions use
        // the launcher's install broadcast.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            addShortCut(getContext(), mChildAppTitle, mChildAppLoadUrl);
        } else {
            addShortCutLower(getContext(), mChildAppTitle, mChildAppLoadUrl);
        }
    }

    /**
     * The shortcut opens CommonWebActivity with the same web_url and web_tile extras the bridge
     * methods use, so a tap loads startUrl as a normal web screen.
     */
    public void addShortCutLower(Context context, String shortName, String startUrl) {
        Intent intentMain = new Intent();
        intentMain.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        intentMain.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortName);// 快捷方式的名称
        if (mChildBitmap != null) {
            intentMain.putExtra(Intent.EXTRA_SHORTCUT_ICON, mChildBitmap);// 快捷方式的图标
        } else {
            intentMain.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.mipmap.icon_app));// 快捷方式的图标
        }
        // 快捷方式的动作
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("web_url", startUrl);
        intent.putExtra("web_tile", mChildAppTitle);
        intent.setClass(context, CommonWebActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intentMain.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        getActivity().sendBroadcast(intentMain);
    }


    public void addShortCut(Context context, String shortName, String startUrl) {
        // shortName serves as both the shortcut id and its label, so two pages with the same title
        // share one id. When pinning is unsupported the method only writes a debug log.
        ShortcutManager mShortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Intent shortcutInfoIntent = new Intent(context, CommonWebActivity.class);
            shortcutInfoIntent.setAction(Intent.ACTION_VIEW);
            shortcutInfoIntent.putExtra("web_url", startUrl);
            shortcutInfoIntent.putExtra("web_tile", mChildAppTitle);
            ShortcutInfo.Builder sb = null;
            if (mChildBitmap != null) {
                sb = new ShortcutInfo.Builder(context, shortName).setIcon(Icon.createWithBitmap(mChildBitmap));
            } else {
                sb = new ShortcutInfo.Builder(context, shortName).setIcon(Icon.createWithResource(getContext(), R.mipmap.icon_app));
            }
            ShortcutInfo info = sb.setShortLabel(shortName)
                    .setIntent(shortcutInfoIntent)
                    .build();

            Intent pinnedShortcutCallbackIntent = new Intent(context, MyReceiver.class);
            // MyReceiver is told when the user accepts the pin; request code 0 with
            // FLAG_UPDATE_CURRENT means each new request updates one shared PendingIntent.
            PendingIntent successCallback = PendingIntent.getBroadcast(context
                    , 0, pinnedShortcutCallbackIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mShortcutManager.requestPinShortcut(info,
                    successCallback.getIntentSender());
        } else {
            Log.d("----", "addShortCut: " + "不支持");
        }
    }

    /**
     * InputStream 转 byte数组
     */
    private byte[] getBytesInputStream(InputStream inputStream) throws IOException {
        // Copies 512-byte chunks until read returns -1, then closes the input stream; the caller
        // gets the whole response body as one array.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, length);
        }
        inputStream.close();
        bos.close();
        return bos.toByteArray();
    }

    //function interface
    @JavascriptInterface
    @Override
    public void reLogin() {
        //回调调取原生的登录方法
        if (mWebToHomeCallback != null) {
            // Native login is delegated to the host together with this fragment's index.
            mWebToHomeCallback.goBackGroundLogin(mFragmentIndex);
        }
    }

    @Override
    public void GoBack() {
        // Finishes the whole host activity, not only this fragment.
        getActivity().finish();
    }

    @JavascriptInterface
    @Override
    public void openAppOrSmallProgram(String appType, String urlOrName, String packName, String downloadName, String imageResource) {
        if (appType == null)
            return;
        // Types "4" and "5" launch an installed app by package; "5" also passes imageResource as
        // the data Uri. getLaunchIntentForPackage returns null for a missing package, and any
        // exception from the launch leads to the catch, which offers to download urlOrName as
        // downloadName.
        if (appType.equals("4") || appType.equals("5")) {
            mApkDownloadUrl = urlOrName;
            mApkFileName = downloadName;
            try {
                if (appType.equals("5")) {  //SCHEME 跳转
                    if (packName != null && imageResource != null) {
                        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packName);
                        intent.setData(Uri.parse(imageResource));
                        getActivity().startActivity(intent);
                    }
                } else {
                    if (packName != null) {
                        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packName);
                        getActivity().startActivity(intent);
                    }
                }
            } catch (Exception e) {
                if (urlOrName != null && downloadName != null) {
                    androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity()).
                            setTitle("提示").setMessage("应用还未下载，是否下载？")
                            .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //确定下载
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        String url = mApkDownloadUrl;
                                        String fileName = mApkFileName;
                                        if (url == null || fileName == null || url.equals("") || fileName.equals("")) {
                                            RxToast.showToast("应用获取失败");
                                            return;
                                        }
                                        RxToast.showToast("下载中");

                                        // This path downloads with DownLoadFileService and the
                                        // "file_name" key, not DownLoadAppService as in onClick.
                                        Intent service = new Intent(getContext(), DownLoadFileService.class);
                                        service.putExtra("download_url", url);
                                        service.putExtra("file_name", fileName);
                                        getActivity().startService(service);
                                    }
                                }
                            }).setNegativeButton(R.string.cancel, null).create();
                    // Touching outside does not close the dialog; the user must pick download or
                    // cancel.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }
        } else if (appType.equals("3")) {
            // Type "3" opens the release build of a mini program: urlOrName is its user name and
            // packName the page path. Any other type does nothing.
            try {
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = urlOrName;
                req.path = packName;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
                RxToast.showToast("打开小程序错误");
            }
        }
    }

    @Override
    public void payWeChat(String userName) {

    }

    @JavascriptInterface
    @Override
    public void jumpToService(int type) {
        if (mJumpToServiceCallback != null) {
            mJumpToServiceCallback.jumpToService(type);
        }
    }

    @JavascriptInterface
    @Override
    public void openWebWithFlag(String title, String url, String tab, String icon, String share, String collection, String collectionId) {
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        bundle.putString("web_share", share);
        bundle.putString("web_collection", collection);
        bundle.putString("web_collection_id", collectionId);
        bundle.putString("web_icon", icon);
        if (!TextUtils.isEmpty(tab)) {
            bundle.putString("web_tab", tab);
        }
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @JavascriptInterface
    @Override
    public void openWebWithFlagT(String title, String url, String tab, String icon, String share, String collection, String collectionId) {
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        bundle.putString("web_share", share);
        bundle.putString("web_collection", collection);
        bundle.putString("web_collection_id", collectionId);
        bundle.putString("web_icon", icon);
        if (!TextUtils.isEmpty(tab)) {
            bundle.putString("web_tab", tab);
        }
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 10010);
    }

    @JavascriptInterface
    @Override
    public void openWebFlagAndRefresh(String title, String url, String tab, String icon, String share, String collection, String collectionId) {
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        bundle.putString("web_share", share);
        bundle.putString("web_collection", collection);
        bundle.putString("web_collection_id", collectionId);
        bundle.putString("web_icon", icon);
        if (!TextUtils.isEmpty(tab)) {
            bundle.putString("web_tab", tab);
        }
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 10010);
    }

    @Override
    public void setBadge(int num) {
        if (mBadgeUpdateCallback != null) {
            mBadgeUpdateCallback.updateBadge(num);
        }
    }

    @JavascriptInterface
    @Override
    public void openScan() {
        if (mBadgeUpdateCallback != null) {
            // The scan itself is done by the badge callback's owner; without that callback the
            // call is dropped.
            mBadgeUpdateCallback.dealScan();
        }
    }

    @JavascriptInterface
    @Override
    public void setBadgeByNav(String typeName, int i) {
        if (mBadgeUpdateCallback != null) {
            mBadgeUpdateCallback.updateBadgeWithUrl(typeName, i);
        }
    }

    @JavascriptInterface
    @Override
    public void updateBadgeNew(int notice_num, String route) {
        // Passes the count and route straight to the host's badge callback.
        mBadgeUpdateCallback.updateBadgeWithType(notice_num, route);
    }

    @JavascriptInterface
    @Override
    public void openBusinessCard() {
        RxActivityTool.skipActivity(getContext(), DigitalCardInfoActivity.class);
    }

    @JavascriptInterface
    @Override
    public void gotoLogin() {
        String iPlanetDirectoryPro = "iPlanetDirectoryPro=";
        String cookie = CookieManager.getInstance().getCookie(mWebUrl);
        String value = getCookieValue(iPlanetDirectoryPro, cookie);
        PostRequest request = OkGo.<String>post(RxSPTool.getString(getActivity(), "loginUrl") + "/v2/delTicket")// 请求方式和请求url
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .params("iPlanetDirectoryPro", value);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(final Response<String> response) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            int code = response.code();
                            if (200 == code) {

                                //clean all data;
                                CookieManager.getInstance().removeAllCookie();

                                RxSPTool.putBoolean(getActivity(), "hasLogin", false);
                                RxSPTool.putBoolean(getActivity(), "hasProtocol", false);
                                RxActivityTool.skipActivityAndFinishAll(getActivity(), LoginActivity.class);
                            } else {
                                RxToast.showToast("注销失败，错误码" + code);
                            }
                        }
                    }
                });
            }


            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                RxLogTool.e(TAG, response.message());
            }
        });
    }

    @JavascriptInterface
    @Override
    public void openWebWithRefresh(String title, String url, String refresh, String tab) {
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", title);
        bundle.putString("web_url", url);
        if (!TextUtils.isEmpty(tab)) {
            bundle.putString("web_tab", tab);
        }
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 10010);
    }

    @Override
    public void changeTitle(String title) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void openWebAndFinish(String title, String url, String refresh) {

    }

    @JavascriptInterface
    @Override
    public void addDesktop(String pageTitle, String imageLink, String startPage, String userName, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", pageTitle);
        bundle.putString("web_url", startPage);
        if (!TextUtils.isEmpty(packageName)) {
            bundle.putString("web_tab", packageName);
        }
        bundle.putString("web_icon", imageLink);
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @JavascriptInterface
    @Override
    public void openWeb(String pageTitle, String imageLink, String step, String extra) {
        Bundle bundle = new Bundle();
        bundle.putString("web_tile", pageTitle);
        bundle.putString("web_url", imageLink);
        if (!TextUtils.isEmpty(extra)) {
            bundle.putString("web_tab", extra);
        }
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1314);
    }

    @JavascriptInterface
    @Override
    public void closeOrigin() {

    }

    @Override
    public void closeOriginForOa() {

    }

    @JavascriptInterface
    @Override
    public void closeOriginWithMsg(String message) {

    }

    @Override
    public void enterHomepage() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload() reloads the page now shown, unlike a pull-to-refresh, which goes back to the
        // start URL.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean isRefresh = data.getBooleanExtra("refresh", false);
                if (isRefresh) {
                    mWebView.reload();
                }
            }
        }
        if (Activity.RESULT_OK == resultCode && 10010 == requestCode) {
            hasCathLoginUrl = false;
            mWebView.reload();
        }
        //这里接收新开窗带回的按键响应
        else if (Activity.RESULT_OK == resultCode && 1314 == requestCode) {
            if (mJumpToServiceCallback != null && data != null) {
                // The default of -1 marks a missing type; only values of zero or more reach
                // jumpToService.
                int openType = data.getIntExtra("type", -1);
                if (openType >= 0) {
                    mJumpToServiceCallback.jumpToService(openType);
                }
            }
        }
    }

    @JavascriptInterface
    @Override
    public void openSetting() {
        RxActivityTool.skipActivity(getActivity(), SettingActivity.class);
    }

    @Override
    public void startOaScan() {

    }

    @JavascriptInterface
    @Override
    public void startIdScan() {

    }

    @Override
    public void startLocation() {

    }

    @JavascriptInterface
    @Override
    public void uploadUserName() {
        //将username传递到js
        final String script = "javascript:demoInit(" + JSON.toJSONString(RxSPTool.getString(getActivity(), "userName")) + ")";
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(script);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void addPress(String title, String iconUrl, String url) {
        // These fields are shared with ChildAppRunable, so a second call before the first download
        // ends changes the title and URL the first shortcut will use.
        mChildAppTitle = title;
        mChildAppIconUrl = iconUrl;
        mChildAppLoadUrl = url;
        new Thread(ChildAppRunable).start();
    }

    /**
     * Returns the text after the first ';'-separated, trimmed segment that contains name; for
     * "a=1; iPlanetDirectoryPro=XYZ" it gives "XYZ". A null cookie string throws inside split,
     * which is caught, so the result is "".
     */
    private String getCookieValue(String name, String strCookie) {
        String value = "";
        try {
            String[] arr = strCookie.split(";");
            for (String temp : arr) {
                temp = temp.trim();
                if (temp.contains(name)) {
                    value = temp.substring(name.length());
                    break;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return value;
    }

}
