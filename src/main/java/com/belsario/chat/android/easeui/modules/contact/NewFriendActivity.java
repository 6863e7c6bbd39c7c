/*
 * Shows the friend requests the user received and lets the user answer them. getNewFriendList
 * posts NEW_FRIEND with the user's id and refills mList, which the adapter shares. Every answer
 * (accept, refuse, delete) goes through answerRequest, which reloads the list whatever the
 * outcome. The adapter calls back into this activity for row buttons, slide-delete and row taps. A
 * tapped row opens ContactDetailActivity with request code 100, and coming back from it also
 * reloads.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.easeui.adapter.NewFriendAdapter;
import com.belsario.chat.android.easeui.interfaces.AdapterViewClickListener;
import com.belsario.chat.android.easeui.interfaces.DeleteClickListener;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.modules.contact.model.AddFriendResponse;
import com.belsario.chat.android.easeui.modules.contact.model.NewFriendEntity;
import com.belsario.chat.android.easeui.modules.contact.model.NewFriendResponse;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友: the friend requests the user received. A waiting request can be accepted (ADD_FRIEND
 * method 7) or refused; sliding a row reveals delete. Tapping a row opens the asker's profile,
 * which offers accept while the request waits. Any change sets RESULT_OK, so the contacts tab
 * reloads its list and badge.
 */
public class NewFriendActivity extends EaseBaseActivity implements DeleteClickListener, TopContactClick, AdapterViewClickListener {

    /**
     * Shared with the adapter, which reads it directly; it is only cleared and refilled, never
     * replaced, so the adapter always sees the current rows.
     */
    private final List<NewFriendEntity> mList = new ArrayList<>();
    private NewFriendAdapter mAdapter;
    /**
     * Shown in place of the list when the last load left mList empty.
     */
    private TextView tv_no_new_friend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_new_friend);

        findViewById(R.id.iv_new_friend_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_no_new_friend = findViewById(R.id.tv_no_new_friend);
        RecyclerView rv_new_friend = findViewById(R.id.rv_new_friend);
        rv_new_friend.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The activity serves as context and as each listener the adapter takes, so row buttons,
        // slide-delete and row taps all arrive here.
        mAdapter = new NewFriendAdapter(mList, this, this, this, this);
        rv_new_friend.setAdapter(mAdapter);

        getNewFriendList();
    }

    /**
     * Loads the whole list each time, with no paging; a body Gson cannot parse throws before the
     * clear, so the old rows stay on screen.
     */
    private void getNewFriendList() {
        OkGo.<String>post(SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.NEW_FRIEND)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            NewFriendResponse newFriendResponse = new Gson().fromJson(response.body(), NewFriendResponse.class);
                            // Cleared before the null checks, so an answer without data shows the
                            // empty hint rather than stale rows.
                            mList.clear();
                            if (newFriendResponse != null && newFriendResponse.getData() != null) {
                                mList.addAll(newFriendResponse.getData());
                            }
                            mAdapter.notifyDataSetChanged();
                            tv_no_new_friend.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Sends one request about the asker (accept, refuse or delete); on success the list is
     * reloaded and the caller told, otherwise the server's message is shown and the list reloaded
     * as the server has it.
     */
    private void answerRequest(PostRequest<String> request) {
        // The caller builds the URL and its own params; this adds the tag and token header common
        // to every answer.
        request.tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            AddFriendResponse addFriendResponse = new Gson().fromJson(response.body(), AddFriendResponse.class);
                            if (addFriendResponse.isSuccess()) {
                                // setResult only records the result, which is delivered when the
                                // activity finishes, so a later failed answer does not undo an
                                // earlier success.
                                setResult(RESULT_OK);
                            } else {
                                Toast.makeText(NewFriendActivity.this, addFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                        // Outside the try, so the list is reloaded even when the body cannot be
                        // parsed.
                        getNewFriendList();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure also reloads, so the rows show the server's state
                        // again.
                        getNewFriendList();
                    }
                });
    }

    @Override
    public void onItemViewClick(View view, int position) {
        // The row's asker is the other side of every request sent here; the user's own id is read
        // fresh from preferences.
        String target = mList.get(position).getUserId();
        String me = SpTools.getString(this, SpKey.USERNAME);
        String base = SpTools.getString(this, UrlConstant.BASE_URL);
        // Buttons are told apart by view id; a click on any other view of the row sends nothing.
        if (view.getId() == R.id.tv_agree) {
            // Accepting goes through the message endpoint with messageType 3 and method 7.
            answerRequest(OkGo.<String>post(base + UrlConstant.ADD_FRIEND)
                    .params("messageType", "3")
                    .params("method", "7")
                    .params("receiver", target) //对方
                    .params("sender", me)); //自己
        } else if (view.getId() == R.id.tv_refuse) {
            // Refusing names the user as userId and the asker as targetUserId, the same pair the
            // delete request uses.
            answerRequest(OkGo.<String>post(base + UrlConstant.REFUSE_FRIEND)
                    .params("userId", me)
                    .params("targetUserId", target));
        }
    }

    @Override
    public void onDeleteItemClick(int position, int type) {
        // Called before the adapter drops the row, so the request is still at this position.
        answerRequest(OkGo.<String>post(SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.DELETE_REQUEST_ADD)
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .params("targetUserId", mList.get(position).getUserId()));
    }

    @Override
    public void onTopItemClick(int position) {
        NewFriendEntity entity = mList.get(position);
        String status = entity.getContentstatus();
        Intent intent = new Intent(this, ContactDetailActivity.class);
        intent.putExtra("name", entity.getUserId());
        intent.putExtra("jumpType", "1");
        // A waiting request opens the profile with only the accept row.
        intent.putExtra("flag", "1".equals(status) || "2".equals(status) ? 0 : 1);
        // Request code 100 is the one onActivityResult reacts to.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 100 is handled and resultCode is not read, so coming back from any profile
        // opened here counts as a change and reloads the list.
        if (requestCode == 100) {
            // The profile may have accepted the request.
            setResult(RESULT_OK);
            getNewFriendList();
        }
    }
}
