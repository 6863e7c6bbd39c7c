/*
 * Pages through the visits to the user's card. onCreate sets up a load-more-only
 * SmartRefreshLayout and a list whose adapter shares mList, then asks for page 1. Each load-more
 * raises mPage and asks again. Each reply appends its items, shows the empty text while mList is
 * empty, and tells the layout whether more pages may follow. A failed request steps mPage back, so
 * the same page is asked for next time. Tapping a row opens that visitor's card, keyed by the
 * row's fwz value.
 */
package com.belsario.chat.android.easeui.modules.digital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.easeui.adapter.VisitUserAdapter;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.DigitalHistoryEntity;
import com.belsario.chat.android.easeui.model.DigitalHistoryResponse;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;
import com.belsario.newszys.utils.AESEncrypt;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园名片-我的访客: who visited the user's card, newest first, PAGE_SIZE at a time. Tapping a
 * visitor opens that visitor's card.
 */
public class DigitalMyVisitActivity extends EaseBaseActivity implements TopContactClick, OnLoadMoreListener {

    /**
     * Sent as pageSize, and also compared with each reply's length to find the last page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The adapter reads this list directly. It is only ever appended to, so a position passed to
     * onTopItemClick indexes into it.
     */
    private final List<DigitalHistoryEntity> mList = new ArrayList<>();
    private VisitUserAdapter mAdapter;
    private SmartRefreshLayout srl_my_visit;
    private TextView tv_no_visit;
    /**
     * The 1-based number of the page last requested.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_digital_my_visit);
        findViewById(R.id.iv_my_visit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_no_visit = findViewById(R.id.tv_no_visit);
        srl_my_visit = findViewById(R.id.srl_my_visit);
        // Pull-to-refresh is off and only load-more is used, so the list is never reloaded from
        // page 1 while the screen is open.
        srl_my_visit.setEnableRefresh(false);
        srl_my_visit.setOnLoadMoreListener(this);
        RecyclerView rv = findViewById(R.id.rv_my_visit);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The activity is passed both as the context and as the row click listener.
        mAdapter = new VisitUserAdapter(mList, this, this);
        rv.setAdapter(mAdapter);
        getVisitHistory();
    }

    private void getVisitHistory() {
        String yhm;
        try {
            yhm = AESEncrypt.getInstance().encrypt(SpTools.getString(this, SpKey.USERNAME));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        OkGo.<String>get(SpTools.getString(this, UrlConstant.DIGITAL_KEY) + UrlConstant.DIGITAL_VISIT_History)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("yhm", yhm)
                .params("pageSize", String.valueOf(PAGE_SIZE))
                .params("pageNum", String.valueOf(mPage))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        List<DigitalHistoryEntity> items = null;
                        try {
                            DigitalHistoryResponse history = new Gson().fromJson(response.body(), DigitalHistoryResponse.class);
                            // Items are taken only when error_code is 0 and data is present. A
                            // body that fails to parse leaves items null.
                            if (history.getError_code() == 0 && history.getData() != null) {
                                items = history.getData().getItems();
                            }
                        } catch (Exception ignored) {
                        }
                        if (items != null) {
                            // Pages are appended rather than replacing the list, so they build up
                            // in the order they were requested.
                            mList.addAll(items);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Checked after every successful reply, so the empty text also appears
                        // when the first page fails to parse.
                        tv_no_visit.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                        // A short page is the last one.
                        if (items == null || items.size() < PAGE_SIZE) {
                            // For example, with 45 visits the pages hold 20, 20 and 5, and the
                            // third reply (5 < 20) stops load-more. With exactly 40 visits, a
                            // third, empty page is requested before loading stops. A null items
                            // list stops loading as well.
                            srl_my_visit.finishLoadMoreWithNoMoreData();
                        } else {
                            srl_my_visit.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The page is asked for again on the next load-more.
                        if (mPage > 1) {
                            // This undoes the raise made in onLoadMore. Page 1 is left as it is,
                            // because the first request from onCreate never raised it.
                            mPage--;
                        }
                        // Ends the loading indicator without marking the list as finished, so the
                        // next load-more can try the same page again.
                        srl_my_visit.finishLoadMore();
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before the request is sent; onError lowers it again if the request
        // fails.
        mPage++;
        getVisitHistory();
    }

    @Override
    public void onTopItemClick(int position) {
        Intent intent = new Intent(this, DigitalVisitDetailActivity.class);
        // The tapped visitor's fwz is passed as visitId to the detail screen.
        intent.putExtra("visitId", mList.get(position).getFwz());
        startActivity(intent);
    }
}
