/*
 * Shows the signed-in user's friends as a letter-indexed list. Above the list is a header with
 * three entry rows (new friends, organisation, groups) and a badge counting pending friend
 * requests. On view creation the list is first filled from the friend file kept by DataUtils, and
 * then three POST requests refresh the organisation name, the request badge and the friend list.
 * Each request sends the stored token as Authorization; all but the organisation one also send the
 * stored user name as userId. The adapter, the sticky-title decoration and the index bar all hold
 * the same mDatas list, so each refresh clears and refills that list in place and then tells all
 * three.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.adapter.MyFriendAdapter;
import com.belsario.chat.android.easeui.interfaces.OnFriendListClick;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.newszys.mvp.model.entity.CityBean;
import com.belsario.chat.android.easeui.model.ContactTopData;
import com.belsario.chat.android.easeui.modules.contact.model.FriendV2FixResponse;
import com.belsario.chat.android.easeui.modules.contact.model.NewFriendEntity;
import com.belsario.chat.android.easeui.modules.contact.model.NewFriendResponse;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.modules.conversation.SearchActivity;
import com.belsario.chat.android.easeui.modules.group.GroupListActivity;
import com.belsario.chat.android.easeui.modules.interfaces.BadgeCountCallback;
import com.belsario.chat.android.easeui.ui.base.EaseBaseFragment;
import com.belsario.chat.android.easeui.utils.ScreenUtil;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactListFragment extends EaseBaseFragment implements TopContactClick, OnFriendListClick {

    private RecyclerView mRv;
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;
    private LinearLayoutManager mManager;
    private MyFriendAdapter mAdapter;
    /**
     * Row list shared by reference with the adapter, the decoration and the index bar; it is only
     * ever cleared and refilled, never reassigned, so all three keep seeing the current rows.
     */
    private List<CityBean> mDatas = new ArrayList<>();
    private SuspensionDecoration mDecoration;

    /**
     * Flattened friends from the last load; it is written to the friend file after each refill,
     * and mDatas is rebuilt from it.
     */
    private ArrayList<UserEntity> mUserList = new ArrayList<>();

    private TextView tv_unread_count;
    private EditText et_contact_search;

    private RelativeLayout rl_new_friend;
    private RelativeLayout rl_my_zz;
    private RelativeLayout rl_my_group;
    private TextView tv_zzjg_name;

    /**
     * Department code and name from getTopData; both stay null until that request returns a
     * non-null name.
     */
    private String mBmdm;
    private String mBmmc;

    /**
     * Optional listener handed the pending-request count every time the badge is redrawn.
     */
    private BadgeCountCallback mBadgeUpdateCallback;

    public static ContactListFragment newInstance() {
        Bundle args = new Bundle();
        ContactListFragment fragment = new ContactListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_belsario_contacts, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(savedInstanceState);
    }

    public void setBadgeCountCallback(BadgeCountCallback callback) {
        mBadgeUpdateCallback = callback;
    }

    private void initView(Bundle savedInstanceState) {
        tv_unread_count = (TextView) findViewById(R.id.tv_unread_count);

        et_contact_search = (EditText) findViewById(R.id.et_contact_search);
        // Tapping the search box opens the search screen rather than filtering here.
        et_contact_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });
        mRv = (RecyclerView) findViewById(R.id.rv);
        mManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRv.setLayoutManager(mManager);

        mAdapter = new MyFriendAdapter(getContext(), mDatas, this);

        // The header takes the first adapter position, which is why the decoration and the index
        // bar are each told of one header view.
        mAdapter.setHeaderView(setAdapterHeaderView());
        mRv.setAdapter(mAdapter);

        mDecoration = new SuspensionDecoration(getContext(), mDatas);
        mDecoration.setHeaderViewCount(1);
        mDecoration.setColorTitleBg(getResources().getColor(R.color.em_chat_bg));
        mRv.addItemDecoration(mDecoration);
        mRv.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        mIndexBar = (IndexBar) findViewById(R.id.indexBarnew);
        mIndexBar.setHeaderViewCount(1)
                .setmPressedShowTextView(mTvSideBarHint)
                .setNeedRealIndex(true)
                .setmLayoutManager(mManager);

        // Three independent requests whose replies may arrive in any order; each updates different
        // views or fields.
        getTopData();
        getNewFriendList();
        // Show the cached friend list first, then refresh it from the server
        ArrayList<UserEntity> contactFriends = DataUtils.readContactFriendsFromFile(getContext());
        // With a non-empty cache the rows appear at once and the server list is still requested
        // afterwards; a null or empty cache goes straight to the request.
        if (contactFriends != null && contactFriends.size() > 0) {
            try {
                mUserList = contactFriends;

                if (mUserList != null) {
                    mDatas.clear();
                    DataUtils.writeContactFriendsToFile(mUserList, getContext());
                    // One CityBean per friend, built from name, avatar and user id in list order,
                    // the same mapping the server refresh uses.
                    for (int i = 0; i < mUserList.size(); i++) {
                        UserEntity userEntity = mUserList.get(i);
                        mDatas.add(new CityBean(userEntity.getXm(), userEntity.getAvatar(), userEntity.getUserId()));
                    }
                    mAdapter.notifyDataSetChanged();

                    mIndexBar.setmSourceDatas(mDatas).invalidate();
                    mDecoration.setmDatas(mDatas);
                    getNewMyFriendListNew();
                }
            } catch (Exception e) {
            }
        } else {
            getNewMyFriendListNew();
        }
    }

    private View setAdapterHeaderView() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_contact, mRv, false);

        rl_new_friend = headerView.findViewById(R.id.rl_new_friend);
        rl_my_zz = headerView.findViewById(R.id.rl_my_zz);
        rl_my_group = headerView.findViewById(R.id.rl_my_group);
        tv_zzjg_name = headerView.findViewById(R.id.tv_zzjg_name);

        EaseImageView iv_new_friend = headerView.findViewById(R.id.iv_new_friend);
        EaseImageView iv_my_group = headerView.findViewById(R.id.iv_my_group);
        EaseImageView iv_my_zz = headerView.findViewById(R.id.iv_my_zz);

        // Icon size follows the user's text scale. A negative stored scale falls back to 1, giving
        // 40 dp; a scale of 1.5 gives (int)(1.5 * 40) = 60 dp, which is converted to pixels for
        // width and height.
        float textSize = SpTools.getFloat(getContext(), "appTextSize");
        if (textSize < 0){
            textSize = 1f;
        }
        int iconSize = (int) (textSize * 40);
        // 改变联系人的三个按钮
        // 新的朋友
        ViewGroup.MarginLayoutParams l_params = new ViewGroup.MarginLayoutParams(iv_new_friend.getLayoutParams());
        //2、设置边距
        l_params.setMargins(0, 0, 0, 0);
        // Each of the three icons gets a copy of its old params with zero margins, rebuilt as
        // LinearLayout params with the square size.
        LinearLayout.LayoutParams new_params = new LinearLayout.LayoutParams(l_params);
        //3、设置宽高
        new_params.height = ScreenUtil.dp2px(getContext(), iconSize);
        new_params.width = ScreenUtil.dp2px(getContext(), iconSize);

        iv_new_friend.setLayoutParams(new_params);
        // 我的组织
        ViewGroup.MarginLayoutParams l_params2 = new ViewGroup.MarginLayoutParams(iv_my_zz.getLayoutParams());
        //2、设置边距
        l_params2.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams new_params2 = new LinearLayout.LayoutParams(l_params2);
        //3、设置宽高
        new_params2.height = ScreenUtil.dp2px(getContext(), iconSize);
        new_params2.width = ScreenUtil.dp2px(getContext(), iconSize);

        iv_my_zz.setLayoutParams(new_params2);
        // 我的群聊
        ViewGroup.MarginLayoutParams l_params3 = new ViewGroup.MarginLayoutParams(iv_my_group.getLayoutParams());
        //2、设置边距
        l_params3.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams new_params3 = new LinearLayout.LayoutParams(l_params3);
        //3、设置宽高
        new_params3.height = ScreenUtil.dp2px(getContext(), iconSize);
        new_params3.width = ScreenUtil.dp2px(getContext(), iconSize);

        iv_my_group.setLayoutParams(new_params3);


        rl_new_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewFriendActivity.class);
                // Request code 100 is matched in onActivityResult to refresh the badge and the
                // list on return.
                startActivityForResult(intent, 100);
            }
        });

        rl_my_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GroupListActivity.class);
                startActivity(intent);
            }
        });

        rl_my_zz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The organisation screen needs both values from getTopData; until that request
                // has filled them, a toast is shown instead.
                if (mBmdm == null || mBmmc == null) {
                    Toast.makeText(getContext(), "部门代码为空", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getContext(), ContactZZActivity.class);
                    intent.putExtra("bmmc", mBmmc);
                    intent.putExtra("bmdm", mBmdm);
                    startActivity(intent);
                }

            }
        });

        return headerView;
    }

    /**
     * Public entry point that reruns the badge and friend-list requests but not the organisation
     * request.
     */
    public void notifyBadge() {
        getNewFriendList();
        getNewMyFriendListNew();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the new-friends screen: accepted requests change the list and the badge.
        if (requestCode == 100) {
            notifyBadge();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The requests read the base URL, token and user name through the context, so nothing
            // runs while the fragment is detached.
            if (getContext() == null) return;
            getTopData();
            getNewFriendList();
            // Badge and organisation name refresh on every show; the friend list is refetched only
            // when no rows are present.
            if (mDatas == null || mDatas.size() == 0) {
                getNewMyFriendListNew();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void getNewMyFriendListNew() {
        // The URL is the stored base URL plus the endpoint path, and the request is tagged with
        // this fragment.
        OkGo.<String>post(SpTools.getString(getContext(), UrlConstant.BASE_URL) + UrlConstant.MY_FRIENDS_NEW)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(getContext(), SpKey.TOKEN)))
                .params("userId", SpTools.getString(getContext(), SpKey.USERNAME))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        try {
                            FriendV2FixResponse myFriendResponse = gson.fromJson(response.body(), FriendV2FixResponse.class);
                            // data maps keys to friend lists, which are concatenated in the map's
                            // key order, skipping null lists. A null body or null data throws
                            // inside the try and is swallowed, leaving the shown rows unchanged.
                            Map<String, List<UserEntity>> data = myFriendResponse.getData();

                            mUserList.clear();

                            Set<String> strings = data.keySet();
                            for (String key : strings) {
                                List<UserEntity> friends = data.get(key);
                                if (friends != null) {
                                    mUserList.addAll(friends);
                                }
                            }
                            // An empty map still takes this branch: it writes an empty list to the
                            // friend file and clears every row.
                            if (mUserList != null) {
                                mDatas.clear();
                                DataUtils.writeContactFriendsToFile(mUserList, getContext());
                                for (int i = 0; i < mUserList.size(); i++) {
                                    UserEntity userEntity = mUserList.get(i);
                                    mDatas.add(new CityBean(userEntity.getXm(), userEntity.getAvatar(), userEntity.getUserId()));
                                }
                                mAdapter.notifyDataSetChanged();

                                // After the refill, the index bar and the decoration are handed
                                // the list again so their letters and sticky titles match the new
                                // rows.
                                mIndexBar.setmSourceDatas(mDatas).invalidate();
                                mDecoration.setmDatas(mDatas);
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

    @Override
    public void onFriendItemClick(int position, String userId) {
        Intent intent = new Intent(getContext(), ContactDetailActivity.class);
        // The detail screen receives the user id under the extra key "name".
        intent.putExtra("name", userId);
        startActivity(intent);
    }

    @Override
    public void onTopItemClick(int position) {

    }

    /**
     * Badge小红点
     */
    private void dealBadgeWithView(int badgeCount) {
        // The callback is told the count even when it is zero; the local badge is hidden at zero
        // and otherwise shows the number.
        if (mBadgeUpdateCallback != null) {
            mBadgeUpdateCallback.updateBadgeCount(badgeCount);
        }
        if (badgeCount > 0) {
            tv_unread_count.setVisibility(View.VISIBLE);
            tv_unread_count.setText(String.valueOf(badgeCount));
        } else {
            tv_unread_count.setVisibility(View.GONE);
        }
    }

    /**
     * Counts friend requests whose status is neither "1" nor "2" and shows them as a badge.
     */
    private void getNewFriendList() {
        OkGo.<String>post(SpTools.getString(getContext(), UrlConstant.BASE_URL) + UrlConstant.NEW_FRIEND)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(getContext(), SpKey.TOKEN)))
                .params("userId", SpTools.getString(getContext(), SpKey.USERNAME))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        try {
                            NewFriendResponse newFriendResponse = gson.fromJson(response.body(), NewFriendResponse.class);
                            // Example: statuses "0", "1", "2" and null give a count of 2, since
                            // only "1" and "2" are excluded. When data is null the badge is not
                            // touched and keeps its last value.
                            int badgeCount = 0;
                            if (newFriendResponse != null) {
                                List<NewFriendEntity> data = newFriendResponse.getData();
                                if (data != null) {
                                    for (int i = 0; i < data.size(); i++) {
                                        String status = data.get(i).getContentstatus();
                                        if (!"1".equals(status) && !"2".equals(status)) {
                                            badgeCount++;
                                        }
                                    }
                                    dealBadgeWithView(badgeCount);
                                }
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

    private void getTopData() {
        OkGo.<String>post(SpTools.getString(getContext(), UrlConstant.BASE_URL) + UrlConstant.TOP_ZHUZHI)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(getContext(), SpKey.TOKEN)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        // A null body is only logged; the fields and the header text keep their
                        // earlier values.
                        if (response.body() != null) {
                            try {
                                ContactTopData contactTopResponse = gson.fromJson(response.body(), ContactTopData.class);
                                // Missing data or a null department name leaves the fields, the
                                // preferences and the header text unchanged.
                                if (contactTopResponse == null || contactTopResponse.getData() == null) {
                                }
                                else if (contactTopResponse.getData().getBmmc() == null){
                                }
                                else {
                                    // 赋值
                                    mBmmc = contactTopResponse.getData().getBmmc();
                                    mBmdm = contactTopResponse.getData().getBmdm();

                                    // The department name and code are also persisted in
                                    // preferences under SpKey.BMMC and SpKey.BMDM, besides being
                                    // kept in the fields.
                                    SpTools.putString(getContext(), SpKey.BMMC, mBmmc);
                                    SpTools.putString(getContext(), SpKey.BMDM, mBmdm);
                                    tv_zzjg_name.setText(mBmmc);
                                }
                            } catch (Exception e) {
                                Log.d("----", "onSuccess: 组织架构解析失败");
                            }
                        } else {
                            Log.d("----", "onSuccess: 组织架构代码为空");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.d("----", "onError: 组织架构接口报错");
                    }
                });
    }

}
