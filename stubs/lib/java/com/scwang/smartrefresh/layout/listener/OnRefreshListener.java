// Stand-in for SmartRefreshLayout 1.x (not served by any registry): only the members this app calls. Self-contained: the served 2.x kernel is built on the Android Support Library (android.support.v4/v7/design), which is not on the classpath.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
