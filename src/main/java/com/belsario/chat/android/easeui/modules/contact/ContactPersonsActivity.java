/*
 * Full-screen, letter-indexed list of the user's friends, reloaded from the server on every
 * onResume. onCreate wires the RecyclerView, the sticky-title decoration and the index bar to one
 * shared mDatas list. getMyFriendsList posts the stored token and user name, turns each returned
 * friend into a CityBean row and then notifies all three. Tapping a row opens the contact detail
 * screen for that user id.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import com.belsario.chat.android.easeui.adapter.MyFriendAdapter;
import com.belsario.chat.android.easeui.interfaces.OnFriendListClick;
import com.belsario.newszys.mvp.model.entity.CityBean;
import com.belsario.chat.android.easeui.modules.contact.model.MyFriendResponse;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.List;

public class ContactPersonsActivity extends EaseBaseActivity implements OnFriendListClick {
    private static final String INDEX_STRING_TOP = "↑";
    private static final String TAG = "zxt";
    private RecyclerView mRv;
    private com.mcxtzhang.indexlib.IndexBar.widget.IndexBar mIndexBar;
    private TextView mTvSideBarHint;
    private LinearLayoutManager mManager;
    /**
     * Shared by reference with the adapter, the decoration and the index bar, so it is cleared and
     * refilled in place.
     */
    private List<CityBean> mDatas = new ArrayList<>();
    private MyFriendAdapter mAdapter;
    private SuspensionDecoration mDecoration;

    private List<UserEntity> mUserList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_contact_person);

        findViewById(R.id.iv_new_friend_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRv = (RecyclerView) findViewById(R.id.rv);
        mManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(mManager);

        // No header view is set here, so, unlike the contact fragment, no header count is given to
        // the decoration or the index bar.
        mAdapter = new MyFriendAdapter(this, mDatas, this);
        mRv.setAdapter(mAdapter);

        mDecoration = new SuspensionDecoration(this, mDatas);
        mRv.addItemDecoration(mDecoration);
        //如果add两个，那么按照先后顺序，依次渲染。
        mRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);//HintTextView
        mIndexBar = (com.mcxtzhang.indexlib.IndexBar.widget.IndexBar) findViewById(R.id.indexBar);//IndexBar

        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including after returning from the detail screen, and each reply
        // replaces all rows.
        getMyFriendsList();
    }

    private void getMyFriendsList() {
        // Uses the MY_FRIENDS endpoint, whose data is a flat list of friends rather than the keyed
        // map read by the contact fragment.
        OkGo.<String>post(SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.MY_FRIENDS)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Rows are cleared before parsing, so a bad or empty response leaves the
                        // list empty. The adapter is notified of the clear straight away, so old
                        // rows are not left drawn.
                        mDatas.clear();
                        mAdapter.notifyDataSetChanged();
                        try {
                            Gson gson = new Gson();
                            MyFriendResponse myFriendResponse = gson.fromJson(response.body(), MyFriendResponse.class);
                            // A null list leaves the rows empty from the earlier clear; a null
                            // response throws here and is logged.
                            mUserList = myFriendResponse.getData();
                            if (mUserList != null) {
                                for (int i = 0; i < mUserList.size(); i++) {
                                    UserEntity userEntity = mUserList.get(i);
                                    mDatas.add(new CityBean(userEntity.getXm(), userEntity.getAvatar(), userEntity.getUserId()));
                                }
                                mAdapter.notifyDataSetChanged();

                                // The index bar rebuilds its letters from the refilled rows, and
                                // the decoration is pointed at the same list for its sticky
                                // titles.
                                mIndexBar.setmSourceDatas(mDatas).invalidate();
                                mDecoration.setmDatas(mDatas);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "getMyFriendsList: parse failed", e);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.d("----", "onError: ");
                    }
                });
    }

    @Override
    public void onFriendItemClick(int position, String userId) {
        Intent intent = new Intent(this, ContactDetailActivity.class);
        // The detail screen receives the user id under the extra key "name".
        intent.putExtra("name", userId);
        startActivity(intent);
    }

}
