/*
 * Shows server-side search results over one chat's message history in a paged list, and opens the
 * chat at a tapped result. Arguments read in onCreateView fix the keyword, result type and chat,
 * and onViewCreated builds the list and runs the first keyword search. Callers then change the
 * keyword or the time and sender filters through setNewKey, setSearchTime, setSearchSenders and
 * clearSendersAndTime, and each runs a fresh first-page search. A successful first page replaces
 * the shared result list and switches between the list and the empty-results text. Load-more
 * appends the next page using the dateTime cursor saved from the previous response, and stays
 * enabled until the collected count equals the server total. The chat key and chat type pick the
 * endpoint: a key containing FILE_SEND_ASSISTANT, then type "3" or type "4".
 */
package com.belsario.chat.android.easeui.modules.conversation;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.belsario.chat.android.easeui.adapter.SearchLocalResultAdapter;
import com.belsario.chat.android.easeui.interfaces.OnItemClickListener;
import com.belsario.chat.android.easeui.model.SearchHistoryResponse;
import com.belsario.chat.android.easeui.ui.base.EaseBaseFragment;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;
import com.belsario.newszys.mvp.ui.fragment.ChatListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own item-click, refresh and load-more listener. It registers itself with the
 * adapter and the refresh layout in initView, so the callbacks at the end of the class receive
 * those events.
 */
public class NewSearchLocalFragment extends EaseBaseFragment implements OnItemClickListener, OnRefreshListener, OnLoadMoreListener {
    private RecyclerView mRvSearchLocal;
    private TextView mTvNoData;
    /**
     * Search keyword, sent as "search" on every request and handed to the adapter through setKey
     * after each response. It is null when the "key" argument is absent, and "" after clearKey.
     */
    private String mKey;
    /**
     * Chat identifier from the arguments. It is sent as "chatKey", or as "groupId" for chat type
     * "4", and is tested for the substring FILE_SEND_ASSISTANT to choose the file endpoint before
     * the chat type is looked at.
     */
    private String mChatKey;
    /**
     * Chat type string from the arguments. Outside the file-assistant case only "3" and "4" lead
     * to a request; any other value, null included, sends nothing.
     */
    private String mChatType;
    /**
     * Sender filter, set by setSearchSenders and reset to "" by clearSendersAndTime. Filtered and
     * load-more requests send it, but the plain keyword search does not.
     */
    private String mSenders;
    /**
     * Lower time bound, sent as "startDatetime". It is set and cleared the same way as mSenders.
     */
    private String mStartTime;
    /**
     * Upper time bound. Filtered searches send it under the "dateTime" key, the same key load-more
     * uses for its paging cursor.
     */
    private String mEndTime;
    /**
     * Result type from the arguments, 0 when absent. Every request maps it to "searchType": 0
     * gives "", 1 gives "2", 2 gives "3", and any other value gives "4", so for example mType 5
     * sends "4".
     */
    private int mType;
    /**
     * Adapter built in initView over mQueryList, with this fragment as its click listener.
     */
    private SearchLocalResultAdapter mAdapter;
    /**
     * The list on screen. It is created only in initArguments, and only when arguments exist.
     * First-page responses clear and refill it, load-more responses append to it, and onItemClick
     * reads it by position.
     */
    private List<Message> mQueryList;
    /**
     * Paging cursor: the dateTime from the latest successful response of any search kind.
     * getMoreSearchHistory sends it to fetch the page after it, and a new first-page search
     * overwrites it, so paging continues from the newest search.
     */
    private String dateTime;
    /**
     * Refresh layout around the list. Its load-more switch is set after each response, and its
     * load-more gesture drives getMoreSearchHistory.
     */
    private SmartRefreshLayout srf_history;
    private List<Message> mTotalMessages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read before inflation, so mChatKey, mChatType and mQueryList are ready
        // when onViewCreated builds the adapter and sends the first search.
        initArguments();
        return inflater.inflate(getLayoutId(), null);
    }

    /**
     * Replaces the keyword and runs the plain search. That request leaves out the time and sender
     * filters, but their fields keep their values for later filtered or load-more requests.
     */
    public void setNewKey(String key) {
        mKey = key;
        getSearchHistory();
    }

    /**
     * 设置时间
     */
    public void setSearchTime(String startTime, String endTime) {
        // Both bounds are stored before the filtered search runs, so the request carries them
        // together with the current keyword and senders.
        mStartTime = startTime;
        mEndTime = endTime;
        getTimeOrSendersSearchHistory();
    }

    /**
     * 设置发件人
     */
    public void setSearchSenders(String sendersLogin) {
        // Stored before the filtered search, so the request combines it with the current keyword
        // and any time bounds set earlier.
        mSenders = sendersLogin;
        getTimeOrSendersSearchHistory();
    }

    /**
     * 清除发件人和时间
     */
    public void clearSendersAndTime() {
        // The filters are reset to empty strings. The plain search that follows does not send
        // them, but later load-more requests send these empty values.
        mStartTime = "";
        mEndTime = "";
        mSenders = "";
        getSearchHistory();
    }

    /**
     * Empties the keyword and the shown list without sending a request. A plain keyword search
     * still in flight is dropped when it arrives, because its captured key no longer equals "".
     */
    public void clearKey() {
        mKey = "";
        mQueryList.clear();
        // The adapter is notified after the clear so the rows disappear. The visibility of the
        // list and of the no-data text is left as it was.
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Reads the four arguments. With no arguments bundle nothing is set, and mQueryList stays
     * null.
     */
    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing string key gives null. mChatKey is null-checked before use, and mChatType
            // is compared as "3".equals(...), so null matches neither branch.
            mKey = arguments.getString("key");
            // getInt returns 0 for a missing "type", which sends searchType "".
            mType = arguments.getInt("type");
            mChatKey = arguments.getString("chatKey");
            mChatType = arguments.getString("chatType");
            mQueryList = new ArrayList<>();
        }
    }


    /**
     * Layout holding the refresh layout, the results list and the no-data text that initView looks
     * up by id.
     */
    private int getLayoutId() {
        return R.layout.fragment_search_local;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs after super.onViewCreated, once the fragment's view exists. It looks up
        // the child views and starts the first search, whose callback writes to them.
        initView();
        initListener();
    }


    private void initView() {
        srf_history = (SmartRefreshLayout) findViewById(R.id.srf_history);
        mTvNoData = (TextView) findViewById(R.id.tv_no_local_search);
        mRvSearchLocal = (RecyclerView) findViewById(R.id.rv_search_local);
        // Vertical and not reversed, so results show in the order the server returns them, and
        // load-more pages are appended at the bottom.
        mRvSearchLocal.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives mQueryList, the list every response callback changes before calling
        // notifyDataSetChanged, together with this fragment as item-click listener.
        mAdapter = new SearchLocalResultAdapter(mQueryList, getContext(), this);
        mRvSearchLocal.setAdapter(mAdapter);
        // The first search is the plain keyword search. It is sent before the refresh and
        // load-more listeners are attached.
        getSearchHistory();
        srf_history.setOnRefreshListener(this);
        srf_history.setOnLoadMoreListener(this);
        // Touches on the content are blocked while a refresh runs, and onRefresh ends every
        // refresh at once.
        srf_history.setDisableContentWhenRefresh(true);
    }

    private void initListener() {
    }

    /**
     * Keyword search with the time and sender filters, run from setSearchTime and
     * setSearchSenders. The endpoint is picked as in getSearchHistory, and mEndTime is sent as
     * "dateTime". A success replaces the list with the first page and stores the response's
     * dateTime as the load-more cursor.
     */
    private void getTimeOrSendersSearchHistory() {
        // The file-assistant check comes first, so such a chat key uses SEARCH_FILE_HISTORY
        // whatever mChatType holds.
        if (mChatKey != null && mChatKey.contains("FILE_SEND_ASSISTANT")) {
            // The base URL, token and user name are read from SpTools for each request, so a
            // changed stored value takes effect on the next search. pageSize is fixed at "50".
            OkGo.<String>post(SpTools.getString(getContext(), UrlConstant.BASE_URL) + UrlConstant.SEARCH_FILE_HISTORY)
                    .tag(this)
                    .headers("Authorization", SpTools.getString(getContext(), SpKey.TOKEN))
                    .params("search", mKey)
                    .params("dateTime", mEndTime)
                    .params("startDatetime", mStartTime)
                    .params("senders", mSenders)
                    .params("userId", SpTools.getString(getContext(), "userName"))
                    .params("searchType", mType == 0 ? "" : mType == 1 ? "2" : mType == 2 ? "3" : "4")
                    .params("chatKey", mChatKey)
                    .params("pageSize", "50")
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);

                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                Gson gson = new Gson();
                                // The whole body is parsed with a fresh Gson. A body that is not
                                // valid JSON, or a missing data object, throws into the catch
                                // below, and no later step runs.
                                SearchHistoryResponse searchResponse = gson.fromJson(response.body(), SearchHistoryResponse.class);
                                List<Message> list = searchResponse.getData().getOrders();
                                // clear then addAll replaces the results, because this is a new
                                // first page, not a continuation.
                                mQueryList.clear();
                                // The cursor is taken from this response, so a following load-more
                                // asks for the page after these results.
                                dateTime = searchResponse.getData().getDateTime();
                                mQueryList.addAll(list);
                                // The adapter gets the current keyword again on each response,
                                // after the list has been refilled.
                                mAdapter.setKey(mKey);
                                mAdapter.notifyDataSetChanged();

                                // Only one of the list and the no-data text is visible. A
                                // non-empty result shows the list; an empty one hides it and shows
                                // "无搜索结果".
                                if (mQueryList.size() > 0) {
                                    mRvSearchLocal.setVisibility(View.VISIBLE);
                                    mTvNoData.setVisibility(View.GONE);
                                } else {
                                    mRvSearchLocal.setVisibility(View.GONE);
                                    mTvNoData.setText("无搜索结果");
                                    mTvNoData.setVisibility(View.VISIBLE);
                                }

                                int total = searchResponse.getData().getTotal();
                                // Worked case with total 120 and pages of 50: after this first
                                // page the count is 50, not 120, so load-more is on. Two appends
                                // bring the count to 100 and then 120, which turns it off. A total
                                // of 0 with no results turns it off at once.
                                srf_history.setEnableLoadMore(mQueryList.size() != total);
                            } catch (Exception e) {
                                Log.d("----", "onSuccess: " + e.getMessage());
                            }
                        }
                    });
        } else {
            // Chat type "3" uses SEARCH_HISTORY and sends the chat key as "chatKey".
            if ("3".equals(mChatType)) {
                OkGo.<String>post(SpTools.getString(getContext(), UrlConstant.BASE_URL) + UrlConstant.SEARCH_HISTORY)
                        .tag(this)
                        .headers("Authorization", SpTools.getString(getContext(), SpKey.TOKEN))
                        .params("search", mKey)
                        .params("dateTime", mEndTime)
                        .params("startDatetime", mStartTime)
                        .params("senders", mSenders)
                        .params("userId", SpTools.getString(getContext(), "userName"))
                        .params("searchType", mType == 0 ? "" : mType == 1 ? "2" : mType == 2 ? "3" : "4")
                        .params("chatKey", mChatKey)
                        .params("pageSize", "50")
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);

                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    Gson gson = new Gson();
                                    SearchHistoryResponse searchResponse = gson.fromJson(response.body(), SearchHistoryResponse.class);
                                    List<Message> list = searchResponse.getData().getOrders();

                                    mQueryList.clear();
                                    dateTime = searchResponse.getData().getDateTime();
                                    mQueryList.addAll(list);
                                    mAdapter.setKey(mKey);
                                    mAdapter.notifyDataSetChanged();

                                    if (mQueryList.size() > 0) {
                                        mRvSearchLocal.setVisibility(View.VISIBLE);
                                        mTvNoData.setVisibility(View.GONE);
                                    } else {
                                        mRvSearchLocal.setVisibility(View.GONE);
                                        mTvNoData.setText("无搜索结果");
                                        mTvNoData.setVisibility(View.VISIBLE);
                                    }

                                    int total = searchResponse.getData().getTotal();
                                    srf_history.setEnableLoadMore(mQueryList.size() != total);
                                } catch (Exception e) {
                                    Log.d("----", "onSuccess: " + e.getMessage());
                                }
                            }
                        });
            }
            // Chat type "4" uses SEARCH_GROUP_HISTORY and sends the same key as "groupId" instead.
            // The two ifs are separate, but one value cannot match both.
            if ("4".equals(mChatType)) {
                OkGo.<String>post(SpTools.getString(getContext(), UrlConstant.BASE_URL) + UrlConstant.SEARCH_GROUP_HISTORY)
                        .tag(this)
                        .headers("Authorization", SpTools.getString(getContext(), SpKey.TOKEN))
                        .params("search", mKey)
                        .params("dateTime", mEndTime)
                        .params("startDatetime", mStartTime)
                        .params("senders", mSenders)
                        .params("userId", SpTools.getString(getContext(), "userName"))
                        .params("searchType", mType == 0 ? "" : mType == 1 ? "2" : mType == 2 ? "3" : "4")
                        .params("groupId", mChatKey)
                        .params("pageSize", "50")
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);

                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    Gson gson = new Gson();
                                    SearchHistoryResponse searchResponse = gson.fromJson(response.body(), SearchHistoryResponse.class);
                                    List<Message> list = searchResponse.getData().getOrders();

                                    mQueryList.clear();
                                    dateTime = searchResponse.getData().getDateTime();
                                    mQueryList.addAll(list);
                                    mAdapter.setKey(mKey);
                                    mAdapter.notifyDataSetChanged();

                                    if (mQueryList.size() > 0) {
                                        mRvSearchLocal.setVisibility(View.VISIBLE);
                                        mTvNoData.setVisibility(View.GONE);
                                    } else {
                                        mRvSearchLocal.setVisibility(View.GONE);
                                        mTvNoData.setText("无搜索结果");
                                        mTvNoData.setVisibility(View.VISIBLE);
                                    }

                                    int total = searchResponse.getData().getTotal();
                                    srf_history.setEnableLoadMore(mQueryList.size() != total);
                                } catch (Exception e) {
                                    Log.d("----", "onSuccess: " + e.getMessage());
                                }
                            }
                        });
            }
        }
    }

    /**
     * Plain keyword search without the time or senders filters. It is called on view creation, on
     * every new keyword, and after the filters are cleared. It sends the same endpoints and search
     * type as the filtered search, but without `dateTime`, `startDatetime` or `senders`. An answer
     * for a keyword that has been replaced meanwhile is dropped.
     */
    private void getSearchHistory() {
        // The keyword is captured when the request is built. Each success callback below compares
        // it with mKey and drops the answer if the keyword changed meanwhile: typing "ab" after
        // "a" discards the late "a" results.
        final String key = mKey;
        // Same branch order as the filtered search: the file-assistant key, then type "3", then
        // type "4".
        if (mChatKey != null && mChatKey.contains("FILE_SEND_ASSISTANT")) {
            OkGo.<String>post(SpTools.getString(getContext(), UrlConstant.BASE_URL) + UrlConstant.SEARCH_FILE_HISTORY)
                    .tag(this)
                    .headers("Authorization", SpTools.getString(getContext(), SpKey.TOKEN))
                    .params("search", mKey)
                    .params("userId", SpTools.getString(getContext(), "userName"))
                    .params("searchType", mType == 0 ? "" : mType == 1 ? "2" : mType == 2 ? "3" : "4")
                    .params("chatKey", mChatKey)
                    .params("pageSize", "50")
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);

                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            if (!TextUtils.equals(key, mKey)) {
                                return; // the answer for an older keyword
                            }
                            try {
                                Gson gson = new Gson();
                                SearchHistoryResponse searchResponse = gson.fromJson(response.body(), SearchHistoryResponse.class);
                                List<Message> list = searchResponse.getData().getOrders();
                                // A current answer replaces the list and resets the load-more
                                // cursor to its dateTime.
                                mQueryList.clear();
                                dateTime = searchResponse.getData().getDateTime();
                                mQueryList.addAll(list);
                                mAdapter.setKey(mKey);
                                mAdapter.notifyDataSetChanged();

                                if (mQueryList.size() > 0) {
                                    mRvSearchLocal.setVisibility(View.VISIBLE);
                                    mTvNoData.setVisibility(View.GONE);
                                } else {
                                    mRvSearchLocal.setVisibility(View.GONE);
                                    mTvNoData.setText("无搜索结果");
                                    mTvNoData.setVisibility(View.VISIBLE);
                                }

                                int total = searchResponse.getData().getTotal();
                                srf_history.setEnableLoadMore(mQueryList.size() != total);
                            } catch (Exception e) {
                                Log.d("----", "onSuccess: " + e.getMessage());
                            }
                        }
                    });
        } else {
            // Type "3": SEARCH_HISTORY with the key sent as "chatKey", without any filters.
            if ("3".equals(mChatType)) {
                OkGo.<String>post(SpTools.getString(getContext(), UrlConstant.BASE_URL) + UrlConstant.SEARCH_HISTORY)
                        .tag(this)
                        .headers("Authorization", SpTools.getString(getContext(), SpKey.TOKEN))
                        .params("search", mKey)
                        .params("userId", SpTools.getString(getContext(), "userName"))
                        .params("searchType", mType == 0 ? "" : mType == 1 ? "2" : mType == 2 ? "3" : "4")
                        .params("chatKey", mChatKey)
                        .params("pageSize", "50")
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);

                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                if (!TextUtils.equals(key, mKey)) {
                                    return; // the answer for an older keyword
                                }
                                try {
                                    Gson gson = new Gson();
                                    SearchHistoryResponse searchResponse = gson.fromJson(response.body(), SearchHistoryResponse.class);
                                    List<Message> list = searchResponse.getData().getOrders();
                                    mQueryList.clear();
                                    dateTime = searchResponse.getData().getDateTime();
                                    mQueryList.addAll(list);
                                    mAdapter.setKey(mKey);
                                    mAdapter.notifyDataSetChanged();

                                    if (mQueryList.size() > 0) {
                                        mRvSearchLocal.setVisibility(View.VISIBLE);
                                        mTvNoData.setVisibility(View.GONE);
                                    } else {
                                        mRvSearchLocal.setVisibility(View.GONE);
                                        mTvNoData.setText("无搜索结果");
                                        mTvNoData.setVisibility(View.VISIBLE);
                                    }

                                    int total = searchResponse.getData().getTotal();
                                    srf_history.setEnableLoadMore(mQueryList.size() != total);
                                } catch (Exception e) {
                                    Log.d("----", "onSuccess: " + e.getMessage());
                                }
                            }
                        });
            }
            // Type "4": SEARCH_GROUP_HISTORY with the key sent as "groupId", without any filters.
            if ("4".equals(mChatType)) {
                OkGo.<String>post(SpTools.getString(getContext(), UrlConstant.BASE_URL) + UrlConstant.SEARCH_GROUP_HISTORY)
                        .tag(this)
                        .headers("Authorization", SpTools.getString(getContext(), SpKey.TOKEN))
                        .params("search", mKey)
                        .params("userId", SpTools.getString(getContext(), "userName"))
                        .params("searchType", mType == 0 ? "" : mType == 1 ? "2" : mType == 2 ? "3" : "4")
                        .params("groupId", mChatKey)
                        .params("pageSize", "50")
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);

                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                if (!TextUtils.equals(key, mKey)) {
                                    return; // the answer for an older keyword
                                }
                                try {
                                    Gson gson = new Gson();
                                    SearchHistoryResponse searchResponse = gson.fromJson(response.body(), SearchHistoryResponse.class);
                                    List<Message> list = searchResponse.getData().getOrders();
                                    mQueryList.clear();
                                    dateTime = searchResponse.getData().getDateTime();
                                    mQueryList.addAll(list);
                                    mAdapter.setKey(mKey);
                                    mAdapter.notifyDataSetChanged();

                                    if (mQueryList.size() > 0) {
                                        mRvSearchLocal.setVisibility(View.VISIBLE);
                                        mTvNoData.setVisibility(View.GONE);
                                    } else {
                                        mRvSearchLocal.setVisibility(View.GONE);
                                        mTvNoData.setText("无搜索结果");
                                        mTvNoData.setVisibility(View.VISIBLE);
                                    }

                                    int total = searchResponse.getData().getTotal();
                                    srf_history.setEnableLoadMore(mQueryList.size() != total);
                                } catch (Exception e) {
                                    Log.d("----", "onSuccess: " + e.getMessage());
                                }
                            }
                        });
            }
        }
    }

    /**
     * Loads the next page after the current results. The request sends the `dateTime` cursor saved
     * from the last response. It also sends the start time and senders filter, so those narrow
     * later pages too.
     */
    private void getMoreSearchHistory() {
        // The tab's own chat type, as for the first page (not the open chat's SpKey.CONVERTYPE).
        String type = mChatType;
        // A file-assistant chat key again takes precedence over the stored chat type.
        if (mChatKey != null && mChatKey.contains("FILE_SEND_ASSISTANT")) {
            // Only "dateTime" differs from the filtered search. It carries the saved cursor
            // instead of mEndTime, so an end-time filter narrows only the first page.
            OkGo.<String>post(SpTools.getString(getContext(), UrlConstant.BASE_URL) + UrlConstant.SEARCH_FILE_HISTORY)
                    .tag(this)
                    .headers("Authorization", SpTools.getString(getContext(), SpKey.TOKEN))
                    .params("search", mKey)
                    .params("dateTime", dateTime)
                    .params("startDatetime", mStartTime)
                    .params("senders", mSenders)
                    .params("userId", SpTools.getString(getContext(), "userName"))
                    .params("searchType", mType == 0 ? "" : mType == 1 ? "2" : mType == 2 ? "3" : "4")
                    .params("chatKey", mChatKey)
                    .params("pageSize", "50")
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // Closing the load-more spinner on failure lets the user pull again,
                            // and the list and cursor stay unchanged.
                            srf_history.finishLoadMore();

                        }

                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                // The load-more spinner is closed before the response is parsed.
                                // It therefore closes even when parsing throws into the catch
                                // below. It is also closed from onError.
                                srf_history.finishLoadMore();
                                Gson gson = new Gson();
                                SearchHistoryResponse searchResponse = gson.fromJson(response.body(), SearchHistoryResponse.class);
                                List<Message> list = searchResponse.getData().getOrders();
                                // The cursor moves to this page's dateTime, so the next load-more
                                // continues after it.
                                dateTime = searchResponse.getData().getDateTime();
                                // The page is appended, not cleared, so it appears below the
                                // results already shown.
                                mQueryList.addAll(list);
                                mAdapter.setKey(mKey);
                                mAdapter.notifyDataSetChanged();

                                // After an append the list can be empty only if it was empty
                                // before and this page was empty too.
                                if (mQueryList.size() > 0) {
                                    mRvSearchLocal.setVisibility(View.VISIBLE);
                                    mTvNoData.setVisibility(View.GONE);
                                } else {
                                    mRvSearchLocal.setVisibility(View.GONE);
                                    mTvNoData.setText("无搜索结果");
                                    mTvNoData.setVisibility(View.VISIBLE);
                                }

                                // Load more is switched off only when the collected count equals
                                // the server total exactly. If the count overshoots or falls
                                // short, loading stays on.
                                int total = searchResponse.getData().getTotal();
                                srf_history.setEnableLoadMore(mQueryList.size() != total);
                            } catch (Exception e) {
                                Log.d("----", "onSuccess: " + e.getMessage());
                            }
                        }
                    });
        } else {
            // Type "3" page: SEARCH_HISTORY with the key sent as "chatKey".
            if ("3".equals(type)) {
                OkGo.<String>post(SpTools.getString(getContext(), UrlConstant.BASE_URL) + UrlConstant.SEARCH_HISTORY)
                        .tag(this)
                        .headers("Authorization", SpTools.getString(getContext(), SpKey.TOKEN))
                        .params("search", mKey)
                        .params("dateTime", dateTime)
                        .params("startDatetime", mStartTime)
                        .params("senders", mSenders)
                        .params("userId", SpTools.getString(getContext(), "userName"))
                        .params("searchType", mType == 0 ? "" : mType == 1 ? "2" : mType == 2 ? "3" : "4")
                        .params("chatKey", mChatKey)
                        .params("pageSize", "50")
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                srf_history.finishLoadMore();

                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    // As in the file branch, the spinner closes before parsing.
                                    srf_history.finishLoadMore();
                                    Gson gson = new Gson();
                                    SearchHistoryResponse searchResponse = gson.fromJson(response.body(), SearchHistoryResponse.class);
                                    List<Message> list = searchResponse.getData().getOrders();

                                    dateTime = searchResponse.getData().getDateTime();
                                    mQueryList.addAll(list);
                                    mAdapter.setKey(mKey);
                                    mAdapter.notifyDataSetChanged();

                                    if (mQueryList.size() > 0) {
                                        mRvSearchLocal.setVisibility(View.VISIBLE);
                                        mTvNoData.setVisibility(View.GONE);
                                    } else {
                                        mRvSearchLocal.setVisibility(View.GONE);
                                        mTvNoData.setText("无搜索结果");
                                        mTvNoData.setVisibility(View.VISIBLE);
                                    }

                                    int total = searchResponse.getData().getTotal();
                                    srf_history.setEnableLoadMore(mQueryList.size() != total);
                                } catch (Exception e) {
                                    Log.d("----", "onSuccess: " + e.getMessage());
                                }
                            }
                        });
            }
            // Type "4" page: SEARCH_GROUP_HISTORY with the key sent as "groupId".
            if ("4".equals(type)) {
                OkGo.<String>post(SpTools.getString(getContext(), UrlConstant.BASE_URL) + UrlConstant.SEARCH_GROUP_HISTORY)
                        .tag(this)
                        .headers("Authorization", SpTools.getString(getContext(), SpKey.TOKEN))
                        .params("search", mKey)
                        .params("dateTime", dateTime)
                        .params("startDatetime", mStartTime)
                        .params("senders", mSenders)
                        .params("userId", SpTools.getString(getContext(), "userName"))
                        .params("searchType", mType == 0 ? "" : mType == 1 ? "2" : mType == 2 ? "3" : "4")
                        .params("groupId", mChatKey)
                        .params("pageSize", "50")
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                srf_history.finishLoadMore();

                            }

                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    srf_history.finishLoadMore();
                                    Gson gson = new Gson();
                                    SearchHistoryResponse searchResponse = gson.fromJson(response.body(), SearchHistoryResponse.class);
                                    List<Message> list = searchResponse.getData().getOrders();

                                    dateTime = searchResponse.getData().getDateTime();
                                    mQueryList.addAll(list);
                                    mAdapter.setKey(mKey);
                                    mAdapter.notifyDataSetChanged();

                                    if (mQueryList.size() > 0) {
                                        mRvSearchLocal.setVisibility(View.VISIBLE);
                                        mTvNoData.setVisibility(View.GONE);
                                    } else {
                                        mRvSearchLocal.setVisibility(View.GONE);
                                        mTvNoData.setText("无搜索结果");
                                        mTvNoData.setVisibility(View.VISIBLE);
                                    }

                                    int total = searchResponse.getData().getTotal();
                                    srf_history.setEnableLoadMore(mQueryList.size() != total);
                                } catch (Exception e) {
                                    Log.d("----", "onSuccess: " + e.getMessage());
                                }
                            }
                        });
            }
        }
    }

    /**
     * Opens the chat at the tapped message: ChatActivity with "messageId" (it anchors the history
     * there); the chat type and the other side come from the tab's chat (file assistant, group or
     * private chat).
     */
    @Override
    public void onItemClick(View view, int position) {
        // position indexes mQueryList directly, the same list the adapter was given.
        Message message = mQueryList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("messageId", message.getId());
        if (mChatKey != null && mChatKey.contains("FILE_SEND_ASSISTANT")) {
            // File-assistant chat: the other side is the current user's own name from
            // SpKey.USERNAME, with chat type 3.
            ChatListFragment.openChat(this, mChatKey, SpTools.getString(getContext(), SpKey.USERNAME), 3, bundle);
        } else if ("4".equals(mChatType)) {
            // Type "4": the chat key is passed as both the conversation and the target, with chat
            // type 4.
            ChatListFragment.openChat(this, mChatKey, mChatKey, 4, bundle);
        } else {
            // Any other type, null included: ChatListFragment.peer works out the target from the
            // tapped message, with chat type 3.
            ChatListFragment.openChat(this, mChatKey, ChatListFragment.peer(getContext(), message), 3, bundle);
        }
    }

    /**
     * True only for message types "3", "4" or "400" whose method is "2", "5", "7", "8", "10" or
     * "400". For example, type "3" with method "7" is true, and type "3" with method "3" is false.
     */
    private boolean isTipMessage(Message message) {
        if ("4".equals(message.getMessageType()) || "3".equals(message.getMessageType()) || "400".equals(message.getMessageType())) {
            return  ("7".equals(message.getMethod())
                    || "2".equals(message.getMethod())
                    || "5".equals(message.getMethod())
                    || "10".equals(message.getMethod()) ||
                    ("8".equals(message.getMethod()) || "400".equals(message.getMethod())));
        }
        return false;
    }

    private boolean isTextMessage(Message message) {
        // True when the format is "3" and the method is "3" or "4". For example, format "3" with
        // method "4" gives true, and format "4" with method "3" gives false.
        if ("3".equals(message.getFormat()) && "3".equals(message.getMethod())) {
            return true;
        }
        if ("3".equals(message.getFormat()) && "4".equals(message.getMethod())) {
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh reloads nothing. The refresh is marked finished and successful at once,
        // and the list stays as it is.
        srf_history.finishRefresh(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Each load-more gesture sends one next-page request with the saved cursor and the current
        // keyword, type and filters.
        getMoreSearchHistory();
    }
}
