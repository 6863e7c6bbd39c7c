/*
 * Keeps three lists: recent chats, search results with title rows, and the picks, which are shared
 * by both lists and matched by chat key. After every change to the picks, markSelected re-flags
 * the entries of both lists so each adapter draws ticks from the same set. The search field
 * chooses which list is visible, and showSearch sets the no-data text to match. Every request goes
 * through post(), so each one carries the stored base URL, token and user id. Sending posts the
 * chosen chats and the messages as JSON and, once the answer's code is 200, closes with RESULT_OK.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.adapter.ForwardAdapter;
import com.belsario.chat.android.easeui.adapter.ForwardSearchAdapter;
import com.belsario.chat.android.easeui.interfaces.OnItemClickListener;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.ForwardEntity;
import com.belsario.chat.android.easeui.model.ForwardListResponse;
import com.belsario.chat.android.easeui.model.ForwardResponse;
import com.belsario.chat.android.easeui.model.ForwardSearchData;
import com.belsario.chat.android.easeui.model.ForwardSearchResponse;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 转发: picks friends and groups (recent chats, or a search) and sends them what the caller gave:
 * "forwardMessage" (one Message), or "forwardMessageList" (Messages, oldest first) with "mode"
 * 0 = one by one, 1 = as one merged record. A tap sends to that chat after a confirmation; in
 * multi-select mode taps pick, "已选择" reviews the picks (ForwardSelectedActivity) and "发送" sends to
 * all of them. The server stores and delivers the new messages (forwardMessage / mergeForwardMessage),
 * which come back over the socket like any other.
 */
public class ForwardActivity extends EaseBaseActivity implements TopContactClick, OnItemClickListener {

    /**
     * Request code for the review screen, checked in onActivityResult.
     */
    private static final int REQUEST_SELECTED = 100;

    /**
     * Recent chats as the server returned them; refilled as a whole on each successful load.
     */
    private final List<ForwardEntity> mList = new ArrayList<>();
    /**
     * Search rows: a title row whose chat key is "-1", then friends tagged "3", then another title
     * row and groups tagged "4"; title rows can never be chosen.
     */
    private final List<ForwardEntity> mSearchList = new ArrayList<>();
    /**
     * Picks in tap order. They are matched by chat key, not by object, so the same chat appearing
     * in both lists counts once.
     */
    private final List<ForwardEntity> mSelected = new ArrayList<>();
    private ForwardAdapter mAdapter;
    private ForwardSearchAdapter mSearchAdapter;
    private RecyclerView mRvForward;
    private RecyclerView mRvSearch;
    private TextView mTvRecent;
    private TextView mTvNoData;
    private TextView mTvMode;
    private TextView mTvSelected;
    private View mBottom;
    /**
     * False means a tap asks for confirmation and sends to that one chat straight away.
     */
    private boolean mMultiMode;
    /**
     * Trimmed search text; empty means the recent list is showing. It is also used in the
     * no-results text.
     */
    private String mKey = "";

    /**
     * What gets forwarded; stays empty when neither extra is given, and then an empty JSON array
     * is sent.
     */
    private List<Message> mMessages = new ArrayList<>();
    /**
     * Left at 0 unless a list came with "mode" 1, so a single message is never merged.
     */
    private int mMode;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);
        Message one = (Message) getIntent().getSerializableExtra("forwardMessage");
        List<Message> list = (List<Message>) getIntent().getSerializableExtra("forwardMessageList");
        // A single message wins over a list; "mode" is read only together with the list.
        if (one != null) {
            mMessages.add(one);
        } else if (list != null) {
            mMessages = new ArrayList<>(list);
            mMode = getIntent().getIntExtra("mode", 0);
        }

        mRvForward = findViewById(R.id.rv_forward);
        mRvSearch = findViewById(R.id.rv_forward_search);
        mTvRecent = findViewById(R.id.tv_forward_recent);
        mTvNoData = findViewById(R.id.tv_forward_no_data);
        mTvMode = findViewById(R.id.tv_forward_mode);
        mTvSelected = findViewById(R.id.tv_forward_selected);
        mBottom = findViewById(R.id.ll_forward_bottom);
        EditText etSearch = findViewById(R.id.et_forward_search);

        mRvForward.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new ForwardAdapter(mList, this, this);
        mRvForward.setAdapter(mAdapter);
        mRvSearch.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mSearchAdapter = new ForwardSearchAdapter(mSearchList, this, this);
        mRvSearch.setAdapter(mSearchAdapter);

        findViewById(R.id.iv_forward_back).setOnClickListener(v -> finish());
        mTvMode.setOnClickListener(v -> setMultiMode(!mMultiMode));
        mTvSelected.setOnClickListener(v -> {
            if (!mSelected.isEmpty()) {
                Intent intent = new Intent(this, ForwardSelectedActivity.class);
                // A copy is passed, so changes made on the review screen come back only through
                // onActivityResult.
                intent.putExtra("selectedList", (Serializable) new ArrayList<>(mSelected));
                startActivityForResult(intent, REQUEST_SELECTED);
            }
        });
        findViewById(R.id.tv_forward_send).setOnClickListener(v -> {
            if (mSelected.isEmpty()) {
                Toast.makeText(this, "请选择聊天", Toast.LENGTH_SHORT).show();
            } else {
                // Sends to a snapshot of the current picks.
                send(new ArrayList<>(mSelected));
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change of the trimmed text starts a new search; clearing the text returns
                // to the recent list without a request.
                mKey = s.toString().trim();
                if (mKey.isEmpty()) {
                    showSearch(false);
                } else {
                    search(mKey);
                }
            }
        });
        loadRecent();
    }

    /**
     * Shared base for every call here: the URL prefix from preferences, the activity tag, the
     * token header and the userId param.
     */
    private PostRequest<String> post(String path) {
        return OkGo.<String>post(SpTools.getString(this, UrlConstant.BASE_URL) + path)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("userId", SpTools.getString(this, SpKey.USERNAME));
    }

    /** The user's recent chats. */
    private void loadRecent() {
        post(UrlConstant.FORWARD_LIST).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ForwardListResponse res = new Gson().fromJson(response.body(), ForwardListResponse.class);
                mList.clear();
                if (res.getData() != null) {
                    mList.addAll(res.getData());
                }
                // The entries are new objects, so picks made earlier (for instance from search
                // results) are flagged again by chat key.
                markSelected(mList);
                mAdapter.notifyDataSetChanged();
                // The display switches only when no search text is present, so a late answer does
                // not hide the search results.
                if (mKey.isEmpty()) {
                    showSearch(false);
                }
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(ForwardActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Friends and groups whose name contains the key, under the titles 联系人 and 群聊. */
    private void search(final String key) {
        post(UrlConstant.FORWARD_SEARCH_PEOPLE).params("keyWords", key).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ForwardSearchResponse res = new Gson().fromJson(response.body(), ForwardSearchResponse.class);
                mSearchList.clear();
                ForwardSearchData data = res.getData();
                if (data != null && data.getFriends() != null && !data.getFriends().isEmpty()) {
                    // Title row with chat key "-1", the value that onItemClick and markSelected
                    // skip.
                    mSearchList.add(new ForwardEntity("-1", "联系人"));
                    for (ForwardEntity e : data.getFriends()) {
                        // The search answer's entries are tagged here, "3" for friends and "4" for
                        // groups, before they are shown or sent as receivers.
                        e.setType("3");
                        mSearchList.add(e);
                    }
                }
                if (data != null && data.getGroups() != null && !data.getGroups().isEmpty()) {
                    mSearchList.add(new ForwardEntity("-1", "群聊"));
                    for (ForwardEntity e : data.getGroups()) {
                        e.setType("4");
                        mSearchList.add(e);
                    }
                }
                markSelected(mSearchList);
                mSearchAdapter.notifyDataSetChanged();
                // Shown even when empty; the no-data text then names the key, e.g. "暂无 abc 相关结果".
                showSearch(true);
            }
        });
    }

    private void showSearch(boolean search) {
        mRvSearch.setVisibility(search ? View.VISIBLE : View.GONE);
        mRvForward.setVisibility(search ? View.GONE : View.VISIBLE);
        mTvRecent.setVisibility(search ? View.GONE : View.VISIBLE);
        // Emptiness is judged by whichever list is visible.
        boolean empty = search ? mSearchList.isEmpty() : mList.isEmpty();
        mTvNoData.setText(search ? "暂无 " + mKey + " 相关结果" : "暂无最近聊天");
        mTvNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaving multi-select drops every pick and clears all ticks; entering it keeps the (empty)
     * picks and shows the bottom bar.
     */
    private void setMultiMode(boolean multi) {
        mMultiMode = multi;
        mTvMode.setText(multi ? "单选" : "多选");
        mBottom.setVisibility(multi ? View.VISIBLE : View.GONE);
        if (!multi) {
            mSelected.clear();
            markSelected(mList);
            markSelected(mSearchList);
        }
        mAdapter.setSelectedMode(multi);
        mSearchAdapter.setSelectedMode(multi);
        mAdapter.notifyDataSetChanged();
        mSearchAdapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    private void updateSelectedCount() {
        mTvSelected.setText("已选择:" + mSelected.size());
    }

    /**
     * Linear search by chat key; a pick with a null key never matches. With picks [k1, k2] and an
     * entity keyed k2, this returns 1; with k3 it returns -1.
     */
    private int indexOfSelected(ForwardEntity entity) {
        for (int i = 0; i < mSelected.size(); i++) {
            if (mSelected.get(i).getChatKey() != null && mSelected.get(i).getChatKey().equals(entity.getChatKey())) {
                return i;
            }
        }
        return -1;
    }

    private void markSelected(List<ForwardEntity> list) {
        for (ForwardEntity e : list) {
            // Title rows are never flagged, whatever the picks hold.
            e.setHasSelected(!"-1".equals(e.getChatKey()) && indexOfSelected(e) >= 0);
        }
    }

    /** A recent chat was tapped. */
    @Override
    public void onTopItemClick(int position) {
        choose(mList.get(position));
    }

    /** A search result was tapped. */
    @Override
    public void onItemClick(View view, int position) {
        // Taps on title rows are ignored.
        if (!"-1".equals(mSearchList.get(position).getChatKey())) {
            choose(mSearchList.get(position));
        }
    }

    private void choose(final ForwardEntity entity) {
        if (mMultiMode) {
            // Toggles the pick: tapping k2 with picks [k1, k2] leaves [k1]; tapping it again gives
            // [k1, k2].
            int at = indexOfSelected(entity);
            if (at >= 0) {
                mSelected.remove(at);
            } else {
                mSelected.add(entity);
            }
            markSelected(mList);
            markSelected(mSearchList);
            mAdapter.notifyDataSetChanged();
            mSearchAdapter.notifyDataSetChanged();
            updateSelectedCount();
            return;
        }
        // In single mode, "发送" on the dialog sends to just this chat, and cancelling changes
        // nothing.
        new AlertDialog.Builder(this)
                .setMessage("发送给 " + entity.getName() + "？")
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", (dialog, which) -> {
                    List<ForwardEntity> one = new ArrayList<>();
                    one.add(entity);
                    send(one);
                })
                .show();
    }

    /** Sends the messages to the chosen chats (merged into one record when mode is 1). */
    private void send(List<ForwardEntity> targets) {
        Gson gson = new Gson();
        // Only mode 1 switches to the merge endpoint and adds a title.
        boolean merge = mMode == 1;
        // Receivers are serialized as the entities are held, including the type set during search
        // and the selection flag.
        PostRequest<String> request = post(merge ? UrlConstant.MEGER_FORWARD_MESSAGE : UrlConstant.FORWARD_MESSAGE)
                .params("receivers", gson.toJson(targets))
                .params("messages", gson.toJson(mMessages));
        if (merge) {
            request.params("title", mergeTitle());
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                ForwardResponse res = new Gson().fromJson(response.body(), ForwardResponse.class);
                // Success is judged by code 200 alone. On any other code the server's message is
                // shown and the picks stay as they were.
                if (res.getCode() == 200) {
                    Toast.makeText(ForwardActivity.this, "已发送", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ForwardActivity.this, res.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(ForwardActivity.this, "网络异常，发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** "群聊的聊天记录" for a group's messages, else "A和B的聊天记录" after the senders. */
    private String mergeTitle() {
        // The LinkedHashSet keeps the first-seen order and drops repeats, so senders u1, u2, u1
        // give "u1和u2的聊天记录" (with display names).
        Set<String> names = new LinkedHashSet<>();
        for (Message m : mMessages) {
            // && binds tighter than ||: a non-empty group id, or message type "4", makes the whole
            // record a group one and returns at once.
            if (m.getGroupId() != null && !m.getGroupId().isEmpty() || "4".equals(m.getMessageType())) {
                return "群聊的聊天记录";
            }
            if (m.getSender() != null) {
                LocalUser user = DataUtils.getTargetLocalUser(this, m.getSender());
                // Own messages use the stored own name; others use the local user's xm, or else
                // the raw sender id. An empty stored own name falls through to those.
                String myName = m.getSender().equals(SpTools.getString(this, SpKey.USERNAME)) ? SpTools.getString(this, SpKey.MYNAME) : "";
                names.add(!myName.isEmpty() ? myName : user != null && user.getXm() != null ? user.getXm() : m.getSender());
            }
        }
        // The names are joined with "和"; if no message had a sender, the title is just "的聊天记录".
        StringBuilder title = new StringBuilder();
        for (String name : names) {
            if (title.length() > 0) {
                title.append("和");
            }
            title.append(name);
        }
        return title + "的聊天记录";
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press on the review screen returns no OK result, and the picks stay as they were.
        if (requestCode == REQUEST_SELECTED && resultCode == RESULT_OK && data != null) {
            // The returned list replaces the picks entirely, so removals made on the review screen
            // take effect here.
            List<ForwardEntity> selected = (List<ForwardEntity>) data.getSerializableExtra("selectedList");
            mSelected.clear();
            if (selected != null) {
                mSelected.addAll(selected);
            }
            markSelected(mList);
            markSelected(mSearchList);
            mAdapter.notifyDataSetChanged();
            mSearchAdapter.notifyDataSetChanged();
            updateSelectedCount();
        }
    }
}
