/*
 * Shows a group's members in a five-column grid and routes taps on them. The screen posts the user
 * token, user id and group id to the group-detail endpoint and fills the shared list from the
 * reply. It then appends an add-member placeholder, plus a remove-member placeholder when the
 * current user is the group leader. Taps on a placeholder open the invite or remove screen for a
 * result under codes 101 or 102, and a successful result reloads the grid. Taps on a real member
 * open that contact's detail screen.
 */
package com.belsario.chat.android.easeui.modules.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.easeui.adapter.GroupDetailAdapter;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.GroupDetailEntity;
import com.belsario.chat.android.easeui.model.GroupDetailResponse;
import com.belsario.chat.android.easeui.modules.contact.ContactDetailActivity;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.easeui.utils.ScreenUtil;
import com.belsario.chat.android.utils.SpTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupMembersActivity extends EaseBaseActivity implements TopContactClick {
    private RecyclerView rv_group_members;
    private GroupDetailAdapter mAdapter;

    private List<UserEntity> mList;
    private ImageView iv_group_member_back;
    private TextView tv_number_group;
    private String mGroupId;
    private String mLeaderId;

    private List<UserEntity> mGroupLeaderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(com.belsario.chat.R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(com.belsario.chat.R.layout.activity_group_members);
        // The group id arrives under the "name" extra, not "groupId".
        mGroupId = getIntent().getStringExtra("name");
        initView();
        getGroupMembers();
        iv_group_member_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller always gets RESULT_OK on back, whether or not membership changed.
                GroupMembersActivity.this.setResult(RESULT_OK);
                GroupMembersActivity.this.finish();
            }
        });

    }

    private void initView() {
        iv_group_member_back = findViewById(com.belsario.chat.R.id.iv_group_member_back);
        tv_number_group = findViewById(com.belsario.chat.R.id.tv_number_group);
        float textSize = SpTools.getFloat(this, "appTextSize");
        // A negative stored scale falls back to 1.0. For example, a stored 1.2 gives 18 × 1.2 =
        // 21.6 sp for the count label.
        textSize = (textSize < 0) ? 1.0f : textSize;
        float textSizeTemp2 = 18 * textSize;
        tv_number_group.setTextSize(textSizeTemp2);
        rv_group_members = findViewById(com.belsario.chat.R.id.rv_group_members);
        mList = new ArrayList<>();

        GridLayoutManager lm = new GridLayoutManager(this, 5);
        // The adapter keeps this same mList reference, so later clear/add calls plus
        // notifyDataSetChanged are what refresh the grid.
        mAdapter = new GroupDetailAdapter(this, mList, this, lm);
        //列表项间距16dp
        rv_group_members.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dp2px(this, 16)));
        rv_group_members.setLayoutManager(lm);

        rv_group_members.setAdapter(mAdapter);
    }

    GroupDetailEntity groupDetailEntity;

    private void getGroupMembers() {
        // Full URL = stored base URL + group-detail path; the token goes in the Authorization
        // header.
        String url_text = SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.GROUP_DETAIL;
        OkGo.<String>post(url_text).tag(this).headers("Authorization", SpTools.getString(this,
                SpKey.TOKEN)).params("userId",
                SpTools.getString(this,
                        SpKey.USERNAME)).params("groupId", mGroupId).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Clearing first keeps a reload after add or remove from duplicating rows or
                // placeholders.
                mList.clear();
                GroupDetailResponse groupDetailResponse = new Gson().fromJson(response.body(),
                        GroupDetailResponse.class);

                if (groupDetailResponse != null && groupDetailResponse.getData() != null) {
                    groupDetailEntity = groupDetailResponse.getData();
                    // getData() was checked for null above.
                    mLeaderId = groupDetailEntity.getGroupLeader();
                    // This is the full member list, not only leaders; it is what the remove screen
                    // receives as "removeList".
                    mGroupLeaderList = groupDetailEntity.getUsers();

                    List<UserEntity> users = groupDetailEntity.getUsers();
                    // With no users, the count label keeps whatever text it had before.
                    if (users != null && users.size() > 0) {
                        mList.addAll(users);
                        tv_number_group.setText("聊天成员(" + users.size() + ")");
                    }
                }

                // The add placeholder is appended even when the reply or its data is null, so the
                // grid always ends with it.
                UserEntity bean = new UserEntity();
                bean.setUserId("empty");//空对象用于做列表的添加按钮
                mList.add(bean);

                // mLeaderId is only set on a successful parse. If this reply had no data, the
                // previous load's leader id is reused; if there was none, equals(null) is false
                // and no remove entry is added.
                if (SpTools.getString(GroupMembersActivity.this, SpKey.USERNAME).equals(mLeaderId)) {
                    UserEntity bean2 = new UserEntity();
                    bean2.setUserId("empty2");//空对象用于做列表的移除按钮
                    mList.add(bean2);
                }

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the add screen's request code and 102 the remove screen's; either one that
        // succeeded reloads the list.
        if (resultCode == RESULT_OK && (requestCode == 101 || requestCode == 102)) {
            getGroupMembers();
        }
    }

    @Override
    public void onTopItemClick(int position) {
        // Positions index mList directly, so the placeholders are told apart from members only by
        // their sentinel user ids.
        final String item = mList.get(position).getUserId();
        if (item.equals("empty")) {
            Intent intent = new Intent(this, GroupCreateNewActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("groupId", mGroupId);
            // For a result, so the grid reloads once the invite went through.
            startActivityForResult(intent, 101);
            return;
        }

        if (item.equals("empty2")) {
            Intent intent = new Intent(this, RemovePeopleActivity.class);
            intent.putExtra("groupId", mGroupId);
            // mGroupLeaderList stays null until a load has succeeded.
            intent.putExtra("removeList", (Serializable) mGroupLeaderList);
            startActivityForResult(intent, 102);
            return;
        }

        // The contact id goes under "name". This screen is not started for a result, so returning
        // from it does not reload the grid.
        Intent intent = new Intent(this, ContactDetailActivity.class);
        intent.putExtra("name", item);
        startActivity(intent);

    }
}
