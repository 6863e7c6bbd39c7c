/*
 * Lists the groups the current user belongs to and opens a group chat when one is tapped. The list
 * is fetched from the server on every onResume, and again when the chat screen returns RESULT_OK
 * for request 999. Each fetch refills mList, caches every group as a LocalUser record and
 * refreshes the adapter. A tap clears the group's unread state locally and tells the server when
 * an unread count was changed. It then stores the group as the current conversation and starts
 * ChatActivity with the group id in every id slot.
 */
package com.belsario.chat.android.easeui.modules.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.adapter.GroupListAdapter;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.GroupEntity;
import com.belsario.chat.android.easeui.model.GroupEntityResponse;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends EaseBaseActivity implements TopContactClick {

    private RecyclerView mRecyclerView;
    /**
     * Backing list for the adapter. It is cleared and refilled in place and never reassigned, and
     * onTopItemClick indexes into it by adapter position.
     */
    private List<GroupEntity> mList;
    private GroupListAdapter mAdapter;
    private TextView tv_no_group_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_group_list);
        tv_no_group_data = findViewById(R.id.tv_no_group_data);
        findViewById(R.id.iv_my_group_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        float appTextSize = SpTools.getFloat(this, "appTextSize");
        // Only the exact value -1 is replaced by the default scale of 1; a stored 1.2 would give a
        // 21.6sp header.
        if (appTextSize == -1) {
            appTextSize = 1;
        }
        ((TextView) findViewById(R.id.tv_tip_group_list)).setTextSize(appTextSize * 18);
        mRecyclerView = findViewById(R.id.rv_my_group);
        mList = new ArrayList<>();
        // This activity is passed as the TopContactClick listener, so row taps arrive in
        // onTopItemClick.
        mAdapter = new GroupListAdapter(mList, this, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes names and avatars whenever the screen comes back into view.
        getGroupList();
    }

    private void getGroupList() {
        String baseUrl = SpTools.getString(this, UrlConstant.BASE_URL);
        String url = baseUrl + UrlConstant.MY_GROUP_LIST;
        String username = SpTools.getString(this, SpKey.USERNAME);
        OkGo.<String>post(url).tag(GroupListActivity.this).headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("userId", username)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Old rows are dropped and the adapter is told before parsing, so stale
                        // groups disappear even if the reply carries no data.
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        GroupEntityResponse groupEntityResponse = new Gson().fromJson(response.body(), GroupEntityResponse.class);
                        // The placeholder is shown only when the reply parses to null or has no
                        // data list.
                        if (groupEntityResponse != null) {
                            tv_no_group_data.setVisibility(View.GONE);
                            List<GroupEntity> data = groupEntityResponse.getData();
                            if (data != null) {
                                mList.addAll(data);
                                for (int i = 0; i < data.size(); i++) {
                                    GroupEntity entity = data.get(i);
                                    // Each group is stored as a LocalUser whose user id and chat
                                    // key are both the group id, with the group name as its
                                    // display name. Group chats can then be looked up through the
                                    // same local user records as contacts.
                                    LocalUser localUser = new LocalUser();
                                    localUser.setUserId(entity.getGroupId());
                                    localUser.setXm(entity.getName());
                                    localUser.setAvatar(entity.getAvatar());
                                    localUser.setChatKey(entity.getGroupId());
                                    DataUtils.updateLocalUser(GroupListActivity.this, localUser);
                                }
                                // The adapter is refreshed again once the new rows are in mList.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                tv_no_group_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tv_no_group_data.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public void onTopItemClick(int position) {
        GroupEntity groupEntity = mList.get(position);
        String toChatId = groupEntity.getGroupId();
        // A result above 0 means unread counts were actually changed locally; only then is the
        // server told the chat was read.
        int result = DataUtils.modifyUnreadCountInMessageList(toChatId, this);
        if (result > 0) {
            notifyRead(groupEntity.getGroupId());
        }
        DataUtils.removeShow2InList(this, toChatId);
        SpTools.putString(this, SpKey.CONVERSATIONID, toChatId);
        // The same type value 4 is passed as chatType in the bundle below.
        SpTools.putString(this, SpKey.CONVERTYPE, "4");

        // For a group, every id the chat screen receives (conversation, history, target and chat
        // key) is the group id.
        Bundle bundle = new Bundle();
        bundle.putString("conversationId", groupEntity.getGroupId());
        bundle.putString("historyId", groupEntity.getGroupId());
        bundle.putString("toChatId", groupEntity.getGroupId());
        bundle.putString("toChatUserName", groupEntity.getName());
        bundle.putString("chatKey", groupEntity.getGroupId());
        bundle.putInt("chatType", 4);
        bundle.putString("avatar", groupEntity.getAvatar());
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtras(bundle);
        // Request code 999 ties the return to onActivityResult, which reloads the list on
        // RESULT_OK.
        startActivityForResult(intent, 999);
    }

    /**
     * 通知服务器消息已读
     *
     * @param chatKey 会话标识
     */
    private void notifyRead(String chatKey) {
        // Both callbacks ignore the reply, and nothing on screen depends on it.
        String baseUrl = SpTools.getString(this, UrlConstant.BASE_URL);
        String url = baseUrl + UrlConstant.ALREADY_READ;
        String username = SpTools.getString(this, SpKey.USERNAME);
        OkGo.<String>post(url).tag(this).headers("Authorization", SpTools.getString(this, "token"))
                .params("userId", username)
                .params("chatKey", chatKey)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request code 999 triggers this extra fetch; onResume reloads
        // the list on every return as well.
        if (resultCode == RESULT_OK && requestCode == 999) {
            getGroupList();
        }
    }
}
