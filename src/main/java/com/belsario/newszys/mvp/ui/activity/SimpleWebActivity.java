/*
 * Shows a web page in an X5WebView under a toolbar title. onCreate reads the title and URL from
 * the launching Intent, wires two close controls to finish(), sets up the web settings and then
 * loads the URL.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tencent.smtt.sdk.WebSettings;
import com.belsario.newszys.utils.widget.X5WebView;

public class SimpleWebActivity extends AppCompatActivity {
    private X5WebView mWebView;
    private TextView mTvWebView;
    private Toolbar mToolbar;
    private FrameLayout mRightClose;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.belsario.newszys.R.layout.activity_simple_web);
        //获取传递过来的标题和url
        String mName = getIntent().getStringExtra("web_tile");
        String mUrl = getIntent().getStringExtra("web_url");
        mWebView =  findViewById(com.belsario.newszys.R.id.simple_webview);
        mTvWebView =findViewById(com.belsario.newszys.R.id.tv_simple_title);
        mRightClose = (FrameLayout) findViewById(com.belsario.newszys.R.id.fl_right_container);
        // The right-hand container and the toolbar navigation icon both just finish the activity,
        // so either one returns to the caller.
        mRightClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar=findViewById(com.belsario.newszys.R.id.simple_web_toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvWebView.setText(mName);
        WebSettings webSettings = mWebView.getSettings();
        //设置自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript and zoom are switched on before loadUrl, so the first page load already uses
        // these settings.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        mWebView.loadUrl(mUrl);

    }

}
