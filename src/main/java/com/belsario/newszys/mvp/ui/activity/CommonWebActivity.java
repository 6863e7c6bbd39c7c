/*
 * Hosts one web page and serves as its JavaScript bridge. initData reads the intent extras, wires
 * the toolbar buttons, configures the X5 web view and loads the start address. After that the page
 * drives the screen through the window.android methods, which move to the UI thread to open
 * further CommonWebActivity screens, change the title or close this one. Child screens answer
 * through onActivityResult, keyed by the three request codes: a collection message is toasted, a
 * tab-switch type is passed on to this screen's opener, and a refresh reloads the page.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.vondear.rxtool.view.RxToast;
import com.belsario.newszys.R;
import com.belsario.newszys.utils.imp.WebWithAndroidInterface;
import com.belsario.newszys.utils.widget.X5WebView;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * The common web screen. Shows "web_url" in an X5WebView under the title "web_tile" and the icon
 * "web_icon". "web_share"="1" shows a share button, "web_collection"="1" a collect button that opens
 * DialogWebActivity for "web_collection_id". Back goes back in the page history before closing.
 * The page's jumpToService(type) closes the screen with the int result extra "type" (the home tab to
 * switch to); openWebAndFinish returns the boolean extra "refresh".
 */
public class CommonWebActivity extends BaseActivity implements WebWithAndroidInterface {
    /**
     * Request code for DialogWebActivity; a RESULT_OK reply may carry a "msg" extra to toast.
     */
    private static final int REQUEST_COLLECTION = 1;
    /**
     * Children opened with this code reload this page whenever they return RESULT_OK, whatever
     * data they carry.
     */
    private static final int REQUEST_REFRESH = 10010;
    /**
     * Children opened with this code may return a "type" extra; a non-negative value is passed
     * straight up to this screen's opener.
     */
    private static final int REQUEST_JUMP = 1314;

    private Toolbar mToolbar;
    private TextView mTvTitle;
    private ImageView mIvIcon;
    private ImageView mIvShare;
    private ImageView mIvCollection;
    private ImageView mIvClose;
    private ProgressBar mProgress;
    private X5WebView mWebView;
    private String mTitle;
    private String mUrl;
    /**
     * Passed unchanged to DialogWebActivity; null when the intent lacks "web_collection_id".
     */
    private String mCollectionId;

    /**
     * Empty because this screen takes nothing from the DI graph and has no presenter.
     */
    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initView(Bundle savedInstanceState) {
        // The layout returned here must hold every view that initData looks up by id.
        return R.layout.activity_common_web;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // openWebPage writes the same "web_tile" key, so renaming it means changing both places.
        mTitle = intent.getStringExtra("web_tile");
        mUrl = intent.getStringExtra("web_url");
        mCollectionId = intent.getStringExtra("web_collection_id");
        String icon = intent.getStringExtra("web_icon");

        mToolbar = findViewById(R.id.common_web_toolbar);
        mTvTitle = findViewById(R.id.tv_common_web_title);
        mIvIcon = findViewById(R.id.iv_common_web_icon);
        mIvShare = findViewById(R.id.iv_common_web_share);
        mIvCollection = findViewById(R.id.iv_common_web_collection);
        mIvClose = findViewById(R.id.iv_common_web_close);
        mProgress = findViewById(R.id.common_web_progress);
        mWebView = findViewById(R.id.common_web_view);

        mTvTitle.setText(mTitle);
        // With no icon, the icon view keeps whatever visibility the layout gives it; Glide fills
        // it asynchronously.
        if (!TextUtils.isEmpty(icon)) {
            mIvIcon.setVisibility(View.VISIBLE);
            Glide.with(this).load(icon).into(mIvIcon);
        }
        // Only the exact string "1" shows the button; null, empty or any other value leaves the
        // layout's setting.
        if ("1".equals(intent.getStringExtra("web_share"))) {
            mIvShare.setVisibility(View.VISIBLE);
        }
        if ("1".equals(intent.getStringExtra("web_collection"))) {
            mIvCollection.setVisibility(View.VISIBLE);
        }
        // The arrow steps back through page history first, while the close button ends the screen
        // at once.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        mIvCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        // Settings and clients are applied before loadUrl, so the very first page already has
        // JavaScript, the bridge, and the progress and tel: handling.
        initSetting();
        initWeb();
        mWebView.loadUrl(mUrl);
    }

    private void initSetting() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the page to call the window.android bridge; auto-opening lets
        // scripts call window.open.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        String userAgent = webSettings.getUserAgentString();
        // The suffix is appended to the default agent string, so every request from this screen
        // carries it.
        webSettings.setUserAgentString(userAgent + ";belsario");
        // Wide viewport plus overview mode lays the page out at its own width and zooms out to fit
        // the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);//隐藏缩放控件
        // Enables DOM storage and web databases for pages that keep data client-side.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
    }

    private void initWeb() {
        // The page reaches the methods marked @JavascriptInterface below as window.android.
        mWebView.addJavascriptInterface(this, "android");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100: the bar hides at 100 and shows again when the next
                // load reports a lower value.
                mProgress.setProgress(newProgress);
                mProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are handed to the system through ACTION_VIEW and consumed; returning
                // false lets the web view load every other address itself.
                if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load rather than proceeding, so such a page is
                // not shown.
                sslErrorHandler.cancel();
            }
        });
    }

    /** The address of the page now shown, or the one this screen was opened with. */
    private String currentUrl() {
        String url = mWebView.getUrl();
        return TextUtils.isEmpty(url) ? mUrl : url;
    }

    /**
     * Reads the label rather than mTitle, so it gives the opening title or the latest changeTitle
     * value alike.
     */
    private String currentTitle() {
        return mTvTitle.getText().toString();
    }

    private void share() {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(currentTitle());
        oks.setTitleUrl(currentUrl());
        // The text body is the address too, so the shared message itself contains the link.
        oks.setText(currentUrl());
        oks.setUrl(currentUrl());
        oks.show(this);
    }

    private void collect() {
        Intent intent = new Intent(this, DialogWebActivity.class);
        intent.putExtra("collectionId", mCollectionId);
        intent.putExtra("collectionTitle", currentTitle());
        // The device's local time, formatted to the second.
        intent.putExtra("collectionTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        intent.putExtra("collectionUrl", currentUrl());
        // DialogWebActivity's RESULT_OK reply lands in the REQUEST_COLLECTION branch of
        // onActivityResult.
        startActivityForResult(intent, REQUEST_COLLECTION);
    }

    @Override
    public void onBackPressed() {
        // mWebView is cleared in onDestroy, hence the null check before canGoBack.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child is ignored entirely, even one whose data asked for a refresh.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_COLLECTION) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("msg"))) {
                RxToast.showToast(data.getStringExtra("msg"));
            }
        } else if (requestCode == REQUEST_JUMP) {
            //子页面要求跳转首页的tab，交给打开本页的首页处理
            if (data != null && data.getIntExtra("type", -1) >= 0) {
                // The child's own Intent is forwarded, so "type" reaches the opener unchanged;
                // with no type, or -1, this screen stays open and nothing is set.
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (requestCode == REQUEST_REFRESH || (data != null && data.getBooleanExtra("refresh", false))) {
            mWebView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the load, removes the client so no callback reaches the dying activity, destroys
        // the view and clears the field; finally makes super.onDestroy run even if any of that
        // throws.
        try {
            if (mWebView != null) {
                mWebView.stopLoading();
                mWebView.setWebViewClient(null);
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    /**
     * Opens another CommonWebActivity with these extras. A requestCode of 0 or less uses
     * startActivity, so nothing comes back: openWebWithFlag passes 0 and hears nothing, while
     * openWebWithFlagT passes 10010 and reloads on return.
     */
    private void openWebPage(String title, String url, String tab, String icon, String share,
                             String collection, String collectionId, int requestCode) {
        Intent intent = new Intent(this, CommonWebActivity.class);
        intent.putExtra("web_tile", title);
        intent.putExtra("web_url", url);
        intent.putExtra("web_share", share);
        intent.putExtra("web_collection", collection);
        intent.putExtra("web_collection_id", collectionId);
        intent.putExtra("web_icon", icon);
        // An empty or null tab leaves the "web_tab" extra out entirely.
        if (!TextUtils.isEmpty(tab)) {
            intent.putExtra("web_tab", tab);
        }
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    // JS bridge: these run on the JavaBridge thread, so anything touching views or the activity
    // goes through runOnUiThread.

    @JavascriptInterface
    @Override
    public void openWeb(final String pageTitle, final String imageLink, String step, final String extra) {
        // imageLink is used as the address and extra as the tab; REQUEST_JUMP lets a tab switch
        // asked for by the child come back through here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openWebPage(pageTitle, imageLink, extra, null, null, null, null, REQUEST_JUMP);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void openWebWithFlag(final String title, final String url, final String tab, final String icon,
                                final String share, final String collection, final String collectionId) {
        // Started without a request code, so nothing the child returns reaches this screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openWebPage(title, url, tab, icon, share, collection, collectionId, 0);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void openWebWithFlagT(final String title, final String url, final String tab, final String icon,
                                 final String share, final String collection, final String collectionId) {
        // Started under REQUEST_REFRESH, so this page reloads when the child returns RESULT_OK.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openWebPage(title, url, tab, icon, share, collection, collectionId, REQUEST_REFRESH);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void openWebFlagAndRefresh(String title, String url, String tab, String icon, String share,
                                      String collection, String collectionId) {
        // Calling openWebWithFlagT directly is enough, because it posts to the UI thread itself.
        openWebWithFlagT(title, url, tab, icon, share, collection, collectionId);
    }

    @JavascriptInterface
    @Override
    public void openWebWithRefresh(final String title, final String url, String refresh, final String tab) {
        // Like openWebWithFlagT, but the child gets no icon, share or collection extras.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openWebPage(title, url, tab, null, null, null, null, REQUEST_REFRESH);
            }
        });
    }

    /** Opens the page in a new screen and closes this one, telling the opener whether to reload. */
    @JavascriptInterface
    @Override
    public void openWebAndFinish(final String title, final String url, final String refresh) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The child is started before this screen finishes. refresh is true for "1" or any
                // case of "true", so "TRUE" gives true while "yes" or null give false; the result
                // goes to this screen's opener.
                openWebPage(title, url, null, null, null, null, null, 0);
                Intent data = new Intent();
                data.putExtra("refresh", "1".equals(refresh) || "true".equalsIgnoreCase(refresh));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** The page asks the home screen to switch tabs: this screen closes and returns the type. */
    @JavascriptInterface
    @Override
    public void jumpToService(final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An opener that is itself a CommonWebActivity started under REQUEST_JUMP forwards
                // this again, so a type of 2 climbs the chain of web screens until one reaches a
                // screen that handles it otherwise.
                Intent data = new Intent();
                data.putExtra("type", type);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void changeTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both the field and the label change; share and collect pick up the new title
                // through currentTitle.
                mTitle = title;
                mTvTitle.setText(title);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void GoBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same rule as the toolbar: step back through page history first, and close only
                // when none remains.
                onBackPressed();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void closeOrigin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No result is set, so the opener receives RESULT_CANCELED.
                finish();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void closeOriginWithMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns msg as RESULT_OK data, the same shape the REQUEST_COLLECTION branch
                // reads and toasts.
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void openSetting() {

    }

    @Override
    public void addDesktop(String pageTitle, String imageLink, String startPage, String userName, String packageName) {

    }

    @Override
    public void payWeChat(String userName) {

    }

    @Override
    public void openBusinessCard() {

    }

    @Override
    public void updateBadgeNew(int noticeNum, String route) {

    }

    @Override
    public void openAppOrSmallProgram(String appType, String urlOrName, String packName, String downloadName, String imageResource) {

    }

    @Override
    public void startLocation() {

    }

    @Override
    public void addPress(String title, String iconUrl, String url) {

    }

    @Override
    public void setBadgeByNav(String typeName, int num) {

    }

    @Override
    public void startIdScan() {

    }

    @Override
    public void startOaScan() {

    }

    @Override
    public void uploadUserName() {

    }

    @Override
    public void closeOriginForOa() {

    }

    @Override
    public void enterHomepage() {

    }

    @Override
    public void gotoLogin() {

    }

    @Override
    public void reLogin() {

    }

    @Override
    public void setBadge(int num) {

    }

    @Override
    public void openScan() {

    }
}
