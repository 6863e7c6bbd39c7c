package com.belsario.newszys.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Pull-to-refresh container around the web page of WebFragment: pulling down while the page is
 * scrolled to its top reloads it, and the page's load end calls finishRefresh().
 * Loading more is off; a web page has no "next page" to pull up for.
 */
public class WebViewRefresh extends SmartRefreshLayout {

    public WebViewRefresh(Context context) {
        this(context, null);
    }

    public WebViewRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any load-more setting given in the layout XML.
        setEnableLoadMore(false);
    }
}
