/*
 * Lets the current user pick one other group member as the new group owner and sends that choice
 * to the server, either as a plain handover or as a handover combined with leaving the group.
 * onCreate reads the member list, the group id and the exit flag from the launching Intent,
 * removes the current user from the list, and binds the list to a NewLeaderAdapter that reports
 * taps back through onTopItemClick. The tap handler keeps a single selection index, and the
 * confirm button's request reads that index. On a 200 reply, the exit variant clears local data
 * for the group and opens the home screen, while the plain variant returns RESULT_OK to the
 * caller.
 */
package com.belsario.chat.android.easeui.modules.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.adapter.NewLeaderAdapter;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.GroupExitResponse;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;

import java.util.List;

public class NewGroupLeaderActivity extends EaseBaseActivity implements TopContactClick{

    private RecyclerView rv_selected_leader;
    private ImageView iv_leader_back;
    private TextView tv_ture_select;

    /**
     * Candidate owners from the Intent, minus the current user; the adapter and selectedPosition
     * both index into this same list.
     */
    private List<UserEntity> mGroupLeaderList;
    //选择新群主
    private int selectedPosition = -1;
    private NewLeaderAdapter mAdapter;
    //群组id
    private String mGroupId;
    //退群还是委任
    private boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.common_blue));
        //状态栏为黑色醒目字体
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_new_group_leader);

        iv_leader_back = findViewById(R.id.iv_leader_back);
        tv_ture_select = findViewById(R.id.tv_ture_select);
        rv_selected_leader = findViewById(R.id.rv_selected_leader);
        TextView tv_number_select = findViewById(R.id.tv_number_select);

        // A stored value below zero is replaced by 1.0; a stored 1.25, for example, gives a 20
        // confirm label and a 22.5 count label.
        float textSize = SpTools.getFloat(this, "appTextSize");
        if (textSize < 0) {
            textSize = 1.0f;
        }

        tv_ture_select.setTextSize(16 * textSize);
        tv_number_select.setTextSize(18 * textSize);

        // The extra may be absent, in which case the removal loop is skipped and the adapter is
        // built with null.
        mGroupLeaderList = (List<UserEntity>) getIntent().getSerializableExtra("leaderList");
        isExit = getIntent().getBooleanExtra("isExit",false);
        //换群主的时候删除本人
        if (mGroupLeaderList != null){
            String currentId = SpTools.getString(this, SpKey.USERNAME);
            // Removes only the first entry whose id equals the stored user name, so the user
            // cannot pick themselves; it runs before the adapter is built so that tap positions
            // match the rows shown.
            for (int i = 0; i < mGroupLeaderList.size(); i++) {
                if (mGroupLeaderList.get(i).getUserId().equals(currentId)){
                    mGroupLeaderList.remove(i);
                    break;
                }
            }
        }
        mGroupId = getIntent().getStringExtra("groupId");

        rv_selected_leader.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The activity is passed as the TopContactClick listener, so row taps arrive in
        // onTopItemClick as adapter positions.
        mAdapter = new NewLeaderAdapter(mGroupLeaderList, this, this);
        rv_selected_leader.setAdapter(mAdapter);

        iv_leader_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_ture_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Does nothing until a row has been picked; see the guard at the top of
                // exitLeaderGroupRequest.
                exitLeaderGroupRequest();
            }
        });
    }

    /**
     * Single-choice selection: clears the flag on the previously chosen entry, sets it on the
     * tapped one and records the index. For example, tapping 2 and then 5 leaves only entry 5
     * selected and selectedPosition at 5. The whole list is refreshed because two rows change.
     * Taps do nothing when the Intent carried no list.
     */
    @Override
    public void onTopItemClick(int position) {
        if (mGroupLeaderList != null) {
            //标记选择的群主
            if (selectedPosition != -1){
                mGroupLeaderList.get(selectedPosition).setSelected(false);
                mGroupLeaderList.get(position).setSelected(true);
                selectedPosition = position;
            }else {
                selectedPosition = position;
                mGroupLeaderList.get(position).setSelected(true);
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Posts the chosen member's id together with the group id, the caller's id and the exit flag,
     * using the stored base URL and token; the request is tagged with this activity.
     */
    private void exitLeaderGroupRequest() {
        //尚未选择新群主
        if (selectedPosition == -1) {
            return;
        }
        String url = SpTools.getString(this, UrlConstant.BASE_URL)+ UrlConstant.EXIT_GROUP_LEADER;

        String userId = SpTools.getString(this, SpKey.USERNAME);
        String personId = mGroupLeaderList.get(selectedPosition).getUserId();

        OkGo.<String>post(url)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("isExit",isExit)//是否退出群组
                .params("groupId",mGroupId)//群组id
                .params("personId",personId)//群主群成员id
                .params("userId",userId)//本人id

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Gson gson = new Gson();
                            GroupExitResponse groupExitResponse = gson.fromJson(response.body(), GroupExitResponse.class);
                            int code = groupExitResponse.getCode();
                            boolean success = groupExitResponse.isSuccess();
                            // Only the code field decides the outcome; any other code shows the
                            // server's message and leaves the screen open for another try.
                            if (code == 200) {
                                if (isExit) {
                                    Toast.makeText(NewGroupLeaderActivity.this, "委任成功", Toast.LENGTH_SHORT).show();
                                    //清除退群后的群数据
                                    DataUtils.removeMessages(NewGroupLeaderActivity.this, mGroupId);
                                    // Stored messages and the conversation for this group are
                                    // deleted before navigating away, since the user has left the
                                    // group.
                                    DataUtils.deleteTargetConversation(NewGroupLeaderActivity.this, mGroupId);
                                    //退出群成功回到主页面
                                    goBackHome();
                                }else {

                                    // In the plain handover, local data is left untouched and the
                                    // launching screen receives RESULT_OK.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }

                            } else {
                                Toast.makeText(NewGroupLeaderActivity.this, groupExitResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        // A transport failure is only logged, and the screen stays open with the
                        // selection intact.
                        Log.d("----", "onError: ");
                    }
                });
    }

    /**
     * 退群成功跳转首页
     */
    private void goBackHome(){
        // Looks up the home activity by class name at run time instead of by a compile-time
        // reference, then starts it and closes this screen.
        Class<?> aClass = null;
        try {
            aClass = Class.forName("com.belsario.newszys.mvp.ui.activity.NewHomeActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, aClass);
        startActivity(intent);
        finish();
    }
}
