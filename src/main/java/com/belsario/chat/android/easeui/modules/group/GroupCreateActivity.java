/*
 * Lets the user pick contacts from an alphabetically indexed list, either to start a new group
 * chat or to add people to an existing group, and then submits the picks to the server. onCreate
 * fills mDatas from the locally cached friends, then requests the group's members (when a group id
 * was passed) and the server friend list, and each response rebuilds or re-marks the same mDatas.
 * Taps come back through onFriendItemClick, which toggles a bean's selected flag, keeps mTopList
 * (the picks shown in the horizontal strip) in step and restyles the done button. mDatas is shared
 * by reference with the adapter, the sticky-header decoration and the index bar, so it is only
 * ever changed in place. Pressing done joins the picked ids and posts them, opening the new
 * group's chat or finishing with RESULT_OK.
 */
package com.belsario.chat.android.easeui.modules.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.adapter.GroupCreateAdapter;
import com.belsario.chat.android.easeui.adapter.GroupTopAdapter;
import com.belsario.chat.android.easeui.interfaces.OnFriendListClick;
import com.belsario.newszys.mvp.model.entity.CityBean;
import com.belsario.chat.android.easeui.model.CreateGroupResponse;
import com.belsario.chat.android.easeui.model.GroupDetailResponse;
import com.belsario.chat.android.easeui.model.GroupEntity;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.modules.contact.IndexBar;
import com.belsario.chat.android.easeui.modules.contact.model.AddFriendResponse;
import com.belsario.chat.android.easeui.modules.contact.model.FriendV2Data;
import com.belsario.chat.android.easeui.modules.contact.model.FriendV2Response;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnFriendListClick so that GroupCreateAdapter can report row taps back to
 * onFriendItemClick with the row position and the contact id.
 */
public class GroupCreateActivity extends EaseBaseActivity implements OnFriendListClick {
    private RecyclerView mRv;
    /**
     * Full contact list; the adapter, SuspensionDecoration and IndexBar all hold this same list
     * object, which is why it is cleared and refilled rather than reassigned.
     */
    private List<CityBean> mDatas = new ArrayList<>();
    private GroupCreateAdapter mAdapter;
    private SuspensionDecoration mDecoration;
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;
    private LinearLayoutManager mManager;
    private RecyclerView rv_top;
    private GroupTopAdapter mTopAdapter;
    /**
     * Picked users in tap order; feeds the top strip, sets the done-button threshold and supplies
     * the ids that are sent.
     */
    private List<UserEntity> mTopList;
    /**
     * Source UserEntity list that findSelectedUser searches by id; the server list replaces the
     * cached one.
     */
    private List<UserEntity> mUserList;
    private EditText et_false_ass_search;
    private ImageView iv_new_group_back;
    private TextView tv_create_group;
    private Button btn_done;
    /**
     * Result of the last search; in search mode, tap positions index this list rather than mDatas.
     */
    private List<CityBean> mFindList;
    private boolean mSearchMode; //是否处于搜索模式
    /**
     * "0" means a new group; any other value, null included, means adding people to the group
     * named by mGroupId.
     */
    private String mType;
    /**
     * Cleared when a request is sent and set again on every failure path, so the done button
     * cannot submit twice while a request is pending.
     */
    private boolean canClick = true;
    private String mGroupId;// 判断是新建还是拉人
    /**
     * Set only by the group-detail response; ids in it are marked with inList "1" so they cannot
     * be picked again.
     */
    private List<UserEntity> groupList;// 群里已有的成员列表
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_group_create);
        mType = getIntent().getStringExtra("type");
        et_false_ass_search = (EditText) findViewById(R.id.et_false_ass_search);
        iv_new_group_back = (ImageView) findViewById(R.id.iv_new_group_back);
        tv_create_group = (TextView) findViewById(R.id.tv_create_group);
        // A negative stored scale falls back to 1; a scale of 1.2, for example, makes the title
        // 21.6sp and the button 18sp.
        float fontSize = SpTools.getFloat(this, "appTextSize");
        if (fontSize < 0) {
            fontSize = 1;
        }
        tv_create_group.setTextSize(18 * fontSize);
        // Only "0" gives the new-group title; every other type reads groupId from the intent,
        // which is what later selects the add-members request.
        if ("0".equals(mType)) {
            tv_create_group.setText("发起群聊");
        } else {
            tv_create_group.setText("选择联系人");
            mGroupId = getIntent().getStringExtra("groupId");
        }
        btn_done = (Button) findViewById(R.id.btn_done);
        btn_done.setTextSize(15 * fontSize);
        rv_top = (RecyclerView) findViewById(R.id.rv_top);
        // The picked-users strip stays hidden until onFriendItemClick sees at least one pick.
        rv_top.setVisibility(View.GONE);
        initRev();
        initListener();
        //先读取本地缓存的好友
        List<UserEntity> mList = DataUtils.readContactFriendsFromFile(this);
        if (mList != null && mList.size() > 0) {
            try {
                mUserList = mList;
                if (mUserList != null) {
                    for (int i = 0; i < mUserList.size(); i++) {
                        UserEntity friend = mUserList.get(i);
                        // Each friend becomes an unselected CityBean carrying the display name and
                        // avatar; the id is set separately because all later matching is done by
                        // id.
                        CityBean bean = new CityBean(friend.getXm(), false, friend.getAvatar());
                        bean.setId(friend.getUserId());
                        mDatas.add(bean);
                    }
                    mAdapter.notifyDataSetChanged();
                    //重新定位
                    mIndexBar.setmSourceDatas(mDatas).invalidate();
                    //重新刷新数据
                    mDecoration.setmDatas(mDatas);

                }
                // Marks friends who are already group members, so onFriendItemClick ignores taps
                // on them.
                if (groupList != null && mDatas != null) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        CityBean mUserEntity = mDatas.get(i);
                        for (int j = 0; j < groupList.size(); j++) {
                            UserEntity mGroupEntity = groupList.get(j);
                            if (mUserEntity.getId().equals(mGroupEntity.getUserId())) {
                                mUserEntity.setInList("1");
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
        // Pauses the calling thread for 100 ms before the requests are queued; an interrupt skips
        // both requests.
        try {
            Thread.sleep(100);
            // Group details are only fetched in add-members mode, where mGroupId is non-empty.
            if (mGroupId != null && !mGroupId.isEmpty()) {
                getGroupDetail();
            }
            // The friend list is requested in both modes; its result replaces whatever the cache
            // put in mDatas.
            getMyFriendsList();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the horizontal strip over mTopList and the vertical list over mDatas, adds sticky
     * letter headers and dividers, and gives the index bar the list's layout manager so that
     * touching a letter can scroll the list.
     */
    private void initRev() {
        mTopList = new ArrayList<>();
        mTopAdapter = new GroupTopAdapter(R.layout.item_group_top, mTopList);
        LinearLayoutManager mTopManager = new LinearLayoutManager(GroupCreateActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rv_top.setAdapter(mTopAdapter);
        rv_top.setLayoutManager(mTopManager);
        rv_top.setVisibility(View.GONE);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));
        //绑定适配器
        mAdapter = new GroupCreateAdapter(this, mDatas, this);
        mRv.setAdapter(mAdapter);
        //悬浮头配置
        mDecoration = new SuspensionDecoration(this, mDatas);
        mRv.addItemDecoration(mDecoration);
        mRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);
        mIndexBar.setmPressedShowTextView(mTvSideBarHint).setNeedRealIndex(true).setmLayoutManager(mManager);
    }

    private void initListener() {
        //监听输入改变
        et_false_ass_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit, clearing the text included, enters search mode and hides the index
                // bar, since its letters point at full-list positions that no longer match the
                // filtered rows.
                mSearchMode = true;
                mIndexBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                // Empty text does not filter, so the list keeps the last results; only
                // exitSearchMode brings back the full list.
                if (!name.isEmpty()) {
                    findLocalList(name);
                }
            }
        });
        iv_new_group_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow leaves search mode first; a second press finishes with -1, which
                // is Activity.RESULT_OK.
                if (mSearchMode) {
                    exitSearchMode();
                } else {
                    setResult(-1);
                    finish();
                }
            }
        });
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 新建群时至少选择2人，拉人时至少选择1人
                int i = "0".equals(mType) ? 2 : 1;
                // canClick is cleared before the request is made, so a second tap while the
                // request is pending does nothing.
                if (mTopList.size() >= i && canClick) {
                    canClick = false;
                    createGroupFriends();
                }
            }
        });
    }

    /**
     * 搜索
     */
    private void findLocalList(String keyword) {
        // Case-sensitive substring match on the display name: "an" matches "Zhang" but not "ANN".
        // The matched beans are the same objects held in mDatas.
        mFindList = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            CityBean bean = mDatas.get(i);
            if (bean.getCity().contains(keyword)) {
                mFindList.add(bean);
            }
        }
        mAdapter.setNewData(mFindList);
        //移除之前全量数据上的悬浮组菜单
        mRv.removeItemDecoration(mDecoration);
    }

    /**
     * 推出搜索模式
     */
    private void exitSearchMode() {
        //关闭软键盘
        hideSoftKeyboard();
        // Clearing the text fires the watcher, which sets mSearchMode true again, so mSearchMode
        // must be reset after setText and not before it.
        et_false_ass_search.setText("");
        et_false_ass_search.clearFocus();
        mSearchMode = false;
        //重新展示IndexBar
        mIndexBar.setVisibility(View.VISIBLE);
        //重新展示全量数据
        mAdapter.setNewData(mDatas);
        //移除之前全量数据上的悬浮组菜单
        mRv.removeItemDecoration(mDecoration);
        //重新添加全量数据上的悬浮组菜单
        mRv.addItemDecoration(mDecoration);
    }

    /**
     * 获取群成员信息，标记已在群中的人员
     */
    private void getGroupDetail() {
        // Posts the user id and group id with the stored token; the response's user list is the
        // current group membership.
        PostRequest<String> request = OkGo.<String>post(SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.GROUP_DETAIL)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .params("groupId", mGroupId);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();
                GroupDetailResponse mGroupResponse = gson.fromJson(response.body(), GroupDetailResponse.class);
                // A null response or null data leaves groupList unchanged, so nothing is marked.
                if (mGroupResponse != null && mGroupResponse.getData() != null) {
                    // 判断是否需要刷新
                    groupList = mGroupResponse.getData().getUsers();
                    // Marks the beans already in mDatas; the friend-list callback repeats this
                    // marking, so members end up marked whichever response arrives last.
                    if (mDatas != null) {
                        for (int i = 0; i < mDatas.size(); i++) {
                            CityBean mUserEntity = mDatas.get(i);
                            for (int j = 0; j < groupList.size(); j++) {
                                UserEntity mGroupEntity = groupList.get(j);
                                if (mUserEntity.getId().equals(mGroupEntity.getUserId())) {
                                    mUserEntity.setInList("1");
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * 建群
     */
    private void createGroupFriends() {
        // Joins the picked ids with commas and no trailing comma: picks a, b and c give "a,b,c".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mTopList.size(); i++) {
            builder.append(mTopList.get(i).getUserId());
            if (i != mTopList.size() - 1) {
                builder.append(",");
            }
        }

        String receiver = builder.toString();
        // Both modes post to the same endpoint with method "2" and messageType "4"; only the
        // presence of groupId separates adding members from creating a group.
        String url = SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.ADD_FRIEND;
        String sender = SpTools.getString(this, SpKey.USERNAME);
        // Add-members path, which sends the existing group id.
        if (mGroupId != null && !mGroupId.isEmpty()) {
            PostRequest request = OkGo.<String>post(url)
                    .tag(this).headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                    .params("method", "2")
                    .params("messageType", "4")
                    .params("receiver", receiver)
                    .params("sender", sender)
                    .params("groupId", mGroupId);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        Gson gson = new Gson();
                        AddFriendResponse mResponse = gson.fromJson(response.body(), AddFriendResponse.class);
                        mResponse.getCode();
                        // On success the activity finishes with RESULT_OK for its caller; on
                        // failure it shows the server's message and turns the done button back on.
                        if (mResponse.isSuccess()) {
                            Toast.makeText(GroupCreateActivity.this, "成功", Toast.LENGTH_SHORT).show();
                            setResult(-1);
                            finish();
                        } else {
                            canClick = true;
                            Toast.makeText(GroupCreateActivity.this, mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        canClick = true;
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // Network or HTTP errors turn the done button back on so the user can retry.
                    canClick = true;
                }
            });
        } else {
            // Create path: no groupId is sent, and the reply is expected to describe the new
            // group.
            PostRequest request = OkGo.<String>post(url)
                    .tag(this)
                    .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                    .params("method", "2")
                    .params("messageType", "4")
                    .params("receiver", receiver)
                    .params("sender", sender);

            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        Gson gson = new Gson();
                        CreateGroupResponse mResponse = gson.fromJson(response.body(), CreateGroupResponse.class);
                        mResponse.getCode();
                        if (mResponse.isSuccess()) {
                            GroupEntity mData = mResponse.getData();
                            // A success reply without group data is treated as a failure, and the
                            // done button is turned back on.
                            if (mData == null) {
                                Toast.makeText(GroupCreateActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
                                canClick = true;
                                return;
                            }
                            Toast.makeText(GroupCreateActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                            // Stores the group as a local user entry, keyed by the group id, with
                            // its name and avatar.
                            LocalUser mLocal = new LocalUser();
                            mLocal.setUserId(mData.getGroupId());
                            mLocal.setXm(mData.getName());
                            mLocal.setAvatar(mData.getAvatar());
                            DataUtils.updateLocalUser(GroupCreateActivity.this, mLocal);
                            String mCustomId = mData.getGroupId();
                            // Records the new group as the current conversation, with type "4"
                            // matching the chatType passed to ChatActivity.
                            SpTools.putString(GroupCreateActivity.this, SpKey.CONVERSATIONID, mCustomId);
                            SpTools.putString(GroupCreateActivity.this, SpKey.CONVERTYPE, "4");
                            // conversationId, historyId, toChatId and chatKey all carry the new
                            // group id.
                            Bundle bundle = new Bundle();
                            bundle.putString("conversationId", mData.getGroupId());
                            bundle.putString("historyId", mData.getGroupId());
                            bundle.putString("toChatId", mData.getGroupId());
                            bundle.putString("toChatUserName", mData.getName());
                            bundle.putString("chatKey", mData.getGroupId());
                            bundle.putInt("chatType", 4);
                            bundle.putString("avatar", mData.getAvatar());
                            Intent intent = new Intent(GroupCreateActivity.this, ChatActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing after starting the chat means Back from the chat does not
                            // return to this picker.
                            finish();
                        } else {
                            canClick = true;
                            Toast.makeText(GroupCreateActivity.this, mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        canClick = true;
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    canClick = true;
                }
            });
        }
    }

    /**
     * 获取好友列表(有线上)
     */
    private void getMyFriendsList() {
        // Posts the user id with the token; the response's total list becomes both mUserList and a
        // rebuilt mDatas.
        PostRequest<String> request = OkGo.<String>post(SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.MY_FRIENDS_NEW)
                .tag(this).headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("userId", SpTools.getString(this, SpKey.USERNAME));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    Gson gson = new Gson();
                    FriendV2Response mFriendResponse = gson.fromJson(response.body(), FriendV2Response.class);
                    FriendV2Data mFriendV2Data = mFriendResponse.getData();
                    if (mFriendV2Data != null) {
                        mUserList = mFriendV2Data.getTotalList();
                        if (mUserList != null) {
                            // The server list replaces the cached one read in onCreate.
                            mDatas.clear();
                            for (int i = 0; i < mUserList.size(); i++) {
                                UserEntity friend = mUserList.get(i);
                                CityBean bean = new CityBean(friend.getXm(), false, friend.getAvatar());
                                bean.setId(friend.getUserId());
                                // Selection is reapplied from mTopList, so picks made on the
                                // cached list survive the rebuild: if B was tapped before the
                                // response came in, the new B bean comes back already selected.
                                for (UserEntity selected : mTopList) {
                                    if (selected != null && bean.getId() != null && bean.getId().equals(selected.getUserId())) {
                                        bean.setSelected(true);
                                        break;
                                    }
                                }
                                mDatas.add(bean);
                            }
                            mAdapter.notifyDataSetChanged();
                            //重新定位
                            mIndexBar.setmSourceDatas(mDatas).invalidate();
                            //重新刷新数据
                            mDecoration.setmDatas(mDatas);
                        }
                    }
                    // The rebuilt beans have lost their inList flags, so members are marked again
                    // here whenever the group detail arrived first.
                    if (groupList != null && mDatas != null) {
                        for (int i = 0; i < mDatas.size(); i++) {
                            CityBean mUserEntity = mDatas.get(i);
                            for (int j = 0; j < groupList.size(); j++) {
                                UserEntity mGroupEntity = groupList.get(j);
                                if (mUserEntity.getId().equals(mGroupEntity.getUserId())) {
                                    mUserEntity.setInList("1");
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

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
     * 移除已选中的人员
     */
    private void deleteTopData(String id) {
        // Removes only the first entry with this id and then stops.
        for (int i = 0; i < mTopList.size(); i++) {
            if (id.equals(mTopList.get(i).getUserId())) {
                mTopList.remove(i);
                break;
            }
        }
    }

    /**
     * 选中的人员
     */
    private UserEntity findSelectedUser(String id) {
        // Linear search by id over mUserList; returns null when no user matches.
        for (int i = 0; i < mUserList.size(); i++) {
            UserEntity mEntity = mUserList.get(i);
            if (id.equals(mEntity.getUserId())) {
                return mEntity;
            }
        }
        return null;
    }

    /**
     * 通过Id寻找并修改源数据selectst
     */
    private void changeSourceDataSelectState(String id, boolean state) {
        // Sets the flag on the first mDatas bean with this id, so the full list shows the same
        // state once search mode ends.
        if (state) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getId().equals(id)) {
                    mDatas.get(i).setSelected(true);
                    break;
                }
            }
        } else {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getId().equals(id)) {
                    mDatas.get(i).setSelected(false);
                    break;
                }
            }
        }
    }

    /**
     * position indexes mDatas in normal mode and mFindList in search mode; id is the tapped
     * contact's id.
     */
    @Override
    public void onFriendItemClick(int position, String id) {
        int i = 1;
        if (!mSearchMode) {
            // The tap is ignored until a friend list has loaded, since findSelectedUser reads
            // mUserList.
            if (mUserList != null) {
                CityBean bean = mDatas.get(position);
                // Beans marked "1" are existing group members and cannot be picked or unpicked.
                if (bean.getInList() == null || !"1".equals(bean.getInList())) {
                    // Tapping toggles the pick: a selected contact is removed from mTopList, and
                    // an unselected one is looked up by id and appended.
                    if (bean.isSelected()) {
                        mDatas.get(position).setSelected(false);
                        deleteTopData(id);
                    } else {
                        mDatas.get(position).setSelected(true);
                        UserEntity mUserEntity = findSelectedUser(id);
                        mTopList.add(mUserEntity);
                    }
                    mTopAdapter.notifyDataSetChanged();
                    mAdapter.notifyItemChanged(position);
                }
            }
        } else {
            // In search mode the tap updates the filtered bean and the matching mDatas bean, then
            // mTopList.
            if (mFindList != null && mFindList.size() > 0) {
                CityBean bean = mFindList.get(position);
                if (bean.getInList() == null || !"1".equals(bean.getInList())) {
                    if (bean.isSelected()) {
                        mFindList.get(position).setSelected(false); //修改搜索数据状态
                        changeSourceDataSelectState(id, false);//顺便修改源数据状态
                        deleteTopData(id);
                    } else {
                        mFindList.get(position).setSelected(true); //修改搜索数据状态
                        changeSourceDataSelectState(id, true);//顺便修改源数据状态
                        UserEntity mUserEntity = findSelectedUser(id);
                        mTopList.add(mUserEntity);
                    }
                    // Each pick made in search mode leaves search mode and shows the full list
                    // again.
                    exitSearchMode();
                    mTopAdapter.notifyDataSetChanged();
                    mAdapter.notifyItemChanged(position);
                }
            }
        }
        // 新建群时至少选择2人，拉人时至少选择1人
        i = "0".equals(mType) ? 2 : 1;
        // The strip is shown while at least one contact is picked.
        if (mTopList.size() > 0) {
            rv_top.setVisibility(View.VISIBLE);
        } else {
            rv_top.setVisibility(View.GONE);
        }
        // For example, a new group with two picks gets a blue "完成(2)"; with one pick the button
        // stays grey and reads "完成". In add-members mode a single pick already turns it blue.
        if (mTopList.size() >= i) {
            btn_done.setBackgroundColor(getResources().getColor(R.color.common_blue));
            btn_done.setTextColor(getResources().getColor(R.color.white));
            btn_done.setText("完成(" + mTopList.size() + ")");
        } else {
            btn_done.setBackgroundColor(getResources().getColor(R.color.c_f6f6f9));
            btn_done.setTextColor(getResources().getColor(R.color.btn_gray_normal));
            btn_done.setText("完成");
        }
    }

    /**
     * The hardware back key leaves search mode the same way the back arrow does, but otherwise
     * finishes without setting a result; returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mSearchMode) {
                    exitSearchMode();
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A touch-down outside the focused EditText clears its focus and hides the keyboard. Raw
     * screen coordinates are compared with the field's global visible rectangle, and the event is
     * still passed on as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //点击空白隐藏软键盘
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
