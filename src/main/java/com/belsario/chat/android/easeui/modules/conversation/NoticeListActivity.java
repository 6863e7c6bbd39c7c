/*
 * Lists the user's flow notices page by page and keeps their read flags in step with the server.
 * getFlowList fetches page mPage through the post helper, which adds the base URL, token header
 * and userId. Page 1 replaces mList and later pages append, with the refresh layout's pull-down
 * and load-more gestures driving mPage. Read state lives in each entry's sfyd field ("1" means
 * read). The item tap sets it locally before its request is answered, while read-all sets it only
 * after success.
 */
package com.belsario.chat.android.easeui.modules.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.easeui.adapter.EmailNoticeAdapter;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.FlowContentEntity;
import com.belsario.chat.android.easeui.model.FlowEntity;
import com.belsario.chat.android.easeui.model.FlowResponse;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;
import com.belsario.newszys.mvp.ui.activity.CommonWebActivity;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知: the school's flow notices (getFlowList, paged), opened from the conversation list's notice
 * entry. Tapping one marks it read (oneKeyReadFlow) and opens its page in the common web screen;
 * "全部已读" marks all read (readAllFlow).
 */
public class NoticeListActivity extends EaseBaseActivity implements TopContactClick, OnRefreshListener, OnLoadMoreListener {

    /**
     * Each page request asks for this many notices.
     */
    private static final int PAGE_SIZE = 10;

    private SmartRefreshLayout mRefreshLayout;
    private TextView mTvNoData;
    private EmailNoticeAdapter mAdapter;
    private final List<FlowEntity> mList = new ArrayList<>();
    /**
     * The 1-based number of the page last requested; a failed later page steps it back.
     */
    private int mPage = 1;
    /**
     * The server's total from the last answer; it is 0 until one arrives, so a load-more before
     * the first answer finds nothing more.
     */
    private int mTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        mRefreshLayout = findViewById(R.id.srf_notice);
        mTvNoData = findViewById(R.id.tv_notice_no_data);
        RecyclerView recyclerView = findViewById(R.id.rv_notice);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new EmailNoticeAdapter(mList, this, this);
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.iv_notice_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_notice_read_all).setOnClickListener(v -> readAll());
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        getFlowList();
    }

    private PostRequest<String> post(String path) {
        return OkGo.<String>post(SpTools.getString(this, UrlConstant.BASE_URL) + path)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("userId", SpTools.getString(this, SpKey.USERNAME));
    }

    private void getFlowList() {
        // Captured so the callbacks act on the page this request asked for, even if mPage has
        // moved on by the time the answer comes.
        final int page = mPage;
        post(UrlConstant.GET_FLOW_LIST)
                .params("page", String.valueOf(page))
                .params("pageSize", String.valueOf(PAGE_SIZE))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Ends whichever gesture started the request before any result checks, so
                        // the spinner stops on every outcome.
                        finishLoading(page);
                        FlowResponse res = new Gson().fromJson(response.body(), FlowResponse.class);
                        if (res == null || res.getData() == null) {
                            // Rolls mPage back only while no newer request has changed it. A
                            // failed page 3 leaves mPage at 2, so the next load-more asks for 3
                            // again; if a refresh reset it to 1 meanwhile, it stays at 1.
                            if (page > 1 && mPage == page) {
                                mPage = page - 1;
                            }
                            return;
                        }
                        // Page 1 is a refresh, so it replaces the rows instead of appending.
                        if (page == 1) {
                            mList.clear();
                        }
                        mTotal = res.getData().getTotalCount();
                        mList.addAll(res.getData().getItems());
                        mAdapter.notifyDataSetChanged();
                        mTvNoData.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                        // With mTotal 23 and pages of 10, pages 1 and 2 leave 20 rows and
                        // load-more stays on; page 3 brings 23 and turns it off.
                        mRefreshLayout.setNoMoreData(mList.size() >= mTotal);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        finishLoading(page);
                        if (page > 1 && mPage == page) {
                            mPage = page - 1;
                        }
                        Toast.makeText(NoticeListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void finishLoading(int page) {
        // Page 2 and beyond come from load-more; page 1 comes from a pull-down or the first load.
        if (page > 1) {
            mRefreshLayout.finishLoadMore();
        } else {
            mRefreshLayout.finishRefresh(true);
        }
    }

    /**
     * Marks every notice read on the server, and locally only after success; rows loaded later
     * come with the server's flags.
     */
    private void readAll() {
        post(UrlConstant.ONE_KEY_READ_NOTICE).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                for (FlowEntity flow : mList) {
                    flow.setSfyd("1");
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(NoticeListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onTopItemClick(int position) {
        FlowEntity flow = mList.get(position);
        // An unread notice turns read on screen at once; the request that records it is sent
        // without waiting, and its answer is not used.
        if (!"1".equals(flow.getSfyd())) {
            flow.setSfyd("1");
            mAdapter.notifyDataSetChanged();
            post(UrlConstant.GET_FLOW_READ).params("id", flow.getId()).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                }
            });
        }
        // The notice's content field is itself JSON holding the title and URL of its page.
        FlowContentEntity content = new Gson().fromJson(flow.getContent(), FlowContentEntity.class);
        // A notice without a URL is only marked read, and nothing opens.
        if (content != null && content.getUrl() != null && !content.getUrl().isEmpty()) {
            Intent intent = new Intent(this, CommonWebActivity.class);
            intent.putExtra("web_tile", content.getTitle());
            intent.putExtra("web_url", content.getUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh restarts from page 1, whose answer clears the list before adding.
        mPage = 1;
        getFlowList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Guards the same limit as setNoMoreData, so no page beyond the total is requested.
        if (mList.size() >= mTotal) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mPage++;
            getFlowList();
        }
    }
}
