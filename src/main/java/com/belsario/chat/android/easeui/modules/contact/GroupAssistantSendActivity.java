/*
 * Shows the user's group-send assistant records as a server-paged list, fetched 10 at a time with
 * pull-to-refresh and load-more. The field limit holds the current page number; refresh,
 * load-more, clear and the EventBus reload set it, and getAssistantList's callbacks read and
 * correct it. Each response appends to mList, so every path back to page 1 clears the list first.
 * mTotalSize, taken from the last response, tells onLoadMore when to stop. Row clicks open an
 * image viewer or a file screen, and recipient clicks open SendAssistantActivity with the parsed
 * recipient ids.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.belsario.chat.android.easeui.adapter.AssistantAdapter;
import com.belsario.chat.android.easeui.interfaces.AdapterViewClickListener;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.AssistantData;
import com.belsario.chat.android.easeui.model.AssistantEntity;
import com.belsario.chat.android.easeui.model.AssistantResponse;
import com.belsario.chat.android.easeui.modules.chat.model.FileEntity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.easeui.widget.imageviewer.ImageViewer;
import com.belsario.chat.android.easeui.widget.imageviewer.loader.GlideImageLoader;
import com.belsario.chat.android.model.AssistantEvent;
import com.belsario.chat.android.utils.SpTools;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @description: GroupAssistantSendActivity-群发助手
 */
public class GroupAssistantSendActivity extends EaseBaseActivity
        implements TopContactClick, OnRefreshListener, OnLoadMoreListener, AdapterViewClickListener {

    /**
     * Sent as pageSize on every list request.
     */
    private static final int page_count = 10;
    /**
     * The 1-based page number last requested; page 1 means a fresh load and any higher value means
     * load-more.
     */
    private int limit = 1;

    private SmartRefreshLayout srf_new_ass;
    private RecyclerView rv_ass_list;
    private TextView tv_clear_ass;
    private Button btn_send_assistant;
    private ImageView iv_ass_list_back;

    private AssistantAdapter mAdapter;
    private List<AssistantEntity> mList;
    /**
     * Holds totalCount from the last successful response and stays 0 until one arrives.
     */
    private int mTotalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_group_assistant_send);
        // Paired with the unregister in onDestroy; while registered, RefreshAssistant receives
        // each AssistantEvent.
        EventBus.getDefault().register(this);
        srf_new_ass = findViewById(R.id.srf_new_ass);
        rv_ass_list = findViewById(R.id.rv_ass_list);
        tv_clear_ass = findViewById(R.id.tv_clear_ass);
        btn_send_assistant = findViewById(R.id.btn_send_assistant);
        iv_ass_list_back = findViewById(R.id.iv_ass_list_back);
        float scaleSize = SpTools.getFloat(this, "appTextSize");
        // Any negative stored scale counts as unset and falls back to 1.0f.
        if (scaleSize < 0) {
            scaleSize = 1.0f;
        }
        TextView tv_title_ass = findViewById(R.id.tv_title_ass);
        tv_title_ass.setTextSize(scaleSize * 18);
        tv_clear_ass.setTextSize(scaleSize * 18);
        btn_send_assistant.setTextSize(scaleSize * 15);
        // The adapter keeps this same list, so every later change edits it in place and then
        // notifies the adapter.
        mList = new ArrayList<>();
        mAdapter = new AssistantAdapter(mList, this, this, this);
        rv_ass_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_ass_list.setAdapter(mAdapter);
        getAssistantList(limit);

        //清空
        tv_clear_ass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAssistantDialog();
            }
        });

        //新建
        btn_send_assistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupAssistantSendActivity.this, CreateGroupAssistantActivity.class);
                startActivity(intent);
            }
        });

        //返回上一级
        iv_ass_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //刷新处理
        srf_new_ass.setOnRefreshListener(this);
        srf_new_ass.setOnLoadMoreListener(this);
        // Content is disabled during a refresh because onRefresh empties the list before the new
        // page arrives.
        srf_new_ass.setDisableContentWhenRefresh(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When a record is created elsewhere, this goes back to page 1 and reloads from an emptied
     * list.
     */
    @Subscriber //监听新建功能返回刷新列表
    public void RefreshAssistant(AssistantEvent event) {
        limit = 1;
        mList.clear();
        getAssistantList(limit);
    }

    private void clearAssistantDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("群发助手");
        builder.setMessage("确定清空群发助手消息吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearAssistantList();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Posts the userId with the stored token as Authorization to the clear endpoint. Only on
     * success is the list emptied and page 1 fetched again. On error the shown rows stay as they
     * are.
     */
    private void clearAssistantList() {
        String base_url = SpTools.getString(this, UrlConstant.BASE_URL);
        String next_url = UrlConstant.CLEAR_ASSISTANT_LIST;
        String url = base_url + next_url;
        String uid = SpTools.getString(this, SpKey.USERNAME);
        OkGo.<String>post(url)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("userId", uid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            limit = 1;
                            mList.clear();
                            getAssistantList(limit);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * The parameter hides the field, so the callbacks below know which page this response answers;
     * GroupAssistantSendActivity.this.limit reaches the field itself.
     */
    private void getAssistantList(final int limit) {
        String base_url = SpTools.getString(this, UrlConstant.BASE_URL);
        String next_url = UrlConstant.SEND_ASSISTANT_LIST;
        String url = base_url + next_url;
        String uid = SpTools.getString(this, SpKey.USERNAME);
        OkGo.<String>post(url)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("userId", uid)
                .params("pageSize", page_count)
                .params("page", limit)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Ends whichever gesture started this request: load-more for pages
                            // above 1, refresh for page 1.
                            if (limit > 1) {
                                srf_new_ass.finishLoadMore();
                            } else {
                                srf_new_ass.finishRefresh(true);
                            }
                            Gson gson = new Gson();
                            // Items are appended rather than swapped in, which is why page-1
                            // callers clear mList before calling. A parse failure falls into the
                            // empty catch and adds nothing.
                            AssistantResponse mResponse = gson.fromJson(response.body(), AssistantResponse.class);
                            if (mResponse != null && mResponse.getData() != null) {
                                AssistantData data = mResponse.getData();
                                mTotalSize = data.getTotalCount();
                                List<AssistantEntity> mLists = data.getItems();
                                if (mLists != null) {
                                    mList.addAll(mLists);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The page is rolled back only if the field still equals the failed page.
                        // For example, if page 3 fails while the field is 3, it drops to 2 and the
                        // next load-more asks for 3 again; if a refresh has meanwhile reset the
                        // field to 1, it is left alone.
                        if (limit > 1) {
                            // the page was not loaded: ask for it again next time
                            if (GroupAssistantSendActivity.this.limit == limit) {
                                GroupAssistantSendActivity.this.limit--;
                            }
                            // No delay, a failed result, and noMoreData false, so load-more stays
                            // available for a retry.
                            srf_new_ass.finishLoadMore(0, false, false);
                        } else {
                            srf_new_ass.finishRefresh(false);
                        }
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Unlike the other resets, the adapter is notified at once, so the list shows empty while
        // page 1 loads.
        limit = 1;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        getAssistantList(limit);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Paging stops once the adapter holds as many items as the server's total. For example,
        // with totalCount 23, 20 items shown and limit 2, page 3 is requested; after it arrives
        // with 3 items the count is 23 and the next pull reports no more data.
        if (mTotalSize == mAdapter.getItemCount()) {
            srf_new_ass.finishLoadMoreWithNoMoreData();
        } else {
            getAssistantList(++limit);
        }
    }

    @Override
    public void onTopItemClick(int position) {
        /**
         * 列表预览图片或文件点击
         *
         */
        try {
            // The record's format picks the action. For "4", its content JSON is parsed as a
            // FileEntity and that one URL opens in the image viewer at index 0. For "5", the same
            // parse feeds fileUrl and fileName to a screen found by class name. Other formats do
            // nothing, and any exception is swallowed.
            AssistantEntity mEntity = mList.get(position);
            String content = mEntity.getFormat();
            Gson gson = new Gson();
            if ("4".equals(content)) {
                FileEntity mfileEntity = gson.fromJson(mEntity.getContent(), FileEntity.class);
                List<String> images = new ArrayList<>();
                images.add(mfileEntity.getFileUrl());
                ImageViewer.load(images)                                     // 数据源，图片路径的list
                        .imageLoader(new GlideImageLoader())           // 加载方式，Glide加载方式
                        .selection(0)           // 开始播放时选中第几张图片
                        .start(this);                                        // 传入context
            } else if ("5".equals(content)) {
                FileEntity mfileEntity = gson.fromJson(mEntity.getContent(), FileEntity.class);
                Class pdf_class = null;
                try {
                    // The target activity is looked up by name at run time, so this module needs
                    // no compile-time reference to it.
                    pdf_class = Class.forName("com.belsario.newszys.mvp.ui.activity.TbsFileOpenActivity");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, pdf_class);
                intent.putExtra("fileUrl", mfileEntity.getFileUrl());
                intent.putExtra("fileName", mfileEntity.getFileName());
                startActivity(intent);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemViewClick(View view, int position) {
        /**
         * 列表收件人
         *
         */
        try {
            // receiverIds holds a JSON array of strings, for example ["a","b"] becomes a two-item
            // list. The TypeToken is needed because List<String> loses its element type at run
            // time. receiverNames is passed on as the raw string.
            AssistantEntity mEntity = mList.get(position);
            String ids = mEntity.getReceiverIds();
            String names = mEntity.getReceiverNames();
            Gson gson = new Gson();
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            List<String> arrays = gson.fromJson(ids, listType);
            Intent intent = new Intent(this, SendAssistantActivity.class);
            intent.putExtra("selectedList", (Serializable) arrays);
            intent.putExtra("selectedName", names);
            startActivity(intent);
        } catch (Exception e) {

        }
    }
}
