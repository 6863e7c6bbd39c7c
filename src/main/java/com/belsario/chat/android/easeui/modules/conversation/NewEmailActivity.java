/*
 * Lists the user's email notices in pages and opens each one in a web page. onCreate binds the
 * views, scales the "all email" label, attaches an adapter over mList and requests page 1 before
 * registering the refresh and load-more listeners. getEmailList posts the page number held in
 * limit with a fixed page size, appends each page's items to mList, and records the total count
 * and a "more" URL from the response. Refresh resets limit and clears the list, while load-more
 * compares the total count with the rows shown to decide whether to fetch the next page. The web
 * viewer class is looked up by name at run time.
 */
package com.belsario.chat.android.easeui.modules.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.easeui.adapter.NewEmailAdapter;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.EmailEntity;
import com.belsario.chat.android.easeui.model.EmailList;
import com.belsario.chat.android.easeui.model.EmailResponse;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.List;

public class NewEmailActivity extends EaseBaseActivity implements OnRefreshListener, OnLoadMoreListener, TopContactClick {
    private SmartRefreshLayout srf_new_email;
    private RecyclerView rv_new_email;
    private ImageView iv_new_email_back;
    private TextView tv_all_email, tv_no_data;
    /**
     * One-based number of the page most recently requested: onRefresh sets it to 1, onLoadMore
     * raises it, and a failed later page lowers it again.
     */
    private int limit = 1;

    /**
     * Sent as pageSize with every request.
     */
    public static final int page_count = 10;
    /**
     * The server's totalCount string from the last good response; it is null until one arrives and
     * is compared as text with the adapter's row count.
     */
    private String mTotalSize;
    private NewEmailAdapter mAdapter;
    private List<EmailEntity> mList;
    /**
     * Target of the "all email" label, replaced on each response; the stored school prefix is used
     * instead when this is null or empty.
     */
    private String mMobileMoreUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_new_email);
        srf_new_email = findViewById(R.id.srf_new_email);
        rv_new_email = findViewById(R.id.rv_new_email);
        tv_all_email = findViewById(R.id.tv_all_email);
        // A negative stored factor becomes 1, giving a 14sp label; a factor of 1.5 gives 21sp.
        float appTextSize = SpTools.getFloat(NewEmailActivity.this, "appTextSize");
        if (appTextSize < 0) {
            appTextSize = 1f;
        }
        tv_all_email.setTextSize(14 * appTextSize);
        tv_no_data = findViewById(R.id.tv_no_data);
        iv_new_email_back = findViewById(R.id.iv_new_email_back);
        initListener();
        mList = new ArrayList<>();
        mAdapter = new NewEmailAdapter(mList, this, this);
        rv_new_email.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_new_email.setAdapter(mAdapter);
        getEmailList();
        srf_new_email.setOnRefreshListener(this);
        srf_new_email.setOnLoadMoreListener(this);
        srf_new_email.setDisableContentWhenRefresh(true);
    }

    private void initListener() {
        iv_new_email_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_all_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String schoolUrl = SpTools.getString(NewEmailActivity.this, SpKey.schoolPreUrl);
                Class<?> cls = null;
                try {
                    cls = Class.forName("com.belsario.newszys.mvp.ui.activity.CommonWebActivity");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(NewEmailActivity.this, cls);
                intent.putExtra("web_tile", "邮件");
                // The fallback page is the stored school prefix plus /message/emailList.
                String defaultUrl = schoolUrl + "/message/emailList";
                intent.putExtra("web_url", mMobileMoreUrl == null || mMobileMoreUrl.isEmpty() ? defaultUrl : mMobileMoreUrl);
                startActivity(intent);

            }
        });
    }

    private void getEmailList() {
        OkGo.<String>post(SpTools.getString(NewEmailActivity.this, UrlConstant.BASE_URL) + UrlConstant.GET_EMAIL_LIST)
                .tag(this)
                .headers("Authorization", SpTools.getString(NewEmailActivity.this, SpKey.TOKEN))
                .params("userId", SpTools.getString(NewEmailActivity.this, SpKey.USERNAME))
                .params("page", String.valueOf(limit))
                .params("pageSize", String.valueOf(page_count))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A limit above 1 means this response answers a load-more, so the footer
                        // stops; otherwise the pull-to-refresh header stops.
                        if (limit > 1) {
                            srf_new_email.finishLoadMore();
                        } else {
                            srf_new_email.finishRefresh(true);
                        }

                        Gson gson = new Gson();
                        try {
                            EmailResponse emailResponse = gson.fromJson(response.body(), EmailResponse.class);
                            if (emailResponse != null) {
                                if (emailResponse.getData() != null) {
                                    EmailList data = emailResponse.getData();
                                    mTotalSize = data.getTotalCount();
                                    // This is decided before addAll, so the empty label shows only
                                    // when no earlier page added rows and this page brought none.
                                    tv_no_data.setVisibility(mList.isEmpty() && (data.getItems() == null || data.getItems().isEmpty()) ? View.VISIBLE : View.GONE);
                                    mMobileMoreUrl = data.getMobileMoreUrl();
                                    List<EmailEntity> currentPageEmail = data.getItems();
                                    // Pages are appended in arrival order; only onRefresh clears
                                    // the list.
                                    mList.addAll(currentPageEmail);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (limit > 1) {
                            // the page was not loaded: ask for it again next time
                            limit--;
                            srf_new_email.finishLoadMore();
                        } else {
                            // A failed first page ends the refresh as unsuccessful and leaves
                            // limit at 1.
                            srf_new_email.finishRefresh(false);
                        }
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        limit = 1;
        // Clearing before the request lets the empty-state check in onSuccess see an empty list.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        getEmailList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (mTotalSize == null) {
            // no page has arrived yet: load the first one
            srf_new_email.finishLoadMore();
            onRefresh(refreshLayout);
        } else if (mTotalSize.equals(String.valueOf(mAdapter.getItemCount()))) {
            srf_new_email.finishLoadMoreWithNoMoreData();
        } else {
            limit++;
            getEmailList();
        }
    }

    @Override
    public void onTopItemClick(int position) {
        if (mList != null && mList.size() > 0) {
            // The clicked entry's contentType is set to "0" and the list is redrawn before the
            // page opens.
            mList.get(position).setContentType("0");
            mAdapter.notifyDataSetChanged();
            String content = mList.get(position).getContent();
            Gson gson = new Gson();
            // The item's content is JSON for a different EmailEntity class that carries the target
            // URL and zt, which becomes the page title.
            com.belsario.chat.android.easeui.modules.conversation.model.EmailEntity data = gson.fromJson(content, com.belsario.chat.android.easeui.modules.conversation.model.EmailEntity.class);
            String emailListUrl = data.getEmailListUrl();
            String zt = data.getZt();
            Class<?> cls = null;
            try {
                cls = Class.forName("com.belsario.newszys.mvp.ui.activity.CommonWebActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, cls);
            intent.putExtra("web_tile", zt);
            intent.putExtra("web_url", emailListUrl);
            startActivity(intent);
        }
    }
}
