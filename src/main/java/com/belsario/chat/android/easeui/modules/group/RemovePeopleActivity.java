/*
 * Lets the current user mark several group members for removal and sends all their ids to the
 * server in one request. onCreate reads the candidate list and group id from the Intent, removes
 * the current user, and shows the list through a RemovePeopleAdapter that reports taps to
 * onTopItemClick. Typing in the search box filters the list by name into a separate result list. A
 * tap on a result toggles that member, copies the flag onto the full list and returns to the full
 * view. Marked members are collected in mSelectedDeletedList, which removePeople encodes as a JSON
 * array of ids; a 200 reply returns RESULT_OK and closes the screen.
 */
package com.belsario.chat.android.easeui.modules.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.easeui.adapter.RemovePeopleAdapter;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.GroupExitResponse;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.List;

public class RemovePeopleActivity extends EaseBaseActivity implements TopContactClick{

    private RecyclerView rv_selected_leader;
    private ImageView iv_leader_back;
    private TextView tv_ture_select;

    /**
     * Full candidate list from the Intent, minus the current user; the adapter shows it outside
     * search mode, and its selection flags are the ones kept in step with the pending list.
     */
    private List<UserEntity> mRemoveRangeList;
    private RemovePeopleAdapter mAdapter;

    private String mGroupId;

    private EditText et_false_remove_search;
    //搜索结果
    private List<UserEntity> mFindList;
    //搜索模式
    private boolean mSearchMode;
    //待删除的名单
    private List<UserEntity> mSelectedDeletedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.common_blue));
        //状态栏为黑色醒目字体
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_remove_people);

        mSelectedDeletedList = new ArrayList<>();
        iv_leader_back = findViewById(R.id.iv_leader_back);
        tv_ture_select = findViewById(R.id.tv_ture_select);
        rv_selected_leader = findViewById(R.id.rv_selected_leader);
        et_false_remove_search = findViewById(R.id.et_false_remove_search);
        TextView tv_number_select = findViewById(R.id.tv_number_select);

        // Only a stored value of exactly -1 is replaced by 1.0; a stored 1.5, for example, gives a
        // 27 count label and a 24 confirm label.
        float textSize = SpTools.getFloat(this,"appTextSize");
        if (textSize == -1){
            textSize = 1f;
        }

        tv_number_select.setTextSize(18*textSize);
        tv_ture_select.setTextSize(16*textSize);

        mRemoveRangeList = (List<UserEntity>) getIntent().getSerializableExtra("removeList");

        if (mRemoveRangeList != null){
            String currentId = SpTools.getString(this, SpKey.USERNAME);
            // Removes the first entry whose id equals the stored user name, so the user cannot
            // mark themselves; this must happen before the adapter is built so that positions
            // match rows.
            for (int i = 0; i < mRemoveRangeList.size(); i++) {
                if (mRemoveRangeList.get(i).getUserId().equals(currentId)){
                    mRemoveRangeList.remove(i);
                    break;
                }
            }
        }

        mGroupId = getIntent().getStringExtra("groupId");

        rv_selected_leader.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The activity is the tap listener, so row clicks come back to onTopItemClick with the
        // adapter position.
        mAdapter = new RemovePeopleAdapter(mRemoveRangeList, this, this);
        rv_selected_leader.setAdapter(mAdapter);

        iv_leader_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In search mode the back icon only leaves the search and restores the full list;
                // outside search mode it closes the screen with RESULT_OK, even when nothing was
                // removed.
                if(mSearchMode){
                    exitSearchMode();
                }else{
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });

        tv_ture_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                removePeople();
            }
        });

        et_false_remove_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit, including one that empties the field, switches the screen into search
                // mode.
                mSearchMode = true;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keywords = s.toString();
                // An empty query does not refilter, so clearing the text by hand leaves the last
                // results showing until exitSearchMode restores the full list.
                if(!keywords.isEmpty()) {
                    findLocalList(keywords);
                }
            }
        });

    }

    /**
     * Builds a new result list of members whose getXm() value contains the query as a
     * case-sensitive substring and shows it in place of the full list; for example, "an" matches
     * "Zhang" but not "AN". The results are the same objects held in the full list.
     */
    private void findLocalList(String keywords) {
        mFindList = new ArrayList<>();
        for (int i = 0; i < mRemoveRangeList.size(); i++) {
            if (mRemoveRangeList.get(i).getXm().contains(keywords)){
                mFindList.add(mRemoveRangeList.get(i));
            }
        }
        mAdapter.setNewData(mFindList);
    }

    private void exitSearchMode(){
        hideSoftKeyboard();
        et_false_remove_search.setText("");
        et_false_remove_search.clearFocus();
        // Must come after setText, because clearing the text fires beforeTextChanged, which sets
        // search mode back to true.
        mSearchMode = false;
        mAdapter.setNewData(mRemoveRangeList);
    }

    //本地状态同步
    private void changeSourceDataSelectState(String id, boolean addTag){
        // Finds the first full-list entry with the given id and sets its flag to addTag; an id
        // that is not in the list changes nothing.
        if(addTag){
            for (int i = 0; i < mRemoveRangeList.size(); i++) {
                if (mRemoveRangeList.get(i).getUserId().equals(id)){
                    mRemoveRangeList.get(i).setSelected(true);
                    break;
                }
            }
        }else {
            for (int i = 0; i < mRemoveRangeList.size(); i++) {
                if (mRemoveRangeList.get(i).getUserId().equals(id)){
                    mRemoveRangeList.get(i).setSelected(false);
                    break;
                }
            }
        }

    }

    @Override
    public void onTopItemClick(int position) {
        // Outside search mode the position indexes the full list; in search mode it indexes the
        // current result list.
        if (!mSearchMode) {
            //标记待删除的成员
            UserEntity sourceEntity = mRemoveRangeList.get(position);
            // Toggling off removes the first pending entry with the same id; additions happen only
            // on the unselected branch, so each member appears at most once in the pending list.
            if (sourceEntity.isSelected()){
                for (int i = 0; i < mSelectedDeletedList.size(); i++) {
                    if (sourceEntity.getUserId().equals(mSelectedDeletedList.get(i).getUserId())){
                        mSelectedDeletedList.remove(i);
                        break;
                    }
                }

                sourceEntity.setSelected(false);
                mAdapter.notifyItemChanged(position);
            }else {
                mRemoveRangeList.get(position).setSelected(true);
                mSelectedDeletedList.add(mRemoveRangeList.get(position));
                mAdapter.notifyItemChanged(position);
            }
        }else {
            //搜索模式
            if (mFindList != null && mFindList.size() > 0){
                // Taps are ignored when no search has produced results yet, or when the last
                // search matched nobody.
                UserEntity selectFindInfo = mFindList.get(position);
                if (selectFindInfo.isSelected()){
                    mFindList.get(position).setSelected(false);
                    for (int i = 0; i < mSelectedDeletedList.size(); i++) {
                        if (selectFindInfo.getUserId().equals(mSelectedDeletedList.get(i).getUserId())){
                            mSelectedDeletedList.remove(i);
                            break;
                        }
                    }
                    //更改本地数据
                    changeSourceDataSelectState(selectFindInfo.getUserId(),false);
                }else {
                    // Selecting from the results adds the result entry itself to the pending list
                    // and also marks the full-list entry with the same id.
                    mFindList.get(position).setSelected(true);
                    mSelectedDeletedList.add(mFindList.get(position));
                    //更改本地数据
                    changeSourceDataSelectState(selectFindInfo.getUserId(),true);
                }
                //关闭搜索窗口
                exitSearchMode();
                //更新列表，防止搜索列表选中状态有误
                mAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Turns the pending list into an array of ids and JSON-encodes it, so three marked members go
     * out as one personIds parameter such as ["a","b","c"]. An empty selection still sends the
     * request with [].
     */
    private void removePeople(){

        String url = SpTools.getString(this, UrlConstant.BASE_URL)+ UrlConstant.REMOVE_GROUP_USER;

        String userId = SpTools.getString(this, SpKey.USERNAME);

        String[] strings = new String[mSelectedDeletedList.size()];
        for (int i = 0; i < mSelectedDeletedList.size(); i++) {
            strings[i] = mSelectedDeletedList.get(i).getUserId();
        }
        Gson gson = new Gson();

        String s = gson.toJson(strings);

        OkGo.<String>post(url)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("groupId",mGroupId)//群组id
                .params("personIds",s)//群成员id
                .params("userId",userId)//本人id
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Gson gson = new Gson();
                            GroupExitResponse groupExitResponse = gson.fromJson(response.body(), GroupExitResponse.class);
                            int code = groupExitResponse.getCode();

                            // On 200, the reply's data field is used as the toast text and the
                            // caller gets RESULT_OK; any other code shows the server message and
                            // keeps the selection for another try.
                            if (code == 200) {
                                Toast.makeText(RemovePeopleActivity.this, groupExitResponse.getData(), Toast.LENGTH_SHORT).show();
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(RemovePeopleActivity.this, groupExitResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport error shows the response's message and leaves the screen
                        // open with the selection intact.
                        Toast.makeText(RemovePeopleActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
