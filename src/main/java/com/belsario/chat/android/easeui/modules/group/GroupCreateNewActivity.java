/*
 * Lets the user pick departments and contacts, then either creates a new group chat or adds the
 * picks to an existing group, depending on the "type" and "groupId" extras. Three panes share one
 * screen: an OrganizationFragment tree, an indexed friend list and a paged keyword search,
 * switched by setStateChange. Taps in the search and friend lists, and calls to transStrToActivity
 * and removeStrToActivity, all update mSelectedList. In that list a bmNumber of -1 marks a single
 * person and any other value marks a department counted as that many people; the selected-count
 * label, the done button and the bottom result panel are all worked out from it. On start, cached
 * contacts are shown first, then group details and the friend list are fetched and merged, and the
 * done button posts the chosen department codes and user ids to the invite endpoint.
 */
package com.belsario.chat.android.easeui.modules.group;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.adapter.GroupCreateAdapter;
import com.belsario.chat.android.easeui.interfaces.AdapterOrganizationInterface;
import com.belsario.chat.android.easeui.interfaces.AdapterOrganizationRemoveInterface;
import com.belsario.chat.android.easeui.interfaces.OnFriendListClick;
import com.belsario.chat.android.easeui.interfaces.fragmentToActivityInterface;
import com.belsario.newszys.mvp.model.entity.CityBean;
import com.belsario.chat.android.easeui.model.ContactTopData;
import com.belsario.chat.android.easeui.model.CreateGroupResponse;
import com.belsario.chat.android.easeui.model.GroupDetailResponse;
import com.belsario.chat.android.easeui.model.GroupEntity;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.modules.contact.IndexBar;
import com.belsario.chat.android.easeui.modules.contact.OrganizationFragment;
import com.belsario.chat.android.easeui.modules.contact.adapter.OrganizationResultAdapter;
import com.belsario.chat.android.easeui.modules.contact.adapter.OrganizationSearchAdapter;
import com.belsario.chat.android.easeui.modules.contact.model.AddFriendResponse;
import com.belsario.chat.android.easeui.modules.contact.model.AdressCompanyListBean;
import com.belsario.chat.android.easeui.modules.contact.model.ContactItemData;
import com.belsario.chat.android.easeui.modules.contact.model.FriendV2FixResponse;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.modules.contact.model.ZZJGSearchRes;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 创建群组
 */
public class GroupCreateNewActivity extends EaseBaseActivity implements fragmentToActivityInterface, OnFriendListClick, OnLoadMoreListener {

    private TextView tv_create_group, tv_show_select_tip, tv_show_selected;
    private ImageView iv_new_group_back;
    private Button btn_done;
    private OrganizationFragment fragmentCompany;
    private RelativeLayout rl_organization_container, rl_contace_container, rl_search_all_container;
    private EditText et_search_all;
    private RelativeLayout rl_tip_container, rl_result_show;
    /**
     * Holds the current picks in click order. An entry whose bmNumber is -1 is one person whose
     * fid is a user id; any other bmNumber is a department that counts as that many people.
     */
    private List<AdressCompanyListBean> mSelectedList;
    /**
     * Blocks a second submit while a request is in flight. It is set false before posting and set
     * back to true on every failure path of both create and invite replies.
     */
    private boolean canClick = true;
    private TextView tv_choose_jg, tv_choose_yh, tv_search_all;
    private ImageView iv_choose_jg, iv_choose_yh;
    private LinearLayoutCompat ll_jg_top, ll_yh_top;
    private Button btn_sure_pop;
    private RecyclerView rv_result_show;
    private TextView tv_result_title, tv_result_sure;
    private OrganizationResultAdapter resultAdapter;
    /**
     * Cap on how many people may be picked. onCreate, getGroupDetail and getMyFriendsList lower it
     * to 1000 minus the current member count once the group's members are known.
     */
    private int maxSelectNum = 999;
    private RecyclerView rv_search_all;
    private View view_bottom_up_bg;
    /**
     * True while the search pane is showing. The back key and the back icon check it to leave
     * search instead of closing the screen.
     */
    private boolean mSearchMode = false;
    /**
     * setStateChange stores 0 and 1 here but never 2, so leaving search with
     * setStateChange(mShowType) returns to whichever tab was open before the search.
     */
    private int mShowType = 0;//0是机构  1 是用户 2 是搜索页面
    private OrganizationSearchAdapter organizationAdapter;
    private SmartRefreshLayout smart_refresh_search;
    /**
     * Key of the newest search. searchPeople drops replies for any other key, and onLoadMore
     * reuses this key for later pages.
     */
    private String mSearchKey;

    /**
     * mGroupId is read only when type is not "0". A non-empty mGroupId is what makes onCreate call
     * getGroupDetail and makes createGroupFriends take the invite branch.
     */
    private String mType, mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar takes the app blue, and the light-status-bar flag asks the system for
        // dark icons over it.
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//黑色
        setContentView(R.layout.activity_group_create_new);
        // The title here, and the minimum count in changeDoneButton and the done click, all key
        // off this value: "0" needs at least two people, anything else at least one.
        mType = getIntent().getStringExtra("type");
        tv_create_group = findViewById(R.id.tv_create_group);
        if("0".equals(mType)){
            tv_create_group.setText("发起群聊");
        }else {
            tv_create_group.setText("选择联系人");
            mGroupId = getIntent().getStringExtra("groupId");
        }
        iv_new_group_back = findViewById(R.id.iv_new_group_back);
        btn_done = findViewById(R.id.btn_done);
        tv_show_select_tip = findViewById(R.id.tv_show_select_tip);
        smart_refresh_search = findViewById(R.id.smart_refresh_search);
        tv_result_title = findViewById(R.id.tv_result_title);
        btn_sure_pop = findViewById(R.id.btn_sure_pop);
        tv_result_sure = findViewById(R.id.tv_result_sure);
        rv_result_show = findViewById(R.id.rv_result_show);
        rl_result_show = findViewById(R.id.rl_result_show);
        view_bottom_up_bg = findViewById(R.id.view_bottom_up_bg);
        smart_refresh_search.setEnableRefresh(false);
        rv_search_all = findViewById(R.id.rv_search_all);
        rl_tip_container = findViewById(R.id.rl_tip_container);
        tv_show_selected = findViewById(R.id.tv_show_select);
        tv_search_all = findViewById(R.id.tv_search_all);
        iv_choose_jg = findViewById(R.id.iv_choose_jg);
        tv_choose_jg = findViewById(R.id.tv_choose_jg);
        iv_choose_yh = findViewById(R.id.iv_choose_yh);
        tv_choose_yh = findViewById(R.id.tv_choose_yh);
        ll_jg_top = findViewById(R.id.ll_jg_top);
        ll_yh_top = findViewById(R.id.ll_yh_top);
        rl_organization_container = findViewById(R.id.rl_organization_container);
        rl_contace_container = findViewById(R.id.rl_contact_container);
        rl_search_all_container = findViewById(R.id.rl_search_all_container);
        et_search_all = findViewById(R.id.et_search_all);
        // Order matters here. initRev creates mIndexBar, which setStateChange shows or hides, and
        // initSearchView creates organizationAdapter, which initListener then attaches a listener
        // to.
        initRev();
        initSearchView();
        setStateChange(0);
        initListener();
        tv_show_selected.setText("已选择：");

        DataUtils.writeContactListToFile(null, GroupCreateNewActivity.this);
        mType = getIntent().getStringExtra("type");
        bmmc = SpTools.getString(this, SpKey.BMMC);
        bmdm = SpTools.getString(this, SpKey.BMDM);
        // The root department name and code are cached in preferences. When either is empty,
        // getTopData fetches them, and the organization fragment is added only once that request
        // succeeds.
        if (bmdm.isEmpty() || bmmc.isEmpty()) {
            getTopData();
        } else {
            initFragment();
        }

        mSelectedList = new ArrayList<>();
        // Contacts cached on disk fill the indexed list at once. getMyFriendsList later clears
        // mDatas and rebuilds it from the network reply.
        ArrayList<UserEntity> chatFriends = DataUtils.readContactFriendsFromFile(GroupCreateNewActivity.this);
        if (chatFriends != null && chatFriends.size() > 0) {
            //填充联系人
            try {
                mUserList = chatFriends;
                if (mUserList != null) {
                    for (int i = 0; i < mUserList.size(); i++) {
                        UserEntity user = mUserList.get(i);
                        // Each contact becomes an unselected CityBean keyed by user id, the id
                        // that the selection and membership checks compare against.
                        CityBean userBean = new CityBean(user.getXm(), false, user.getAvatar());
                        userBean.setId(user.getUserId());
                        mDatas.add(userBean);
                    }
                    mAdapter.notifyDataSetChanged();
                    // The index bar and the floating section decoration are handed the list again
                    // after every rebuild, so their letter sections match the rows.
                    mIndexBar.setmSourceDatas(mDatas).invalidate();
                    mDecoration.setmDatas(mDatas);
                }
                // Rows of people already in the group are flagged with inList "1", which makes
                // onFriendItemClick ignore taps on them.
                if (groupList != null) {
                    if (mDatas != null) {
                        for (int j = 0; j < mDatas.size(); j++) {
                            CityBean bean = mDatas.get(j);
                            for (int i = 0; i < groupList.size(); i++) {
                                UserEntity user = groupList.get(i);
                                if (bean.getId().equals(user.getUserId())) {
                                    bean.setInList("1");
                                }
                            }
                        }
                        // Example: a group with 12 members leaves room for 988 more, and the tip
                        // reads that number.
                        maxSelectNum = 1000 - groupList.size();
                        tv_show_select_tip.setText("最多选择" + maxSelectNum + "人");
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    tv_show_select_tip.setText("最多选择" + maxSelectNum + "人");
                }
            } catch (Exception exception) {

            }

        }
        //先获取群组详情，再获取好友列表
        try {
            // Pauses onCreate for 100 ms before the requests go out. Both requests are
            // asynchronous, so their replies can arrive in either order; each reply handler flags
            // group members in whatever friend rows exist at that moment, which gives the same end
            // state either way.
            Thread.sleep(100);
            if (mGroupId!=null&&!mGroupId.isEmpty()){
                getGroupDetail();
            }
            getMyFriendsList();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Search results page in only through the load-more gesture; pull-to-refresh stays off.
     */
    private void initSearchView() {
        smart_refresh_search.setOnLoadMoreListener(this);
        smart_refresh_search.setEnableRefresh(false);

        // searchPeople and the search listeners clear and refill mSearchList in place and then
        // notify this adapter, and positions reported by the adapter are looked up in mSearchList.
        organizationAdapter = new OrganizationSearchAdapter(mSearchList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GroupCreateNewActivity.this, RecyclerView.VERTICAL, false);
        rv_search_all.setAdapter(organizationAdapter);
        rv_search_all.setLayoutManager(linearLayoutManager);
    }

    /**
     * Closes the bottom result panel. The organization fragment is asked to redraw its checks
     * first, since the panel can remove entries from mSelectedList while it is open.
     */
    private void hideBottomView() {
        if (fragmentCompany != null) {
            fragmentCompany.refreshSelectedItem();
        }
        // Besides fragmentCompany, an OrganizationFragment that is the last fragment in the
        // manager is refreshed too. This also reaches a fragment restored after recreation, which
        // fragmentCompany does not point to.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof OrganizationFragment) {
                    if (i == fragments.size() - 1) ((OrganizationFragment) fragment).refreshSelectedItem();
                }
            }
        }
        // Animates translationY from 1 to 0 over 150 ms. The panel and its dimmed background are
        // hidden by the update listener once the value reaches 0, on the final frame.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rl_result_show, "translationY", 1, 0);
        animator.setDuration(150);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                if (value == 0) {
                    rl_result_show.setVisibility(View.GONE);
                    view_bottom_up_bg.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (rl_result_show.getVisibility() == View.VISIBLE) {
                Rect rect_bottom = new Rect();
                rl_result_show.getGlobalVisibleRect(rect_bottom);
                Rect rect_tip = new Rect();
                rl_result_show.getGlobalVisibleRect(rect_tip);
                if (rect_bottom.contains((int) ev.getRawX(), (int) ev.getRawY()) ||
                        rect_tip.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    //点击在弹窗内，照常分发
                } else {
                    hideBottomView();
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rl_result_show.getVisibility() == View.VISIBLE) {
                hideBottomView();
            } else {
                // In search mode, back clears the query and returns to the tab stored in mShowType
                // instead of leaving the screen. Clearing the text fires afterTextChanged with an
                // empty string, which does nothing.
                if (mSearchMode) {
                    mSearchMode = false;
                    et_search_all.setText("");
                    setStateChange(mShowType);
                    return true;
                }
                onBackPressed();
            }
            // Handled here: passing the key on would make the framework call onBackPressed()
            // again when the key is released.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the bottom panel that lists every pick. It becomes visible at once with a 300 ms
     * translationY animation from 0 to 1, and mSelectedList is reordered in place so departments
     * come before people, each group keeping its click order.
     */
    private void showBottomView() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(rl_result_show, "translationY", 0, 1);
        animator.setDuration(300);
        animator.start();
        rl_result_show.setVisibility(View.VISIBLE);
        view_bottom_up_bg.setVisibility(View.VISIBLE);
        // Example: the picks [user A, department D, user B] become [D, A, B].
        List<AdressCompanyListBean> reSet = new ArrayList<>();
        if (mSelectedList != null && mSelectedList.size() > 0) {
            for (int i = 0; i < mSelectedList.size(); i++) {
                AdressCompanyListBean bean = mSelectedList.get(i);
                if (bean.getBmNumber() != -1) {
                    reSet.add(bean);
                }
            }
            for (int i = 0; i < mSelectedList.size(); i++) {
                AdressCompanyListBean bean = mSelectedList.get(i);
                if (bean.getBmNumber() == -1) {
                    reSet.add(bean);
                }
            }
            mSelectedList.clear();
            mSelectedList.addAll(reSet);
        }
        // A fresh adapter over mSelectedList is made each time the panel opens. The panel title
        // copies the summary label, so both show the same count.
        resultAdapter = new OrganizationResultAdapter(mSelectedList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(GroupCreateNewActivity.this, RecyclerView.VERTICAL, false);
        rv_result_show.setLayoutManager(linearLayoutManager);
        rv_result_show.setAdapter(resultAdapter);
        tv_result_title.setText(tv_show_selected.getText().toString());

        //给adpater设置delete监听事件
        resultAdapter.setAdapterRemoveListener(new AdapterOrganizationRemoveInterface() {
            @Override
            public void onItemViewRemoveClick(int type, String name, String fid, int bmNumber) {
                for (int i = 0; i < mSelectedList.size(); i++) {
                    if (fid.equals(mSelectedList.get(i).getFid())) {
                        mSelectedList.remove(i);
                        break;
                    }
                }
                resultAdapter.notifyDataSetChanged();
                if (mDatas != null) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        CityBean bean = mDatas.get(i);
                        if (fid.equals(bean.getId())) {
                            bean.setSelected(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                //处理item选中数量问题
                if (mSelectedList.size() > 0) {
                    // sum counts departments and number counts people, with each department adding
                    // its bmNumber. For example, one department of 8 plus two users shows 10
                    // people in 1 department.
                    int sum = 0;
                    int number = 0;
                    for (int i = 0; i < mSelectedList.size(); i++) {
                        AdressCompanyListBean bean = mSelectedList.get(i);
                        if (bean.getBmNumber() != -1) {
                            //机构
                            sum++;
                            number += bean.getBmNumber();
                        } else {
                            //用户
                            number++;
                        }
                    }
                    if (sum > 0) {
                        tv_show_selected.setText("已选择：" + number + "人,其中有" + sum + "个部门");
                        tv_result_title.setText("已选择：" + number + "人,其中有" + sum + "个部门");
                    } else {
                        tv_show_selected.setText("已选择：" + number + "人");
                        tv_result_title.setText("已选择：" + number + "人");
                    }
                } else {
                    tv_result_title.setText("已选择：");
                    tv_show_selected.setText("已选择：");
                }
            }
        });
    }

    private void initListener() {
        btn_sure_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBottomView();
            }
        });

        iv_new_group_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchMode) {
                    mSearchMode = false;
                    et_search_all.setText("");
                    setStateChange(mShowType);
                } else {
                    onBackPressed();
                }
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minimum headcount is 2 when creating a new chat and 1 when adding to a group.
                // Departments count as their bmNumber and users as 1, so a 5-person department
                // plus one user totals 6.
                int num = "0".equals(mType)?2:1;
                int sum = 0;
                for (int i = 0; i < mSelectedList.size(); i++) {
                    AdressCompanyListBean bean = mSelectedList.get(i);
                    if (bean.getBmNumber() != -1) {
                        sum += bean.getBmNumber();
                    } else {
                        sum += 1;
                    }
                }
                // Out-of-range taps return silently. The button colour set by changeDoneButton is
                // the only hint, and it uses the same bounds.
                if (sum < num || sum > maxSelectNum) {
                    return;
                }
                // canClick stays false until a request fails or the screen finishes, so repeated
                // taps send only one request.
                if (canClick) {
                    canClick = false;
                    createGroupFriends();
                }
            }
        });

        tv_result_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取所有的fid 并清空
                for (int i = 0; i < mSelectedList.size(); i++) {
                    // Every selected fid is matched against the friend rows and unticked before
                    // mSelectedList is cleared, so the rows and the list agree afterwards.
                    AdressCompanyListBean bean = mSelectedList.get(i);
                    if (mDatas != null) {
                        for (int j = 0; j < mDatas.size(); j++) {
                            CityBean city = mDatas.get(j);
                            if (bean.getFid().equals(city.getId())) {
                                city.setSelected(false);
                            }
                        }
                    }
                }
                tv_result_title.setText("已选择：");
                tv_show_selected.setText("已选择：");
                mSelectedList.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        rl_tip_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_result_show.getVisibility() == View.VISIBLE) {
                    hideBottomView();
                } else {
                    showBottomView();
                }
            }
        });

        organizationAdapter.setAdapterCustomListener(new AdapterOrganizationInterface() {
            @Override
            public void onItemViewLeftClick(int type, String name, String fid, int position, String avatar) {
                // position indexes mSearchList, the list the search adapter shows. The tap flips
                // that row's flag, then adds or removes the pick through the same methods the
                // organization pane reports to.
                AdressCompanyListBean bean = mSearchList.get(position);
                boolean selected = bean.isSelected();
                if (selected) {
                    bean.setSelected(false);
                } else {
                    bean.setSelected(true);
                }
                if (bean.isSelected()) {
                    // Type 0 rows are departments and pass their own bmNumber; other rows pass 1.
                    // transStrToActivity records any non-zero type as a single person with
                    // bmNumber -1, whatever number is passed.
                    transStrToActivity(type, name, fid, type == 0 ? bean.getBmNumber() : 1, avatar);
                } else {
                    removeStrToActivity(type, name, fid, type == 0 ? bean.getBmNumber() : 1);
                }
                organizationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemViewRightClick(int type, String name, String fid, int bmNumber) {

            }
        });

        tv_search_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping search with a non-empty box starts over at page 1 with an empty result
                // list; an empty box does nothing.
                if (!et_search_all.getText().toString().isEmpty()) {
                    mSearchMode = true;
                    setStateChange(2);
                    pageSearch = 1;
                    mSearchList.clear();
                    organizationAdapter.notifyDataSetChanged();
                    mSearchKey = et_search_all.getText().toString();
                    searchPeople(mSearchKey);
                }
            }
        });

        et_search_all.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit restarts the search from page 1, so typing sends one
                // request per change. searchPeople discards older replies because mSearchKey has
                // moved on. Clearing the box leaves the results and search mode as they were.
                if (!s.toString().isEmpty()) {
                    setStateChange(2);
                    mSearchMode = true;
                    mSearchList.clear();
                    organizationAdapter.notifyDataSetChanged();
                    pageSearch = 1;
                    mSearchKey = s.toString();
                    searchPeople(mSearchKey);
                }
            }
        });

        ll_jg_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateChange(0);
            }
        });
        ll_yh_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStateChange(1);
            }
        });
    }

    /**
     * 请求创建群组接口
     */
    private void createGroupFriends() {
        // Splits the picks by bmNumber into two comma-separated lists: department codes for bmdms
        // and user ids for userIds. For example, the picks D1, U1 and U2 give bmdms "D1" and
        // userIds "U1,U2"; either list may be empty.
        StringBuilder beamdms = new StringBuilder();
        StringBuilder bfids = new StringBuilder();
        for (int i = 0; i < mSelectedList.size(); i++) {
            AdressCompanyListBean bean = mSelectedList.get(i);
            if (bean.getBmNumber() != -1) {
                if (beamdms.length() > 0) {
                    beamdms.append(",");
                }
                beamdms.append(bean.getFid());
            } else {
                if (bfids.length() > 0) {
                    bfids.append(",");
                }
                bfids.append(bean.getFid());
            }
        }
        String bmdm = beamdms.toString();
        String userId = bfids.toString();
        // Both branches post to this same URL. They differ in the groupId parameter and in the
        // response class used to parse the reply.
        String requrl = SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.ZZJG_INVITE;
        String username = SpTools.getString(this, SpKey.USERNAME);
        if (mGroupId!=null&&!mGroupId.isEmpty()){
            OkGo.<String>post(requrl)
                    .tag(this)
                    .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                    .params("bmdms", bmdm)
                    .params("userIds", userId)
                    .params("groupId", mGroupId)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                Gson gson = new Gson();
                                AddFriendResponse addFriendResponse = gson.fromJson(response.body(), AddFriendResponse.class);
                                int code = addFriendResponse.getCode();
                                // After a successful invite, the screen returns RESULT_OK to its
                                // caller and closes; canClick stays false, so nothing more is sent
                                // before finish.
                                if (addFriendResponse.isSuccess()) {
                                    Toast.makeText(GroupCreateNewActivity.this, "成功", Toast.LENGTH_SHORT).show();
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    canClick = true;
                                    String message = addFriendResponse.getMessage();
                                    Toast.makeText(GroupCreateNewActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // A reply that fails to parse only re-enables the button, without
                                // a toast.
                                canClick = true;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            canClick = true;
                        }
                    });
        }else {
            OkGo.<String>post(requrl)
                    .tag(this)
                    .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                    .params("bmdms", bmdm)
                    .params("userIds", userId)
                    .params("groupId", "")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                Gson gson = new Gson();
                                CreateGroupResponse groupResponse = gson.fromJson(response.body(), CreateGroupResponse.class);
                                int code = groupResponse.getCode();
                                if (groupResponse.isSuccess()) {
                                    GroupEntity group = groupResponse.getData();
                                    // A success flag without group data is treated as a failure: a
                                    // toast is shown and the button is re-enabled.
                                    if (group == null) {
                                        Toast.makeText(GroupCreateNewActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
                                        canClick = true;
                                    } else {
                                        Toast.makeText(GroupCreateNewActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                                        // The new group is stored through
                                        // DataUtils.updateLocalUser as a LocalUser whose user id
                                        // is the group id. The conversation id and type "4" are
                                        // then saved to preferences before ChatActivity opens with
                                        // the same values in its extras.
                                        LocalUser user = new LocalUser();
                                        user.setUserId(group.getGroupId());
                                        user.setXm(group.getName());
                                        user.setAvatar(group.getAvatar());
                                        DataUtils.updateLocalUser(GroupCreateNewActivity.this, user);
                                        //接口请求成功开始跳转页面
                                        String conversationId = group.getGroupId();
                                        SpTools.putString(GroupCreateNewActivity.this, SpKey.CONVERSATIONID, conversationId);
                                        SpTools.putString(GroupCreateNewActivity.this, SpKey.CONVERTYPE, "4");
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("conversationId", group.getGroupId());
                                        mBundle.putString("historyId", group.getGroupId());
                                        mBundle.putString("toChatId", group.getGroupId());//群就传群号
                                        mBundle.putString("toChatUserName", group.getName());
                                        mBundle.putString("chatKey", group.getGroupId());//密钥也是群号
                                        mBundle.putInt("chatType", 4);//群
                                        mBundle.putString("avatar", group.getAvatar());
                                        Intent intent = new Intent(GroupCreateNewActivity.this, ChatActivity.class);
                                        intent.putExtras(mBundle);
                                        startActivity(intent);
                                        // finish() runs after startActivity, so backing out of the
                                        // chat does not return to this picker.
                                        finish();
                                    }
                                } else {
                                    canClick = true;
                                    String message = groupResponse.getMessage();
                                    Toast.makeText(GroupCreateNewActivity.this, message, Toast.LENGTH_SHORT).show();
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
     * 实现搜索功能
     */
    List<AdressCompanyListBean> mSearchList = new ArrayList<>();
    /**
     * 1-based page of the current search. It is reset to 1 for each new key, raised by onLoadMore,
     * and stepped back when a later page fails.
     */
    private int pageSearch = 1;
    /**
     * Page count from the last successful reply. It is -1 before any reply, which makes onLoadMore
     * report no more data because 1 >= -1.
     */
    private int totalPages = -1;

    /**
     * Posts keyWords with page pageSearch and 50 results per page, then appends each hit to
     * mSearchList as a person pick.
     */
    private void searchPeople(String keys) {
        String url_search = SpTools.getString(GroupCreateNewActivity.this, UrlConstant.BASE_URL) +
                UrlConstant.ZZJG_SEARCH;
        OkGo.<String>post(url_search)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("keyWords", keys)
                .params("page", String.valueOf(pageSearch))
                .params("pageSize", "50")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // keys is the key captured for this request. A reply to an older key is
                        // dropped before it touches the list or finishes the load-more.
                        if (!keys.equals(mSearchKey)) {
                            return;
                        }
                        Gson gson = new Gson();
                        try {
                            ZZJGSearchRes searchRes = gson.fromJson(response.body(), ZZJGSearchRes.class);
                            // Only code 200 is read. Any other code, or a parse failure, leaves
                            // the list unchanged, but the load-more spinner still stops below.
                            if (searchRes.getCode() == 200) {
                                List<ContactItemData> records = searchRes.getData().getColleagues().getRecords();
                                totalPages = searchRes.getData().getColleagues().getPages();
                                for (int i = 0; i < records.size(); i++) {
                                    ContactItemData contactItemData = records.get(i);
                                    AdressCompanyListBean bean = new AdressCompanyListBean();
                                    bean.setName(contactItemData.getXm());
                                    bean.setFid(contactItemData.getUserId());
                                    bean.setAvatar(contactItemData.getAvatar());
                                    bean.setFriend(contactItemData.isFriend());
                                    bean.setBmmc(contactItemData.getBmmc());
                                    // Search hits are always stored as people, with bmNumber -1
                                    // and count 1, the same as friend-list picks.
                                    bean.setBmNumber(-1);
                                    bean.setCount(1);
                                    // A hit already in mSelectedList starts ticked, so paging or
                                    // searching again keeps earlier picks visible.
                                    // provideSelectedPersons rebuilds its id list for every hit.
                                    List<String> personIds = provideSelectedPersons();
                                    if (personIds != null) {
                                        for (int j = 0; j < personIds.size(); j++) {
                                            if (personIds.get(j).equals(contactItemData.getUserId())) {
                                                bean.setSelected(true);
                                                break;
                                            }
                                        }
                                    }
                                    mSearchList.add(bean);
                                }
                                // Refreshed after the loop too, so a page with no hits shows the
                                // emptied list instead of the previous key's results.
                                organizationAdapter.setSearchKeys(keys);
                                organizationAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception exception) {

                        }
                        smart_refresh_search.finishLoadMore();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed later page is asked for again on the next load-more.
                        if (keys.equals(mSearchKey) && pageSearch > 1) {
                            // Example: onLoadMore raised pageSearch to 3 and that request fails,
                            // so it falls back to 2 and the next onLoadMore raises it to 3 again.
                            // Replies for an outdated key leave the counter alone.
                            pageSearch--;
                        }
                        smart_refresh_search.finishLoadMore();
                    }
                });
    }

    /**
     * 获取群组详情接口
     */
    private List<UserEntity> groupList;

    /**
     * Fetches the members of mGroupId and records their ids in mGroupMembers for
     * provideGroupMembers. It also flags matching friend rows as already in the group and lowers
     * maxSelectNum to 1000 minus the member count.
     */
    private void getGroupDetail() {
        String url_group_detail = SpTools.getString(GroupCreateNewActivity.this, UrlConstant.BASE_URL) +
                UrlConstant.GROUP_DETAIL;
        OkGo.<String>post(url_group_detail)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .params("groupId", mGroupId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        GroupDetailResponse groupResponse = gson.fromJson(response.body(), GroupDetailResponse.class);
                        if (groupResponse!=null&&groupResponse.getData()!=null){
                            // groupList is kept so that a later getMyFriendsList reply can flag
                            // members in its rebuilt rows too.
                            groupList = groupResponse.getData().getUsers();
                            // Cleared before filling, so a repeated call does not pile up
                            // duplicate ids.
                            mGroupMembers.clear();
                            for (int i = 0; i < groupList.size(); i++) {
                                mGroupMembers.add(groupList.get(i).getUserId());
                            }
                            if (mDatas!=null){
                                for (int j = 0; j < mDatas.size(); j++) {
                                    CityBean bean = mDatas.get(j);
                                    for (int i = 0; i < groupList.size(); i++) {
                                        UserEntity user = groupList.get(i);
                                        if (bean.getId().equals(user.getUserId())) {
                                            bean.setInList("1");
                                        }
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                                // Example: a group with 40 members leaves room for 960 more.
                                maxSelectNum = 1000 - groupList.size();
                                tv_show_select_tip.setText("最多选择" + maxSelectNum + "人");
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
     * 获取好友列表接口
     */
    private void getMyFriendsList() {
        // Fetches the friend list, flattens it and rebuilds the indexed rows, replacing the cached
        // contacts that onCreate showed.
        String req_url = SpTools.getString(GroupCreateNewActivity.this, UrlConstant.BASE_URL) +
                UrlConstant.MY_FRIENDS_NEW;
        OkGo.<String>post(req_url)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Gson gson = new Gson();
                            FriendV2FixResponse friendEntityResponse = gson.fromJson(response.body(), FriendV2FixResponse.class);
                            // The reply maps keys to lists of users. All lists are merged into
                            // mUserList in the map's iteration order, and null lists are skipped.
                            Map<String, List<UserEntity>> data = friendEntityResponse.getData();
                            tv_show_select_tip.setText("最多选择" + maxSelectNum + "人");
                            mUserList.clear();
                            Iterator<String> iterator = data.keySet().iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                List<UserEntity> users = data.get(key);
                                if (users != null) {
                                    mUserList.addAll(users);
                                }
                            }
                            if (mUserList != null) {
                                // Rows are rebuilt from scratch. Ticks are restored from
                                // mSelectedList through provideSelectedPersons, and membership is
                                // restored below from groupList if it has already arrived.
                                mDatas.clear();
                                for (int i = 0; i < mUserList.size(); i++) {
                                    UserEntity user = mUserList.get(i);
                                    CityBean userBean = new CityBean(user.getXm(), false, user.getAvatar());
                                    userBean.setId(user.getUserId());
                                    userBean.setSelected(provideSelectedPersons().contains(user.getUserId()));
                                    mDatas.add(userBean);
                                }
                                mAdapter.notifyDataSetChanged();
                                mIndexBar.setmSourceDatas(mDatas).invalidate();
                                mDecoration.setmDatas(mDatas);
                            }
                            // Covers the case where the group detail reply came first. If it comes
                            // later, getGroupDetail does the flagging itself.
                            if (groupList != null && mDatas != null) {
                                for (int j = 0; j < mDatas.size(); j++) {
                                    CityBean bean = mDatas.get(j);
                                    for (int i = 0; i < groupList.size(); i++) {
                                        UserEntity user = groupList.get(i);
                                        if (bean.getId().equals(user.getUserId())) {
                                            bean.setInList("1");
                                        }
                                    }
                                }
                                maxSelectNum = 1000 - groupList.size();
                                tv_show_select_tip.setText("最多选择" + maxSelectNum + "人");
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

    private RecyclerView mRv;
    private GroupCreateAdapter mAdapter;
    /**
     * Rows of the indexed friend list, matched by id against mSelectedList and groupList. The code
     * changes this list in place with clear and add, then notifies mAdapter and passes it back to
     * mIndexBar and mDecoration.
     */
    private List<CityBean> mDatas = new ArrayList<>();
    /**
     * Users behind the friend rows. onFriendItemClick looks up a user's name and avatar here by id
     * when it builds a pick.
     */
    private List<UserEntity> mUserList = new ArrayList<>();

    private LinearLayoutManager mManager;
    private TextView mTvSideBarHint;
    private IndexBar mIndexBar;
    private SuspensionDecoration mDecoration;

    /**
     * 初始化联系人列表
     */
    private void initRev() {
        // Builds the friend list once. Later updates only change mDatas and notify, so mRv,
        // mAdapter, mDecoration and mIndexBar are created here and nowhere else.
        mRv = findViewById(R.id.rv_single_contact);
        mManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(mManager);
        mAdapter = new GroupCreateAdapter(this, mDatas, this);
        mRv.setAdapter(mAdapter);
        mDecoration = new SuspensionDecoration(this, mDatas);
        mRv.addItemDecoration(mDecoration);
        mRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        mTvSideBarHint = findViewById(R.id.tvSideBarHint);
        mIndexBar = findViewById(R.id.indexBar);
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)
                .setNeedRealIndex(true)
                .setmLayoutManager(mManager);
    }

    /**
     * 0 shows the organization pane, 1 the friend list with its index bar, and any other value the
     * search results. Panes are made INVISIBLE rather than GONE.
     */
    private void setStateChange(int type) {
        if (type == 0) {
            mShowType = type;
            iv_choose_jg.setImageResource(R.drawable.icon_jg_selected);
            iv_choose_yh.setImageResource(R.drawable.icon_user_unselect);
            // Context.getColor(int) exists from API 23, so on older devices the label colours stay
            // unchanged when tabs switch.
            if (Build.VERSION.SDK_INT >= 23) {
                tv_choose_jg.setTextColor(getColor(R.color.common_blue));
                tv_choose_yh.setTextColor(getColor(R.color.black));
            }
            rl_organization_container.setVisibility(View.VISIBLE);
            rl_contace_container.setVisibility(View.INVISIBLE);
            mIndexBar.setVisibility(View.INVISIBLE);
            rl_search_all_container.setVisibility(View.INVISIBLE);
        } else if (type == 1) {
            mShowType = type;
            iv_choose_jg.setImageResource(R.drawable.icon_jg_unselect);
            iv_choose_yh.setImageResource(R.drawable.icon_user_selected);
            if (Build.VERSION.SDK_INT >= 23) {
                tv_choose_yh.setTextColor(getColor(R.color.common_blue));
                tv_choose_jg.setTextColor(getColor(R.color.black));
            }
            rl_organization_container.setVisibility(View.INVISIBLE);
            rl_contace_container.setVisibility(View.VISIBLE);
            mIndexBar.setVisibility(View.VISIBLE);
            rl_search_all_container.setVisibility(View.INVISIBLE);
        } else {
            rl_search_all_container.setVisibility(View.VISIBLE);
            mIndexBar.setVisibility(View.INVISIBLE);
            rl_contace_container.setVisibility(View.INVISIBLE);
            rl_organization_container.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Ids of current group members, filled by getGroupDetail and exposed through
     * provideGroupMembers; the list stays empty when no groupId was given.
     */
    private List<String> mGroupMembers = new ArrayList<>();
    public List<String> provideGroupMembers() {
        return mGroupMembers;
    }

    /**
     * Returns a new list holding the fid of every pick, so department codes appear beside user
     * ids. The search and friend-list code compare it against user ids.
     */
    public List<String> provideSelectedPersons() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < mSelectedList.size(); i++) {
            AdressCompanyListBean bean = mSelectedList.get(i);
            ids.add(bean.getFid());
        }
        return ids;
    }

    private String bmdm, bmmc;

    /**
     * Adds the organization fragment rooted at the department in bmdm and bmmc, which are passed
     * as its fid and groupname arguments.
     */
    private void initFragment() {
        // After a recreation the restored fragment is kept instead of adding a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.rl_organization_container) != null) {
            return;
        }
        fragmentCompany = new OrganizationFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("fid", bmdm);
        bundle.putString("groupname", bmmc);
        fragmentCompany.setArguments(bundle);
        transaction.add(R.id.rl_organization_container, fragmentCompany);
        transaction.commit();
    }

    /**
     * Fetches the root organization and caches its name and code in preferences, so later openings
     * skip this call, then adds the fragment. If the reply has no name, nothing is added.
     */
    private void getTopData() {
        String url_ding = SpTools.getString(GroupCreateNewActivity.this, UrlConstant.BASE_URL)+
                UrlConstant.TOP_ZHUZHI;
        OkGo.<String>post(url_ding)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        String resStr = response.body();
                        if (resStr != null) {
                            try {
                                ContactTopData topData = gson.fromJson(resStr, ContactTopData.class);
                                if (topData!=null&&topData.getData() != null && topData.getData().getBmmc() != null) {
                                    bmmc = topData.getData().getBmmc();
                                    bmdm = topData.getData().getBmdm();
                                    SpTools.putString(GroupCreateNewActivity.this, SpKey.BMMC, bmmc);
                                    SpTools.putString(GroupCreateNewActivity.this, SpKey.BMDM, bmdm);
                                    // initFragment runs only after both fields are set, so the
                                    // fragment receives the fetched root.
                                    initFragment();
                                }
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.d("----", "onError: 组织架构接口报错");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataUtils.writeContactListToFile(null, GroupCreateNewActivity.this);
    }

    @Override
    public void transStrToActivity(int type, String name, String fid, int bmNumber, String avatar) {
        AdressCompanyListBean bean = new AdressCompanyListBean();
        if (type == 0) {
            bean.setBmNumber(bmNumber);
            bean.setFid(fid);
            bean.setName(name);
            bean.setAvatar(avatar);
        } else {
            //人员
            bean.setBmNumber(-1);
            bean.setCount(1);
            bean.setFid(fid);
            bean.setName(name);
            bean.setAvatar(avatar);
        }
        // There is no duplicate check: adding the same fid twice leaves two entries, and
        // removeStrToActivity removes only the first match.
        mSelectedList.add(bean);
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                CityBean cityBean = mDatas.get(i);
                if (fid.equals(cityBean.getId())) {
                    cityBean.setSelected(true);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        //处理item选中数量问题
        int sum = 0;
        int number = 0;
        // Example: departments of 5 and 3 plus one user give sum 2 and number 9, shown as 9 people
        // in 2 departments.
        for (int i = 0; i < mSelectedList.size(); i++) {
            AdressCompanyListBean bean2 = mSelectedList.get(i);
            if (bean2.getBmNumber() != -1) {
                //机构
                sum++;
                number += bean2.getBmNumber();
            } else {
                //用户
                number++;
            }
        }
        if (sum > 0) {
            tv_show_selected.setText("已选择：" + number + "人,其中有" + sum + "个部门");
        } else {
            tv_show_selected.setText("已选择：" + number + "人");
        }
        changeDoneButton(number);
    }

    /**
     * Colours the done button blue when number lies between the minimum and maxSelectNum
     * inclusive, and grey otherwise. These are the same bounds the done click checks; the minimum
     * is 2 for a new chat and 1 when adding.
     */
    private void changeDoneButton(int number) {
        int mNum = "0".equals(mType)?2:1;
        if (number >= mNum && number <= maxSelectNum) {
            btn_done.setBackgroundColor(getResources().getColor(R.color.common_blue));
            btn_done.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_done.setBackgroundColor(getResources().getColor(R.color.c_f6f6f9));
            btn_done.setTextColor(getResources().getColor(R.color.btn_gray_normal));
        }
        // Example: with maxSelectNum at 970, reaching 971 people shows the toast, whose text names
        // 1000 whatever the cap is.
        if (number > maxSelectNum){
            Toast.makeText(this, "群聊人数不能超过1000人", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void removeStrToActivity(int type, String name, String fid, int bmNumber) {
        for (int i = 0; i < mSelectedList.size(); i++) {
            if (fid.equals(mSelectedList.get(i).getFid())) {
                mSelectedList.remove(i);
                break;
            }
        }
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                CityBean bean = mDatas.get(i);
                if (fid.equals(bean.getId())) {
                    bean.setSelected(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        //处理item选中数量问题
        if (mSelectedList.size() > 0) {
            int sum = 0;
            int number = 0;
            for (int i = 0; i < mSelectedList.size(); i++) {
                AdressCompanyListBean bean = mSelectedList.get(i);
                if (bean.getBmNumber() != -1) {
                    //机构
                    sum++;
                    number += bean.getBmNumber();
                } else {
                    //用户
                    number++;
                }
            }
            if (sum > 0) {
                tv_show_selected.setText("已选择：" + number + "人,其中有" + sum + "个部门");
            } else {
                tv_show_selected.setText("已选择：" + number + "人");
            }
            changeDoneButton(number);
        } else {
            tv_show_selected.setText("已选择：");
        }
    }

    //联系人被选择
    @Override
    public void onFriendItemClick(int position, String fid) {
        //如果在群里不能选不能取消选择：在群里时item不可选择

        if (mUserList != null) {
            // position indexes mDatas, the friend rows. Rows flagged inList "1" are group members
            // and ignore taps, though the count below is still refreshed.
            CityBean bean = mDatas.get(position);
            if (bean.getInList() == null || !"1".equals(bean.getInList())) {
                if (bean.isSelected()) {
                    mDatas.get(position).setSelected(false);
                    // Unticking removes the first pick with this fid.
                    for (int i = 0; i < mSelectedList.size(); i++) {
                        if (mSelectedList.get(i).getFid().equals(fid)) {
                            mSelectedList.remove(i);
                            break;
                        }
                    }
                } else {
                    mDatas.get(position).setSelected(true);
                    // Ticking builds a person pick from the matching user in mUserList. If no user
                    // has this id, the row is ticked but nothing is added.
                    for (int i = 0; i < mUserList.size(); i++) {
                        UserEntity user = mUserList.get(i);
                        if (fid.equals(user.getUserId())) {
                            AdressCompanyListBean bean2 = new AdressCompanyListBean();
                            bean2.setBmNumber(-1);
                            bean2.setCount(1);
                            bean2.setFid(fid);
                            bean2.setName(user.getXm());
                            bean2.setAvatar(user.getAvatar());
                            mSelectedList.add(bean2);
                            break;
                        }
                    }
                }
                // Only this row is redrawn.
                mAdapter.notifyItemChanged(position);
            }
        }

        //处理item选中数量问题
        int sum = 0;
        // Unlike the other recounts, this one also resets the label when no one is picked, and it
        // updates the done button in every case.
        int number = 0;
        for (int i = 0; i < mSelectedList.size(); i++) {
            AdressCompanyListBean bean = mSelectedList.get(i);
            if (bean.getBmNumber() != -1) {
                //机构
                sum++;
                number += bean.getBmNumber();
            } else {
                //用户
                number++;
            }
        }
        if (sum > 0) {
            tv_show_selected.setText("已选择：" + number + "人,其中有" + sum + "个部门");
        }else if (number > 0){
            tv_show_selected.setText("已选择：" + number + "人");
        } else {
            tv_show_selected.setText("已选择：");
        }
        changeDoneButton(number);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // No further pages are requested once pageSearch reaches totalPages, which includes the
        // time before the first reply while totalPages is still -1. Otherwise the next page is
        // requested for the current key and appended to the list.
        if (pageSearch>=totalPages){
            smart_refresh_search.finishLoadMoreWithNoMoreData();
        }else {
            ++pageSearch;
            searchPeople(mSearchKey);
        }
    }
}
