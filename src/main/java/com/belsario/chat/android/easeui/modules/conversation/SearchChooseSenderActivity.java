/*
 * Lets the user tick the senders that a chat history search is limited to. The candidates load
 * once. loadMembers asks the server for the group's members, and when none come back or the
 * request fails, historySenders builds them from local data instead. show then turns them into
 * rows for the list adapter. mUsers and mRows are filled side by side, so a row's position also
 * indexes its UserEntity. mSelected is shared with the top strip's adapter and is what the confirm
 * button returns.
 */
package com.belsario.chat.android.easeui.modules.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.adapter.GroupCreateAdapter;
import com.belsario.chat.android.easeui.adapter.SearchSenderTopAdapter;
import com.belsario.chat.android.easeui.interfaces.OnFriendListClick;
import com.belsario.chat.android.easeui.model.GroupDetailResponse;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;
import com.belsario.newszys.mvp.model.entity.CityBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the senders the chat history search is filtered by. The candidates are the group's members
 * (getGroup with "groupId" = the chat key), or, for a chat that is no group, the user, the cached user
 * of the chat key and the senders found in the chat's local history. Extras: "groupId" (chat key), "type" ("1"), optional "senders"
 * (the current choice, List of UserEntity). Result: "selectUsers" (List of UserEntity).
 */
public class SearchChooseSenderActivity extends EaseBaseActivity implements OnFriendListClick {

    /**
     * Candidate users, index-aligned with mRows.
     */
    private final List<UserEntity> mUsers = new ArrayList<>();
    /**
     * Rows the list adapter shows, one per entry of mUsers at the same index.
     */
    private final List<CityBean> mRows = new ArrayList<>();
    /**
     * The current choice, shared with the top strip. Passed-in senders that are not among the
     * candidates stay in it and in the result, since only a tap on a row removes one.
     */
    private final List<UserEntity> mSelected = new ArrayList<>();
    private GroupCreateAdapter mAdapter;
    private SearchSenderTopAdapter mTopAdapter;
    private TextView mTvSure;
    private String mChatKey;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_choose_sender);
        mChatKey = getIntent().getStringExtra("groupId");
        // A missing extra gives null, and nothing starts ticked.
        List<UserEntity> senders = (List<UserEntity>) getIntent().getSerializableExtra("senders");
        if (senders != null) {
            mSelected.addAll(senders);
        }
        mTvSure = findViewById(R.id.tv_choose_sender_sure);
        RecyclerView top = findViewById(R.id.rv_choose_sender_top);
        top.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mTopAdapter = new SearchSenderTopAdapter(R.layout.item_group_top, mSelected);
        top.setAdapter(mTopAdapter);
        RecyclerView list = findViewById(R.id.rv_choose_sender);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new GroupCreateAdapter(this, mRows, this);
        list.setAdapter(mAdapter);
        findViewById(R.id.iv_choose_sender_back).setOnClickListener(v -> finish());
        mTvSure.setOnClickListener(v -> {
            Intent data = new Intent();
            // Returns a copy, so the list sent back does not change with mSelected.
            data.putExtra("selectUsers", (Serializable) new ArrayList<>(mSelected));
            setResult(RESULT_OK, data);
            finish();
        });
        // Sets the button text for any passed-in senders before the candidates arrive.
        updateSure();
        loadMembers();
    }

    private void loadMembers() {
        OkGo.<String>post(SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.GROUP_DETAIL)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .params("groupId", mChatKey)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        List<UserEntity> users = null;
                        try {
                            GroupDetailResponse res = new Gson().fromJson(response.body(), GroupDetailResponse.class);
                            // Only code 200 with data counts; an answer that cannot be parsed
                            // leaves users null.
                            if (res != null && res.getCode() == 200 && res.getData() != null) {
                                users = res.getData().getUsers();
                            }
                        } catch (RuntimeException ignored) {
                        }
                        // An empty member list also falls back to the local senders.
                        show(users != null && !users.isEmpty() ? users : historySenders());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        show(historySenders());
                    }
                });
    }

    /** The user and everyone who sent a message in the chat's local history, named from the user cache. */
    private List<UserEntity> historySenders() {
        // Keyed by user id in insertion order, so each id appears once at its first place. With
        // the user "me", peer P, and history senders A, me, A, B, the result is me, P, A, B.
        Map<String, UserEntity> users = new LinkedHashMap<>();
        add(users, SpTools.getString(this, SpKey.USERNAME));
        // A null chat key skips both the peer and the history lookups, leaving only the user.
        LocalUser peer = mChatKey == null ? null : DataUtils.getLocalUserByChatKey(this, mChatKey);
        if (peer != null) {
            add(users, peer.getUserId());
        }
        ArrayList<Message> history = mChatKey == null ? null : DataUtils.readSingleChatList(this, mChatKey);
        if (history != null) {
            for (Message m : history) {
                add(users, m.getSender());
            }
        }
        return new ArrayList<>(users.values());
    }

    private void add(Map<String, UserEntity> users, String userId) {
        // Empty ids and ids already present are dropped, so the first entry for each id wins.
        if (userId == null || userId.isEmpty() || users.containsKey(userId)) {
            return;
        }
        UserEntity user = new UserEntity();
        user.setUserId(userId);
        LocalUser local = DataUtils.getTargetLocalUser(this, userId);
        String myName = userId.equals(SpTools.getString(this, SpKey.USERNAME)) ? SpTools.getString(this, SpKey.MYNAME) : "";
        // The user's own id takes the saved own name when that is not empty; anyone else takes the
        // cached name, or the id itself when there is none, so id u7 with no cache entry is shown
        // as u7.
        user.setXm(!myName.isEmpty() ? myName : local == null || local.getXm() == null ? userId : local.getXm());
        user.setAvatar(local == null ? null : local.getAvatar());
        users.put(userId, user);
    }

    private void show(List<UserEntity> users) {
        // Both lists are rebuilt together to keep their indexes aligned.
        mUsers.clear();
        mRows.clear();
        for (UserEntity user : users) {
            mUsers.add(user);
            CityBean row = new CityBean(user.getXm() == null ? user.getUserId() : user.getXm(), user.getAvatar(), user.getUserId());
            // Matching by id ticks passed-in senders even though they are different objects from
            // the candidates.
            row.setSelected(indexOf(mSelected, user.getUserId()) >= 0);
            mRows.add(row);
        }
        mAdapter.notifyDataSetChanged();
    }

    private static int indexOf(List<UserEntity> users, String userId) {
        for (int i = 0; i < users.size(); i++) {
            // Entries with a null id never match.
            if (users.get(i).getUserId() != null && users.get(i).getUserId().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onFriendItemClick(int position, String userId) {
        // Positions outside the current rows are ignored.
        if (position < 0 || position >= mRows.size()) {
            return;
        }
        CityBean row = mRows.get(position);
        int at = indexOf(mSelected, userId);
        // A tap toggles the choice. A chosen id is removed wherever it sits in mSelected;
        // otherwise the candidate at this position is appended, so the top strip lists choices in
        // the order they were made.
        if (at >= 0) {
            mSelected.remove(at);
            row.setSelected(false);
        } else {
            mSelected.add(mUsers.get(position));
            row.setSelected(true);
        }
        mAdapter.notifyDataSetChanged();
        // Both adapters read the changed lists, so both are refreshed.
        mTopAdapter.notifyDataSetChanged();
        updateSure();
    }

    private void updateSure() {
        // With two chosen the button reads 确定(2); with none it reads just 确定.
        mTvSure.setText(mSelected.isEmpty() ? "确定" : "确定(" + mSelected.size() + ")");
    }
}
