/*
 * Lets the user pick friends from an alphabetically indexed list and passes the chosen ids and
 * names on to SendAssistantActivity. The friends come from a contact file saved on the device, or
 * from a POST to the friends endpoint when that file yields nothing. Each UserEntity becomes a
 * CityBean in mDatas, which feeds the main list, the side index bar and the sticky header
 * decoration. A selection is recorded twice, as the selected flag on a CityBean and as a
 * UserEntity in mTopList, which backs the horizontal strip; each click path updates both. Typing
 * in the search box enters search mode, where the list shows the filtered mFindList until
 * exitSearchMode puts mDatas back.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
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
import com.belsario.chat.android.easeui.modules.contact.model.FriendV2FixResponse;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreateGroupAssistantActivity extends EaseBaseActivity implements OnFriendListClick {

    private ImageView iv_assistant_back;
    private TextView tv_next_ass;
    private RecyclerView rv_ass_top;
    private EditText et_false_ass_search;
    private Button btn_ass_done;
    private RecyclerView rv_search_ass;
    private LinearLayoutManager mManager;
    private TextView tvSideBarHint;
    private IndexBar indexBar_ass;
    private SuspensionDecoration mDecoration;
    private GroupTopAdapter mTopAdapter;
    private GroupCreateAdapter mAdapter;
    /**
     * Display rows, built index by index from mUserList, so outside search mode a row position in
     * mDatas is the position of the same user in mUserList.
     */
    private List<CityBean> mDatas = new ArrayList<>();
    /**
     * Rebuilt on each non-empty search key; it holds the same CityBean objects as mDatas, not
     * copies.
     */
    private List<CityBean> mFindList;
    /**
     * Created in initView, which must run before initRv because initRv hands this list to
     * GroupTopAdapter.
     */
    private List<UserEntity> mTopList;
    /**
     * Either replaced by the list read from the file in onCreate or refilled by the network
     * callback; findSelectedUser looks ids up here.
     */
    private List<UserEntity> mUserList = new ArrayList<>();
    /**
     * True from the first edit of the search box until exitSearchMode; it decides whether a click
     * position refers to mDatas or mFindList.
     */
    private boolean mSearchMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();

        //设置状态栏颜色
        window.setStatusBarColor(getResources().getColor(R.color.common_blue));
        //设置状态栏字体颜色(黑色)
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_create_assistant);
        // initView must come first: it creates mTopList and finds the views that initRv
        // configures.
        initView();
        initRv();

        //读取通讯录数据
        ArrayList<UserEntity> contactFriends = DataUtils.readContactFriendsFromFile(CreateGroupAssistantActivity.this);
        // A null or empty file result falls through to the network request; otherwise the file
        // data is used and no request is made.
        if (contactFriends != null && contactFriends.size() > 0) {
            mDatas.clear();
            try {
                // mUserList now refers to the list read from the file instead of the empty list it
                // started with.
                mUserList = contactFriends;
                if (mUserList != null) {
                    for (int i = 0; i < mUserList.size(); i++) {
                        UserEntity entity = mUserList.get(i);
                        CityBean cityBean = new CityBean(entity.getXm(), entity.getAvatar(), entity.getUserId());//根据具体需求，将bean实体类转为CityBean类
                        mDatas.add(cityBean);
                    }
                    // Once mDatas is filled, the adapter, the index bar and the header decoration
                    // are each given the new data so letters and headers match the rows.
                    mAdapter.notifyDataSetChanged();
                    indexBar_ass.setmSourceDatas(mDatas)//设置数据
                            .invalidate();
                    mDecoration.setmDatas(mDatas);
                }
            } catch (Exception e) {

            }
        } else {
            getMyFriendsList();
        }
        initListener();
    }

    private void initListener() {

        tv_next_ass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the click does nothing.
                if(mTopList != null && mTopList.size() > 0){
                    List<String> selectedList = new ArrayList<>();
                    List<String> selectedNameList = new ArrayList<>();
                    for (int i = 0; i < mTopList.size(); i++) {
                        UserEntity bean = mTopList.get(i);
                        String id = bean.getUserId();
                        selectedNameList.add(bean.getXm());
                        selectedList.add(id);
                    }
                    // Ids and names go into two parallel lists in selection order, so choosing A
                    // then B sends ids [idA, idB] and names [nameA, nameB]; finish then closes the
                    // picker.
                    Intent i = new Intent(CreateGroupAssistantActivity.this,SendAssistantActivity.class);
                    i.putExtra("selectedList", (Serializable) selectedList);
                    i.putExtra("selectedNameList", (Serializable) selectedNameList);

                    startActivity(i);
                    finish();
                }

            }
        });



        btn_ass_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label read before toggling decides the direction: "全选" selects everyone and
                // relabels the button "全不选", any other text clears all.
                String done = btn_ass_done.getText().toString();
                // Search is left first so the full list is on screen when every row changes state.
                if (mSearchMode) {//搜索时要恢复
                    exitSearchMode();
                }
                if ("全选".equals(done)) {
                    btn_ass_done.setText("全不选");
                    operateAllSourceData(true);
                    rv_ass_top.setVisibility(View.VISIBLE);
                    // The count shown is the number of users copied into mTopList, e.g. 12 friends
                    // gives "下一步(12)".
                    tv_next_ass.setText("下一步(" + mTopList.size() + ")");
                } else {
                    btn_ass_done.setText("全选");
                    operateAllSourceData(false);
                    rv_ass_top.setVisibility(View.GONE);
                    tv_next_ass.setText("下一步");
                }
            }
        });
        //回退
        iv_assistant_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchMode) {
                    exitSearchMode();
                } else {
                    finish();
                }
            }
        });
        et_false_ass_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit, including the clearing done by exitSearchMode, turns on search mode
                // and hides the index bar.
                mSearchMode = true;
                indexBar_ass.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // An empty key filters nothing and leaves whatever list is shown as it is.
                if (!key.isEmpty()) {
                    findLocalList(key);
                }
            }
        });
    }

    /**
     * Order matters: setText("") below fires the watcher, which sets mSearchMode back to true and
     * hides the index bar, so the flag and visibility are reset only after it.
     */
    private void exitSearchMode() {
        hideSoftKeyboard();
        et_false_ass_search.setText("");
        et_false_ass_search.clearFocus();
        this.mSearchMode = false;
        indexBar_ass.setVisibility(View.VISIBLE);
        // Restores the full data set in place of the filtered list.
        mAdapter.setNewData(mDatas);
        // Removing before adding keeps the header decoration attached once, whether or not
        // findLocalList had already removed it.
        rv_search_ass.removeItemDecoration(mDecoration);
        rv_search_ass.addItemDecoration(mDecoration);
    }

    /**
     * Select all marks every row and copies every user from mUserList into mTopList; deselect
     * unmarks every row and empties mTopList. Both adapters are refreshed afterwards.
     */
    private void operateAllSourceData(boolean isAllselect) {
        if (isAllselect) {
            for (int i = 0; i < mDatas.size(); i++) {
                mDatas.get(i).setSelected(true);
            }
            mTopList.clear();
            //全部添加目前源List中有人员信息的放到选中区
            mTopList.addAll(mUserList);
        } else {
            for (int i = 0; i < mDatas.size(); i++) {
                mDatas.get(i).setSelected(false);
            }
            mTopList.clear();
        }
        mTopAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Case-sensitive substring match on getCity: the key "li" keeps a row whose getCity is "Wang
     * li" but not one with "Li".
     */
    private void findLocalList(String key) {
        mFindList = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            CityBean cityBean = mDatas.get(i);
            if (cityBean.getCity().contains(key)) {
                mFindList.add(cityBean);
            }
        }
        mAdapter.setNewData(mFindList);
        // The header decoration was built over mDatas, so it is taken off while the shorter
        // filtered list is shown.
        rv_search_ass.removeItemDecoration(mDecoration);
    }

    private void initRv() {
        mTopAdapter = new GroupTopAdapter(R.layout.item_group_top, mTopList);
        // The selected-users strip scrolls horizontally.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rv_ass_top.setAdapter(mTopAdapter);
        rv_ass_top.setLayoutManager(linearLayoutManager);

        mManager = new LinearLayoutManager(this);
        rv_search_ass.setLayoutManager(mManager);
        mAdapter = new GroupCreateAdapter(this, mDatas,this);
        rv_search_ass.setAdapter(mAdapter);
        // Sticky letter headers are drawn from mDatas, the same list the main adapter starts with.
        mDecoration = new SuspensionDecoration(this, mDatas);
        rv_search_ass.addItemDecoration(mDecoration);
        rv_search_ass.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        //indexbar初始化
        indexBar_ass.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引   //设置RecyclerView的LayoutManager
                .setmLayoutManager(mManager);
    }

    /**
     * 获取我的好友列表
     *
     */
    private void getMyFriendsList() {
        // The URL is the stored base URL plus the friends path; the stored token goes in the
        // Authorization header and the stored USERNAME is sent as userId.
        PostRequest<String> request = OkGo.<String>post(SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.MY_FRIENDS_NEW);
        // Tagging with this activity lets OkGo cancel the request by tag.
        request.tag(this);
        request.headers(new HttpHeaders("Authorization", SpTools.getString(CreateGroupAssistantActivity.this, SpKey.TOKEN)));
        request.params("userId", SpTools.getString(CreateGroupAssistantActivity.this, SpKey.USERNAME));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Any parse error is swallowed, leaving mDatas empty and the list blank.
                mDatas.clear();
                try {
                    // The data field is a map of key to user lists; all lists are merged into
                    // mUserList in the map's iteration order and null lists are skipped.
                    Map<String, List<UserEntity>> list = new Gson().fromJson(response.body(), FriendV2FixResponse.class).getData();
                    // Clearing before the merge keeps users from a previous response from being
                    // added twice.
                    mUserList.clear();
                    for (String key : list.keySet()) {
                        List<UserEntity> keyList = list.get(key);
                        if (keyList != null) {
                            mUserList.addAll(keyList);
                        }
                    }
                    if (mUserList != null) {
                        mDatas.clear();
                        for (int i = 0; i < mUserList.size(); i++) {
                            UserEntity entity = mUserList.get(i);
                            CityBean cityBean = new CityBean(entity.getXm(), entity.getAvatar(), entity.getUserId());//根据具体需求，将bean实体类转为CityBean类
                            mDatas.add(cityBean);
                        }
                        mAdapter.notifyDataSetChanged();
                        indexBar_ass.setmSourceDatas(mDatas)//设置数据
                                .invalidate();
                        mDecoration.setmDatas(mDatas);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(Response<String> response) {
                // An error only runs the library default; the list stays empty.
                super.onError(response);
            }

        });
    }

    private void initView() {
        mTopList = new ArrayList<>();
        iv_assistant_back = findViewById(R.id.iv_assistant_back);
        tv_next_ass = findViewById(R.id.tv_next_ass);
        et_false_ass_search = findViewById(R.id.et_false_ass_search);
        btn_ass_done = findViewById(R.id.btn_ass_done);
        rv_search_ass = findViewById(R.id.rv_ass_friend);
        tvSideBarHint = findViewById(R.id.tvSideBarHintAss);
        indexBar_ass = findViewById(R.id.indexBar_ass_new);
        rv_ass_top = findViewById(R.id.rv_ass_top);

        TextView tvGroupTitle = findViewById(R.id.tv_create_ass_title);
        // Scales both text sizes by a stored factor; a negative value is treated as 1. With 1.2
        // the title becomes 21.6 and the next button 19.2; with -1 they stay 18 and 16.
        float f = SpTools.getFloat(this, "appTextSize");
        if (f < 0) {
            f = 1;
        }
        tvGroupTitle.setTextSize(18 * f);
        tv_next_ass.setTextSize(16 * f);
    }

    /**
     * Removes only the first entry with this id.
     */
    private void deleteTopData(String id) {
        for (int i = 0; i < mTopList.size(); i++) {
            if (id.equals(mTopList.get(i).getUserId())) {
                mTopList.remove(i);
                break;
            }
        }
    }

    /**
     * Returns null when no user in mUserList has this id.
     */
    private UserEntity findSelectedUser(String id) {
        for (int i = 0; i < mUserList.size(); i++) {
            UserEntity bean = mUserList.get(i);
            if (id.equals(bean.getUserId())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Marks or unmarks only the first row in mDatas whose id matches.
     */
    private void changeSourceDataSelectState(String id, boolean isSelect) {
        if (isSelect) {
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
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves search mode when active, otherwise closes the screen; either way the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
     * 点击输入框以外的区域时隐藏键盘
     *
     * @param ev MotionEvent对象
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down outside the focused EditText's visible area, focus is cleared and the
        // keyboard hidden; the event is still passed on in every case.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (v instanceof EditText) {
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFriendItemClick(int position, String userId) {
        if (!mSearchMode) {
            if (mUserList != null) {
                CityBean bean = mDatas.get(position);
                String inList = bean.getInList();
                //在组里的人数不可操作
                if (inList == null || !"1".equals(inList)) {
                    if (bean.isSelected()) {
                        //已经存在就是删除
                        mDatas.get(position).setSelected(false);
                        deleteTopData(userId);
                    } else {
                        mDatas.get(position).setSelected(true);
                        UserEntity user = findSelectedUser(userId);
                        // The UserEntity is looked up by id in mUserList rather than taken from
                        // the row, since rows hold CityBean objects.
                        mTopList.add(user);
                    }
                    mTopAdapter.notifyDataSetChanged();
                    mAdapter.notifyItemChanged(position);
                }
            }
        } else {
            if (mFindList != null && mFindList.size() > 0) {
                CityBean bean = mFindList.get(position);
                String inList = bean.getInList();
                //在组里的人数不可操作
                if (inList == null || !"1".equals(inList)) {
                    if (bean.isSelected()) {
                        //已经存在就是删除
                        mFindList.get(position).setSelected(false);
                        //顺便把源数据也改
                        changeSourceDataSelectState(userId, false);
                        deleteTopData(userId);
                    } else {
                        //添加到顶部
                        mFindList.get(position).setSelected(true);
                        //源数据也改
                        changeSourceDataSelectState(userId, true);
                        UserEntity user = findSelectedUser(userId);
                        mTopList.add(user);
                    }
                    // Each pick made while searching ends the search and restores the full list.
                    exitSearchMode();
                    mTopAdapter.notifyDataSetChanged();
                    mAdapter.notifyItemChanged(position);
                }
            }
        }
        // The strip and the button count follow mTopList after every click, e.g. three selected
        // gives a visible strip and "下一步(3)".
        if (mTopList.size() > 0) {
            rv_ass_top.setVisibility(View.VISIBLE);
            tv_next_ass.setText("下一步(" + mTopList.size() + ")");
        } else {
            rv_ass_top.setVisibility(View.GONE);
            tv_next_ass.setText("下一步");
        }
    }
}
