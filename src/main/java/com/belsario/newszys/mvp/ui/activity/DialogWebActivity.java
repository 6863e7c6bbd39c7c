/*
 * Shows a small embedded X5 web page that binds a collection item passed in through the intent
 * extras collectionId, collectionTitle, collectionTime and collectionUrl. initData builds and
 * sizes the web view, initSetting configures it and initWeb attaches the clients and loads the
 * bind page, in that order so settings are in place before the first load. When a page finishes,
 * the four extras are handed to the page through a delayed JavaScript call to setCollection. The
 * page can close the activity through the android bridge, optionally passing a message back to the
 * caller as the result, and onDestroy tears the web view down.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.vondear.rxtool.RxDeviceTool;
import com.vondear.rxtool.RxSPTool;
import com.belsario.newszys.R;
import com.belsario.newszys.utils.imp.WebWithAndroidInterface;
import com.belsario.newszys.utils.widget.X5WebView;

import java.io.File;

public class DialogWebActivity extends BaseActivity implements WebWithAndroidInterface {

  /**
   * Created in initData and set to null in onDestroy; the delayed JavaScript call checks for that
   * null before using it.
   */
  private X5WebView mWebView;
  private FrameLayout mContainer;
  private ProgressBar mWebProgressBar;
  private String mUrl;
  /**
   * Intent extras, any of which may be null; they are read only when building the setCollection
   * call.
   */
  private String collectionId;
  private String collectionTitle;
  private String collectionTime;
  private String collectionUrl;

  @Override
  public int initView(Bundle savedInstanceState) {
    return R.layout.activity_dialog_web;
  }

  @Override
  public void setupActivityComponent(AppComponent appComponent) {

  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // getStringExtra returns null for a missing extra, and the values are stored without checks.
    collectionId = getIntent().getStringExtra("collectionId");
    collectionTitle = getIntent().getStringExtra("collectionTitle");
    collectionTime = getIntent().getStringExtra("collectionTime");
    collectionUrl = getIntent().getStringExtra("collectionUrl");
    mContainer = (FrameLayout) findViewById(R.id.dialog_web_container);
    if (mWebView == null) {
      mWebView = new X5WebView(this);
    }
    mWebProgressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
    findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DialogWebActivity.this.finish();
      }
    });
    mWebProgressBar.setMax(100);
    // Integer division runs before the multiplication: a 1080-pixel-wide screen gives 1080 / 3 =
    // 360, then 720 pixels; a 1920-pixel-tall screen gives 480 pixels.
    int width = RxDeviceTool.getScreenWidth(this) / 3 * 2;
    int height = RxDeviceTool.getScreenHeight(this) / 4;
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
    mWebView.setLayoutParams(params);
    mContainer.addView(mWebView);
    // Settings go first because initWeb ends by loading the URL.
    initSetting();
    initWeb();

  }

  /**
   * 转义字符串，使其可安全放入单引号包裹的JS字符串中
   */
  private static String escapeJs(String value) {
    // A null value comes back as null, which the caller's string concatenation turns into the text
    // null inside the quotes.
    if (value == null) {
      return null;
    }
    // Backslashes are doubled first; doing it later would double the backslashes just added for
    // quotes and line breaks. Example: it's becomes it\'s, and a line break becomes the two
    // characters \n.
    return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
  }

  private void initWeb() {
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress runs from 0 to 100, matching the bar maximum set in initData; at 100 the bar
        // hides, and any lower value shows it and moves it.
        if (newProgress == mWebProgressBar.getMax()) {
          mWebProgressBar.setVisibility(View.GONE);
        } else {
          mWebProgressBar.setVisibility(View.VISIBLE);
          mWebProgressBar.setProgress(newProgress);
        }
      }
    });
    // Pages reach this activity under the name android; of the interface methods here, only
    // closeOriginWithMsg and closeOrigin carry @JavascriptInterface.
    mWebView.addJavascriptInterface(this, "android");
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // tel: links go to whatever app handles ACTION_VIEW; every other URL is loaded in this
        // same web view, and returning true keeps the default handling from running.
        if (url.startsWith("tel:")) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivity(intent);
          return true;
        }
        view.loadUrl(url);
        return true;
      }

      @Override
      public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        // The handler is cancelled after the default behaviour runs, so a page with a certificate
        // error does not load.
        sslErrorHandler.cancel();
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // initSetting turns automatic image loading off, so images start only once the first page
        // has finished; after this the setting stays on for later pages.
        if (!view.getSettings().getLoadsImagesAutomatically()) {
          view.getSettings().setLoadsImagesAutomatically(true);
        }
        // Each value is wrapped in single quotes, e.g. setCollection('12','Title','time','url').
        // Every finished page load schedules this call 2000 ms later, and it is skipped if
        // onDestroy has already cleared mWebView.
        String tt = "javascript:setCollection(" + "'" + escapeJs(collectionId) + "'" + "," + "'" + escapeJs(collectionTitle) + "'" + "," + "'" + escapeJs(collectionTime) + "'" + "," + "'" + escapeJs(collectionUrl) + "'" + ")";
        mWebView.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (mWebView != null) {
              mWebView.loadUrl(tt);
            }
          }
        }, 2000);
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle bundle) {
        return super.shouldInterceptRequest(view, request, bundle);
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
      }
    });

    // The useCustomMh flag picks /mobile/collect/bind over /collect/bind; either path is appended
    // to the stored otherPageUrl base.
    if (RxSPTool.getBoolean(this, "useCustomMh")) {
      mUrl = RxSPTool.getString(this, "otherPageUrl") + "/mobile/collect/bind";
    } else {
      mUrl = RxSPTool.getString(this, "otherPageUrl") + "/collect/bind";
    }

    mWebView.loadUrl(mUrl);
  }

  private void initSetting() {
    WebSettings webSettings = mWebView.getSettings();
    webSettings.supportMultipleWindows();
    webSettings.setAllowFileAccess(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setPluginsEnabled(true);
    String userAgent = webSettings.getUserAgentString();
    // The suffix is added to the web view's default user agent instead of replacing it.
    webSettings.setUserAgentString(userAgent + ";belsario");
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(false);//隐藏缩放控件
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    webSettings.supportMultipleWindows();
    // Turned off here and back on in onPageFinished once a page is complete.
    webSettings.setLoadsImagesAutomatically(false);
    webSettings.setDomStorageEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setAppCacheEnabled(true);
    webSettings.setCacheMode(0);
    webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
    // The application cache lives in a zfwebCache folder under the app's external cache directory.
    webSettings.setAppCachePath(this.getExternalCacheDir().getAbsolutePath() + File.separator + "zfwebCache");

    // createInstance sets up the instance that getInstance returns, so these two calls must keep
    // this order.
    CookieSyncManager.createInstance(this);
    CookieSyncManager.getInstance().sync();
  }

  @Override
  protected void onDestroy() {
    try {
      if (mWebView != null) {
        // The view is detached from its container before it is destroyed.
        ViewParent parent = mWebView.getParent();
        if (parent != null) {
          ((ViewGroup) parent).removeView(mWebView);
        }
        mWebView.stopLoading();
        // JavaScript is switched off and the client removed, so the page can no longer run scripts
        // or reach the client while the view is being destroyed.
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearHistory();
        mWebView.clearView();
        mWebView.setWebViewClient(null);
        mWebView.removeAllViewsInLayout();
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      // The finally block runs even when teardown throws, so the base activity's onDestroy is
      // never skipped.
      super.onDestroy();
    }
  }


  @JavascriptInterface
  @Override
  public void closeOriginWithMsg(String msg) {
    // The caller receives RESULT_OK with the page's text under the msg extra; a null msg is passed
    // on unchanged.
    Intent intent = new Intent();
    intent.putExtra("msg", msg);
    setResult(RESULT_OK, intent);
    finish();
  }

  @JavascriptInterface
  @Override
  public void closeOrigin() {
    // Closes without setting a result.
    finish();
  }

  /**
   * This and the remaining interface methods have empty bodies, so calls to them have no effect in
   * this activity.
   */
  @Override
  public void openWeb(String url, String isHeader, String isNeedLogin, String userType) {

  }

  @Override
  public void openSetting() {

  }

  @Override
  public void openWebWithFlag(String url, String ostype, String isheader, String azf, String istoken, String isNeedLogin, String isLocation) {

  }

  @Override
  public void openWebWithFlagT(String type, String ostype, String isheader, String azf, String istoken, String isNeedLogin, String isLocation) {

  }

  @Override
  public void addDesktop(String appId, String appName, String ostype, String isheader, String isrefresh) {

  }

  @Override
  public void payWeChat(String url) {

  }

  @Override
  public void openBusinessCard() {

  }

  @Override
  public void openWebWithRefresh(String openUrl, String ostype, String isheader, String azf) {

  }

  @Override
  public void openWebAndFinish(String openUrl, String ostype, String azf) {

  }

  @Override
  public void updateBadgeNew(int taskId, String _url) {

  }

  @Override
  public void changeTitle(String title) {

  }

  @Override
  public void openWebFlagAndRefresh(String _url, String ostype, String isheader, String azf, String title, String isNeedLogin, String islocation) {

  }

  @Override
  public void jumpToService(int type) {

  }

  @Override
  public void openAppOrSmallProgram(String type, String id, String androidPage, String url, String appid) {

  }

  @Override
  public void startLocation() {

  }

  @Override
  public void GoBack() {

  }

  @Override
  public void addPress(String params, String msg, String position) {

  }

  @Override
  public void setBadgeByNav(String navId, int badge) {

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
  public void setBadge(int count) {

  }

  @Override
  public void openScan() {

  }

}
