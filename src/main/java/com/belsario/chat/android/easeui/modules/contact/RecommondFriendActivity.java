/*
 * Lets the user pick a friend or group chat in which to share the target user passed in the
 * launching intent's extras (id, name and picture). initView binds one list, mList, to a
 * RecommendAdapter. It fills the list with friends (type "3") read from the local contacts file,
 * or from the server when that file gives nothing. A second request then appends groups (type
 * "4"). Tapping a group opens ChatActivity at once. Tapping a friend first fetches that
 * conversation's chat key from the server. Both paths hand the target's details to ChatActivity as
 * recommend extras and then close this screen.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.adapter.RecommendAdapter;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.GroupEntity;
import com.belsario.chat.android.easeui.model.GroupEntityResponse;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.modules.contact.model.FriendV2FixResponse;
import com.belsario.chat.android.easeui.modules.contact.model.NewUserEntity;
import com.belsario.chat.android.easeui.modules.contact.model.RecommendEntity;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntityResponse;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The adapter reports taps through onTopItemClick, passing the row's position in mList.
 */
public class RecommondFriendActivity extends EaseBaseActivity implements TopContactClick {

    /**
     * These come straight from the intent and may be null. They are only compared against friend
     * ids and forwarded unchanged as the recommendId, recommendName and recommendPic extras.
     */
    private String mTargetId;
    private String mTargetName;
    private String mTargetPic;

    private RecyclerView mRecyclerView;
    /**
     * The adapter holds this same list instance, so each request callback appends here and then
     * calls notifyDataSetChanged. onTopItemClick also indexes into it by position.
     */
    private List<RecommendEntity> mList;
    private RecommendAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTargetId = getIntent().getStringExtra("targetId");
        mTargetName = getIntent().getStringExtra("targetName");
        mTargetPic = getIntent().getStringExtra("targetPic");

        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        // The light status bar flag makes the system draw dark status icons over the blue bar set
        // just above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_recommond_friend);
        findViewById(R.id.iv_choose_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();
    }

    /**
     * Friends must be listed before the group request is started, because groups are only ever
     * appended after whatever is already in mList.
     */
    private void initView() {
        mRecyclerView = findViewById(R.id.rv_choose_chat);
        mList = new ArrayList<>();
        mAdapter = new RecommendAdapter(mList, this, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(mAdapter);
        ArrayList<UserEntity> list = DataUtils.readContactFriendsFromFile(this);
        // A null or empty contacts file falls back to the server request instead.
        if (list != null && list.size() > 0){
            try {
                for (int i=0;i<list.size();i++){
                    UserEntity entity = list.get(i);
                    // The target user is left out so they cannot be recommended to themselves. If
                    // mTargetId is null, equals returns false and every contact is kept.
                    if (!entity.getUserId().equals(mTargetId)){
                        RecommendEntity entity1 = new RecommendEntity();
                        // Type "3" marks a single-user entry; onTopItemClick branches on this
                        // string.
                        entity1.setType("3");
                        entity1.setPicture(entity.getAvatar());
                        entity1.setShowName(entity.getXm());
                        entity1.setUserId(entity.getUserId());
                        mList.add(entity1);
                    }
                }
                mAdapter.notifyDataSetChanged();
            } catch (Exception e){

            }
        }else {
            getMyFriendsList();
        }
        // This runs whether friends came from the file or from the server. In the server case both
        // requests are in flight at once, so whichever answers first is appended first, and groups
        // can end up above friends.
        getGroupList();
    }

    /* 获取我的好友列表 */
    private void getMyFriendsList() {
        // The base URL, auth token and current user id are all read from SharedPreferences through
        // SpTools. The request is tagged with this activity.
        OkGo.<String> post(SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.MY_FRIENDS_NEW)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            FriendV2FixResponse friendV2FixResponse = new Gson().fromJson(response.body(),
                                    FriendV2FixResponse.class);
                            // Each map value is a list of users, and the lists are flattened in
                            // the map's key iteration order. For example, two keys holding 2 and 3
                            // users give 5 items, then 4 if one of them is the target.
                            Map<String, List<UserEntity>> data = friendV2FixResponse.getData();
                            List<UserEntity> itemList = new ArrayList<>();
                            // If data is null, the loop throws, and the catch below leaves mList
                            // unchanged with no refresh.
                            for (String key : data.keySet()) {
                                List<UserEntity> userEntities = data.get(key);
                                if (userEntities != null) {
                                    itemList.addAll(userEntities);
                                }
                            }
                            for (int i=0;i<itemList.size();i++){
                                UserEntity entity = itemList.get(i);
                                if (!entity.getUserId().equals(mTargetId)){
                                    RecommendEntity entity1 = new RecommendEntity();
                                    entity1.setType("3");
                                    entity1.setPicture(entity.getAvatar());
                                    entity1.setShowName(entity.getXm());
                                    entity1.setUserId(entity.getUserId());
                                    mList.add(entity1);
                                }
                            }

                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e){

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed friends request is only logged; the user sees no message.
                        Log.d("----", "onError: ");
                    }
                });
    }

    /* 获取群聊列表 */
    private void getGroupList() {
        OkGo.<String> post(SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.MY_GROUP_LIST)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Like the friends request this parse is wrapped in a try block, so a
                        // body that is not valid JSON leaves the list as it was. A null
                        // response or null data still refreshes the list with no groups added.
                        GroupEntityResponse groupEntityResponse;
                        try {
                            groupEntityResponse = new Gson().fromJson(response.body(), GroupEntityResponse.class);
                        } catch (JsonParseException e) {
                            return;
                        }
                        if (groupEntityResponse != null) {
                            List<GroupEntity> data = groupEntityResponse.getData();
                            if (data != null) {
                                for (int i=0;i<data.size();i++){
                                    GroupEntity entity = data.get(i);
                                    RecommendEntity entity1 = new RecommendEntity();
                                    // Type "4" marks a group. The group id goes into chatKey, and
                                    // userId is left unset for these entries.
                                    entity1.setType("4");
                                    entity1.setPicture(entity.getAvatar());
                                    entity1.setChatKey(entity.getGroupId());
                                    entity1.setShowName(entity.getName());
                                    mList.add(entity1);
                                }
                            }
                        }
                        // This refresh also runs when the body parsed to null, which changes
                        // nothing on screen.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public void onTopItemClick(int position) {
        // Entries of a type other than "3" or "4" match neither branch, so tapping them does
        // nothing.
        RecommendEntity entity = mList.get(position);
        if ("4".equals(entity.getType())) {
            String groupId = entity.getChatKey();
            // The conversation id and type are stored in preferences before ChatActivity starts.
            // For groups, the group id serves as conversation id, history id, chat id and chat key
            // alike.
            SpTools.putString(this, SpKey.CONVERSATIONID, groupId);
            SpTools.putString(this, SpKey.CONVERTYPE, "4");
            Bundle bundle = new Bundle();
            bundle.putString("conversationId", groupId);
            bundle.putString("historyId", groupId);
            bundle.putString("toChatId", groupId);
            bundle.putString("toChatUserName", entity.getShowName());
            bundle.putString("chatKey", groupId);
            bundle.putInt("chatType", 4);
            bundle.putString("recommendId",mTargetId);
            bundle.putString("recommendName",mTargetName);
            bundle.putString("recommendPic",mTargetPic);

            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing means that going back from the chat skips this chooser.
            this.finish();
        }
        if ("3".equals(entity.getType())) {
            // Unlike groups, a friend's conversation key is not held locally, so it must be
            // fetched before the chat can open.
            getUserData(entity);
        }

    }

    /**
     * Posts the current user and the chosen friend's id. The chatKey in the response becomes the
     * conversation id, the history id and the chat key passed to ChatActivity.
     */
    private void getUserData(RecommendEntity entity) {
        OkGo.<String> post(SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.USER_TARGET_INFO)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .params("targetUserId", entity.getUserId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            UserEntityResponse userEntityResponse = new Gson().fromJson(response.body(),
                                    UserEntityResponse.class);
                            NewUserEntity userEntity = userEntityResponse.getData();
                            String conversationId = userEntity.getChatKey();
                            // As in the group path, the conversation type and id are saved to
                            // preferences before the activity is launched.
                            SpTools.putString(RecommondFriendActivity.this, SpKey.CONVERTYPE, "3");
                            SpTools.putString(RecommondFriendActivity.this, SpKey.CONVERSATIONID, conversationId);

                            Bundle bundle = new Bundle();
                            bundle.putString("toChatId", entity.getUserId());
                            bundle.putInt("chatType", 3);
                            bundle.putString("toChatUserName", entity.getShowName());
                            bundle.putString("chatKey", conversationId);
                            // Only the friend path passes an avatar, taken from the picture copied
                            // out of the contact entry.
                            bundle.putString("avatar", entity.getPicture());
                            bundle.putString("conversationId", conversationId);
                            bundle.putString("recommendId",mTargetId);
                            bundle.putString("recommendName",mTargetName);
                            bundle.putString("recommendPic",mTargetPic);
                            bundle.putString("historyId", conversationId);

                            Intent intent = new Intent(RecommondFriendActivity.this, ChatActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } catch (Exception e){

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed lookup just falls through to the default handler, so the tap
                        // appears to do nothing.
                        super.onError(response);

                    }
                });
    }
}
