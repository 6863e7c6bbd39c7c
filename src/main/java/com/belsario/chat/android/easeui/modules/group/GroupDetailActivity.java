/*
 * Shows the settings screen for one group chat. getGroupDetail fetches the group from the server
 * and fills the five-column member grid, the title count and the rows only the leader may use. It
 * runs on start, after sub-screens return with request code 101 or 102, and on each
 * UpdateGroupEvent. The pin and do-not-disturb switches post to the server and change local lists
 * through DataUtils only on code 200. Exit and dissolve go through a confirmation dialog, then a
 * request whose success clears local messages and the conversation before going home. Click
 * handlers read mGroupLeader and mGroupName, which stay null until the first successful detail
 * reply.
 */
package com.belsario.chat.android.easeui.modules.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.iielse.switchbutton.SwitchView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.adapter.GroupDetailAdapter;
import com.belsario.chat.android.easeui.interfaces.TopContactClick;
import com.belsario.chat.android.easeui.model.GroupDetailEntity;
import com.belsario.chat.android.easeui.model.GroupDetailResponse;
import com.belsario.chat.android.easeui.model.GroupExitResponse;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.contact.ContactDetailActivity;
import com.belsario.chat.android.easeui.modules.contact.model.TopContactResponse;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.modules.conversation.NewSearchLocalActivity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.easeui.utils.EaseSmileUtils;
import com.belsario.chat.android.easeui.utils.ScreenUtil;
import com.belsario.chat.android.model.ClearMessageEvent;
import com.belsario.chat.android.model.UpdateGroupEvent;
import com.belsario.chat.android.utils.SpTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The adapter reports taps on grid cells back through TopContactClick, so onTopItemClick receives
 * positions that index into mList.
 */
public class GroupDetailActivity extends EaseBaseActivity implements TopContactClick{

    private RecyclerView rv_group_member;
    /**
     * Backing list shared with mAdapter. It holds the shown members followed by placeholder
     * entries whose ids are "empty" and, for the leader only, "empty2". getGroupDetail rebuilds it
     * on each successful reply.
     */
    private List<UserEntity> mList;
    private TextView tv_title_group, tv_name_group;
    private GroupDetailAdapter mAdapter;
    /**
     * Which of these rows are visible is decided in getGroupDetail from whether the current user
     * is the group leader.
     */
    private RelativeLayout rl_out_group, rl_group_name, rl_group_qrcode, rl_exit_group, rl_show_more, rl_chat_record;
    private RelativeLayout rl_clear_messages, rl_change_group;
    private SwitchView iv_chat_next, iv_chat_disturb;
    /**
     * mGroupId comes from the "name" extra. mGroupName and mGroupLeader are filled by
     * getGroupDetail and are null before the first successful reply.
     */
    private String mGroupId, mGroupName, mGroupLeader;
    /**
     * Last group detail received with code 200. The QR code row reads its avatar and ignores taps
     * while this is null.
     */
    private GroupDetailEntity groupDetailEntity;
    /**
     * Full member list of the last reply, assigned only when the current user is the leader.
     * Otherwise it keeps its earlier value, null at first, which is passed on as an extra.
     */
    private List<UserEntity> mGroupLeaderList;
    /**
     * Member count of the last reply. It is 0 when the user list is null or empty and is sent to
     * the QR code screen and the local user cache.
     */
    private int groupSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks the system to draw dark status bar icons over the
        // blue bar color set above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_group_detail);

        // Registration lets RefreshMessage receive UpdateGroupEvent. It is balanced by unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        // The group id travels under the key "name", the same key used when this screen opens
        // GroupMembersActivity.
        mGroupId = getIntent().getStringExtra("name");
        tv_title_group = (TextView) findViewById(R.id.tv_title_group);
        rv_group_member = (RecyclerView) findViewById(R.id.rv_group_member);
        tv_name_group = (TextView) findViewById(R.id.tv_name_group);
        rl_out_group = (RelativeLayout) findViewById(R.id.rl_out_group);
        rl_group_name = (RelativeLayout) findViewById(R.id.rl_group_name);
        rl_group_qrcode = (RelativeLayout) findViewById(R.id.rl_group_qrcode);
        rl_exit_group = (RelativeLayout) findViewById(R.id.rl_exit_group);
        rl_show_more = (RelativeLayout) findViewById(R.id.rl_show_more);
        iv_chat_next = (SwitchView) findViewById(R.id.iv_chat_next);
        rl_chat_record = findViewById(R.id.rl_chat_record);
        rl_change_group = findViewById(R.id.rl_change_group);
        iv_chat_disturb = findViewById(R.id.iv_chat_disturb);
        // initTextSize runs only after tv_title_group and tv_name_group have been looked up,
        // because it sets their sizes too.
        initTextSize();

        // The initial switch states come from the local lists that topContact and disturbContact
        // update after a successful reply, not from the server.
        if (DataUtils.topInTopList(mGroupId,this))
        {
            iv_chat_next.toggleSwitch(true);
        }else{
            iv_chat_next.toggleSwitch(false);
        }

        if (DataUtils.disturbInDisturbList(mGroupId,this))
        {
            iv_chat_disturb.toggleSwitch(true);
        }else{
            iv_chat_disturb.toggleSwitch(false);
        }

        rl_chat_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the local message search scoped to this group, with the same chatType
                // value "4" that the pin and disturb requests send.
                Intent intent = new Intent(GroupDetailActivity.this, NewSearchLocalActivity.class);
                intent.putExtra("chatKey",mGroupId);
                intent.putExtra("chatType","4");
                startActivity(intent);
            }
        });
        // The switch flips at once. The local pin list changes only when the server answers with
        // code 200, inside topContact.
        iv_chat_next.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.toggleSwitch(true);
                topContact("1");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
                topContact("0");
            }
        });

        // Same pattern as the pin switch: the view changes immediately, and disturbContact updates
        // the local list only on code 200.
        iv_chat_disturb.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.toggleSwitch(true);
                disturbContact("1");
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
                disturbContact("0");
            }
        });
        // "Show more" starts hidden. getGroupDetail shows it when the group has more members than
        // the grid takes. The clear-messages row is also hidden here.
        rl_show_more.setVisibility(View.GONE);
        rl_clear_messages = (RelativeLayout) findViewById(R.id.rl_clear_messages);
        rl_clear_messages.setVisibility(View.GONE);
        findViewById(R.id.iv_group_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mList = new ArrayList<>();
        // Five columns per row. The adapter also gets the layout manager so it can work with the
        // grid's layout.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);
        mAdapter = new GroupDetailAdapter(this, mList, this, gridLayoutManager);

        // Adds 16 dp of spacing, converted to pixels, between member cells.
        rv_group_member.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dp2px(this, 16)));
        rv_group_member.setLayoutManager(gridLayoutManager);
        rv_group_member.setAdapter(mAdapter);
        // The detail request is asynchronous. The handlers set up below read mGroupLeader and
        // mGroupName, which stay null until its reply arrives.
        getGroupDetail();
        // The leader must hand over leadership when leaving, so the leader gets a different
        // dialog. Before the detail arrives, mGroupLeader is null, equals returns false, and the
        // plain exit dialog is shown.
        rl_out_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = SpTools.getString(GroupDetailActivity.this, SpKey.USERNAME);
                if (username.equals(mGroupLeader)){
                    exitLeaderGroupDialog();
                }else{
                    exitGroupDialog();
                }
            }
        });

        rl_change_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens leader selection without exiting (isExit false). Request code 101 makes
                // onActivityResult refetch the group on RESULT_OK.
                Intent intent = new Intent(GroupDetailActivity.this,NewGroupLeaderActivity.class);
                intent.putExtra("leaderList", (Serializable) mGroupLeaderList);
                intent.putExtra("isExit",false);
                intent.putExtra("groupId",mGroupId);
                startActivityForResult(intent,101);
            }
        });

        rl_show_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full member list screen. Returning with RESULT_OK under code 101 reloads the
                // detail.
                Intent intent = new Intent(GroupDetailActivity.this, GroupMembersActivity.class);
                intent.putExtra("name", mGroupId);
                startActivityForResult(intent,101);
            }
        });
        rl_clear_messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearMessageDialog();
            }
        });
        rl_group_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group name, id and size extras use the values from the last detail reply, so
                // they can be null or 0 before it arrives.
                Intent intent = new Intent(GroupDetailActivity.this,GroupQrCodeActivity.class);
                intent.putExtra("groupName",mGroupName);
                intent.putExtra("groupId",mGroupId);
                intent.putExtra("groupSize",groupSize);
                // groupDetailEntity is set only by a successful getGroupDetail, so taps here
                // before that reply arrives are ignored.
                if (groupDetailEntity == null) {
                    return;
                }
                intent.putExtra("groupAvatar",groupDetailEntity.getAvatar());
                startActivity(intent);
            }
        });

        // Renaming is only offered to the leader. Taps by anyone else do nothing, and returning
        // with RESULT_OK under 101 refreshes the name.
        rl_group_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = SpTools.getString(GroupDetailActivity.this, SpKey.USERNAME);
                if (userName.equals(mGroupLeader)) {
                    Intent intent = new Intent(GroupDetailActivity.this,GroupEditActivity.class);
                    intent.putExtra("groupName",mGroupName);
                    intent.putExtra("groupId",mGroupId);
                    startActivityForResult(intent,101);
                }
            }
        });

        // Dissolving is leader-only. For other users the row is hidden by getGroupDetail, and this
        // check also ignores their taps.
        rl_exit_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = SpTools.getString(GroupDetailActivity.this, SpKey.USERNAME);
                if (userName.equals(mGroupLeader)) {
                    dissolveGroupDialog();
                }
            }
        });
    }

    /**
     * Scales the labels by the stored "appTextSize" factor, with -1 treated as unset and mapped to
     * 1. For example, a factor of 1.25 gives 16*1.25 = 20 sp for row labels and 18*1.25 = 22.5 sp
     * for the title, since setTextSize(float) takes sp.
     */
    private void initTextSize() {
        float size = SpTools.getFloat(this, "appTextSize");
        if (size==-1){
            size = 1;
        }

        TextView tv_tip_group1 =  (TextView) findViewById(R.id.tv_tip_group1);
        TextView tv_tip_group2 =  (TextView) findViewById(R.id.tv_tip_group2);
        TextView tv_tip_group3 =  (TextView) findViewById(R.id.tv_tip_group3);
        TextView tv_tip_group4 =  (TextView) findViewById(R.id.tv_tip_group4);
        TextView tv_tip_group5 =  (TextView) findViewById(R.id.tv_tip_group5);
        TextView tv_exit_tip =  (TextView) findViewById(R.id.tv_exit_tip);
        TextView tv_tip_exit =  (TextView) findViewById(R.id.tv_tip_exit);
        TextView tv_tip_change =  (TextView) findViewById(R.id.tv_tip_change);
        tv_tip_exit.setTextSize(16*size);
        tv_exit_tip.setTextSize(16*size);
        tv_tip_group1.setTextSize(16*size);
        tv_tip_group2.setTextSize(16*size);
        tv_tip_group3.setTextSize(16*size);
        tv_tip_group4.setTextSize(16*size);
        tv_tip_group5.setTextSize(16*size);
        tv_tip_change.setTextSize(16*size);
        tv_name_group.setTextSize(16*size);
        tv_title_group.setTextSize(18*size);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the finished activity and keep
        // delivering UpdateGroupEvent to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted from elsewhere when group data changes. It reloads the detail so the grid, name and
     * rows reflect the change.
     */
    @Subscriber
    public void RefreshMessage(UpdateGroupEvent msg){
        getGroupDetail();
    }

    /**
     * Nothing is sent until the positive button is pressed. The negative button and a touch
     * outside only close the dialog.
     */
    private void dissolveGroupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("解散群聊");
        builder.setMessage("即将解散群聊\"" + mGroupName + "\"");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dissolveGroupRequest();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * For the leader, confirming does not send an exit request here. It opens
     * NewGroupLeaderActivity with isExit true, the member list and the group id. It is started
     * without a request code, so this screen does not refetch when it returns.
     */
    private void exitLeaderGroupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("退出群聊");
        builder.setMessage("即将退出群聊\"" + mGroupName + "\"并委任新群主");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(GroupDetailActivity.this,NewGroupLeaderActivity.class);
                intent.putExtra("leaderList", (Serializable) mGroupLeaderList);
                intent.putExtra("isExit",true);
                intent.putExtra("groupId",mGroupId);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * A non-leader's confirmation calls exitGroupRequest directly. Cancelling sends nothing.
     */
    private void exitGroupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("退出群聊");
        builder.setMessage("即将退出群聊\"" + mGroupName + "\"");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitGroupRequest();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * On confirm, the success toast is shown first, then local messages for this group are
     * removed, the message list entry is updated, and ClearMessageEvent is posted for other
     * subscribers. No server request is made.
     */
    private void showClearMessageDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("清空聊天记录");
        builder.setMessage("确定删除群的聊天记录吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(GroupDetailActivity.this,"清除成功",Toast.LENGTH_SHORT).show();
                DataUtils.removeMessages(GroupDetailActivity.this,mGroupId);
                DataUtils.modifyMessageList(mGroupId,GroupDetailActivity.this);
                EventBus.getDefault().post(new ClearMessageEvent());
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
    /**
     * isDisturb is "1" to mute and "0" to unmute. Only a reply with code 200 changes the local
     * disturb list. A reply that fails to parse is printed and leaves local state as it was.
     */
    private void disturbContact(final String isDisturb){
        String url = SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.DISTURB_CHAT;
        String userId = SpTools.getString(this, SpKey.USERNAME);
        OkGo.<String> post(url).tag(this)
                .headers(new HttpHeaders("Authorization",SpTools.getString(this,SpKey.TOKEN)))
                .params("userId",userId)
                .params("isDisturb",isDisturb)
                .params("chatType","4")
                .params("chatKey",mGroupId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Gson gson = new Gson();
                            TopContactResponse topContactResponse = gson.fromJson(response.body(), TopContactResponse.class);
                            int code = topContactResponse.getCode();
                            if (200==code){
                                if ("1".equals(isDisturb)) {
                                    DataUtils.disturbMessageList(mGroupId,GroupDetailActivity.this);
                                }else{
                                    DataUtils.cancelDisturbMessageList(mGroupId,GroupDetailActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * isTop is "1" to pin and "0" to unpin. With code 200 the group is added to or removed from
     * the local pinned list that onCreate reads. Any other code leaves that list as it was.
     */
    private void topContact(final String isTop){
        String url = SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.TOP_CONTACT;
        String userId = SpTools.getString(this, SpKey.USERNAME);
        OkGo.<String> post(url).tag(this)
                .headers(new HttpHeaders("Authorization",SpTools.getString(this,SpKey.TOKEN)))
                .params("userId",userId)
                .params("isTop",isTop)
                .params("chatType","4")
                .params("chatKey",mGroupId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Gson gson = new Gson();
                            TopContactResponse topContactResponse = gson.fromJson(response.body(), TopContactResponse.class);
                            int code = topContactResponse.getCode();
                            if (200==code){
                                if ("1".equals(isTop)) {
                                    DataUtils.topUnreadMessageList(mGroupId,GroupDetailActivity.this);
                                }else{
                                    DataUtils.cancelTopUnreadMessageList(mGroupId,GroupDetailActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Success is judged by isSuccess rather than by a code comparison. On success, local messages
     * and the conversation for this group are deleted before returning home. On failure, the
     * server's message is shown in a toast.
     */
    private void dissolveGroupRequest() {
        String url = SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.DISSOLVE_GROUP;
        String userId = SpTools.getString(this, SpKey.USERNAME);
        OkGo.<String>post(url).tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("groupId", mGroupId)
                .params("userId",userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Gson groupExitGson = new Gson();
                            GroupExitResponse groupExitResponse = groupExitGson.fromJson(response.body(), GroupExitResponse.class);
                            groupExitResponse.getCode();

                            if (groupExitResponse.isSuccess()){
                                Toast.makeText(GroupDetailActivity.this,"解散成功",Toast.LENGTH_SHORT).show();
                                DataUtils.removeMessages(GroupDetailActivity.this,mGroupId);
                                DataUtils.deleteTargetConversation(GroupDetailActivity.this,mGroupId);
                                goBackHome();
                            }else{
                                Toast.makeText(GroupDetailActivity.this,groupExitResponse.getMessage(),Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.d("----", "onError: ");
                    }
                });
    }

    private void exitGroupRequest() {
        // Leaving is sent to the UrlConstant.ADD_FRIEND endpoint with messageType "4", method "5"
        // and the current user as sender. The reply is handled the same way as a dissolve reply.
        String url = SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.ADD_FRIEND;
        String userId = SpTools.getString(this, SpKey.USERNAME);
        OkGo.<String>post(url).tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("messageType", "4")
                .params("groupId", mGroupId)
                .params("method", "5")
                .params("sender",userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Gson groupExitGson = new Gson();
                            GroupExitResponse groupExitResponse = groupExitGson.fromJson(response.body(), GroupExitResponse.class);
                            groupExitResponse.getCode();

                            // Local cleanup happens only after the server confirms the exit, so a
                            // failed request leaves the conversation and its messages in place.
                            if (groupExitResponse.isSuccess()){
                                Toast.makeText(GroupDetailActivity.this,"退出成功",Toast.LENGTH_SHORT).show();
                                DataUtils.removeMessages(GroupDetailActivity.this,mGroupId);
                                DataUtils.deleteTargetConversation(GroupDetailActivity.this,mGroupId);
                                goBackHome();
                            }else{
                                Toast.makeText(GroupDetailActivity.this,groupExitResponse.getMessage(),Toast.LENGTH_SHORT).show();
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
     * The home screen is looked up by class name through reflection, and this screen is finished
     * after it is started. The try/catch handles a name that cannot be resolved.
     */
    private void goBackHome(){
        Class<?> homeActivity=null;
        try {
            homeActivity = Class.forName("com.belsario.newszys.mvp.ui.activity.NewHomeActivity2");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this,homeActivity);
        startActivity(intent);
        finish();
    }

    /**
     * Posts the user id and group id. On code 200 it rebuilds mList from the reply and updates the
     * title, name, row visibility and local caches. Any other code sends the user home.
     */
    private void getGroupDetail() {
        String url = SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.GROUP_DETAIL;
        OkGo.<String>post(url).tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .params("groupId", mGroupId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Clearing first means each refetch replaces the grid rather than
                            // appending a second copy of the members and placeholders.
                            mList.clear();
                            Gson gson = new Gson();
                            GroupDetailResponse groupDetailResponse = gson.fromJson(response.body(), GroupDetailResponse.class);
                            int code = groupDetailResponse.getCode();
                            // Any reply code other than 200 navigates home; a reply that fails to
                            // parse does not reach this branch.
                            if (code == 200) {
                                groupDetailEntity = groupDetailResponse.getData();
                                if (groupDetailEntity != null) {
                                    rl_show_more.setVisibility(View.GONE);
                                    String groupDetail = groupDetailEntity.getBmys();
                                    mGroupName = groupDetailEntity.getName();
                                    mGroupLeader = groupDetailEntity.getGroupLeader();
                                    // The count is reset on every reply, so a group reported with
                                    // no users gets 0. The title keeps its previous text in that
                                    // case.
                                    groupSize = 0;
                                    if (groupDetailEntity.getUsers() !=null&&groupDetailEntity.getUsers().size()>0){
                                        groupSize = groupDetailEntity.getUsers().size();
                                        tv_title_group.setText("聊天信息("+groupSize+")");
                                    }

                                    // Leader rows: if getBmys contains "QY", the exit and dissolve
                                    // rows are hidden and only change-leader stays. Otherwise
                                    // dissolve and change-leader are shown. Non-leader rows: "QY"
                                    // hides the exit row, and dissolve and change-leader are
                                    // always hidden.
                                    if (SpTools.getString(GroupDetailActivity.this, SpKey.USERNAME).equals(mGroupLeader)){
                                        if (groupDetail!=null&&groupDetail.contains("QY")){
                                            rl_exit_group.setVisibility(View.GONE);
                                            rl_out_group.setVisibility(View.GONE);
                                            rl_change_group.setVisibility(View.VISIBLE);
                                        }else{
                                            rl_exit_group.setVisibility(View.VISIBLE);
                                            rl_change_group.setVisibility(View.VISIBLE);
                                        }
                                    }else{
                                        if (groupDetail!=null&&groupDetail.contains("QY")){
                                            rl_out_group.setVisibility(View.GONE);
                                        }
                                        rl_exit_group.setVisibility(View.GONE);
                                        rl_change_group.setVisibility(View.GONE);
                                    }

                                    // Keeps the group name stored in the local message list in
                                    // step with the server's name.
                                    DataUtils.modifyGroupNameInMessageList(mGroupId,GroupDetailActivity.this,mGroupName);

                                    // Converts emoji codes in the group name into image spans
                                    // before showing it.
                                    Spannable span = EaseSmileUtils.getSmiledText(GroupDetailActivity.this, groupDetailEntity.getName());
                                    tv_name_group.setText(span, TextView.BufferType.SPANNABLE);
                                    // Caches the group locally as a LocalUser keyed by its group
                                    // id, with name, avatar and member count.
                                    LocalUser localUser = new LocalUser();
                                    localUser.setUserId(groupDetailEntity.getGroupId());
                                    localUser.setXm(groupDetailEntity.getName());
                                    localUser.setAvatar(groupDetailEntity.getAvatar());
                                    localUser.setGroupNum(groupSize);
                                    DataUtils.updateLocalUser(GroupDetailActivity.this,localUser);
                                    List<UserEntity> users = groupDetailResponse.getData().getUsers();
                                    // The leader gets one cell less, since an extra remove button is appended
                                    int size = 19;
                                    // Example: with 25 members, the leader sees 18 members plus
                                    // "empty" and "empty2", which is 20 cells or four rows of
                                    // five. A non-leader sees 19 plus "empty", also 20. In both
                                    // cases "show more" becomes visible. With exactly 19 members,
                                    // a non-leader sees all of them and the row stays hidden.
                                    if (SpTools.getString(GroupDetailActivity.this, SpKey.USERNAME).equals(mGroupLeader)){
                                        size = 18;
                                        // This is the complete list from the reply, not the
                                        // truncated one. It is handed to NewGroupLeaderActivity
                                        // and RemovePeopleActivity.
                                        mGroupLeaderList = groupDetailResponse.getData().getUsers();
                                    }
                                    if (users != null) {
                                        if (users.size() <= size) {
                                            mList.addAll(users);
                                        } else {
                                            rl_show_more.setVisibility(View.VISIBLE);
                                            for (int i = 0; i < size; i++) {
                                                mList.add(users.get(i));
                                            }
                                        }
                                    }
                                }
                                // Placeholder entries for the add and remove member buttons
                                UserEntity addPeople = new UserEntity();
                                // onTopItemClick matches these exact ids. "empty" is added for
                                // everyone, even when the reply has no data, while "empty2" is
                                // added only for the leader.
                                addPeople.setUserId("empty");
                                mList.add(addPeople);
                                if (SpTools.getString(GroupDetailActivity.this, SpKey.USERNAME).equals(mGroupLeader)){
                                    UserEntity addRemovePeople = new UserEntity();
                                    addRemovePeople.setUserId("empty2");
                                    mList.add(addRemovePeople);
                                }

                                // Passes the leader id to the adapter, then redraws the grid from
                                // the rebuilt mList.
                                mAdapter.setLeader(mGroupLeader);
                                mAdapter.notifyDataSetChanged();
                            }else{
                                goBackHome();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 covers add-member, rename, change-leader and member-list returns, and
        // 102 covers member removal. Both refetch only on RESULT_OK, and other results are
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 101) {
            getGroupDetail();
        }

        if (resultCode == RESULT_OK && requestCode == 102) {
            getGroupDetail();
        }
    }

    @Override
    public void onTopItemClick(int position) {
        // The position indexes mList, so the placeholder ids decide the action. "empty" opens the
        // add-member screen with type "1". "empty2" opens removal, and any other id opens that
        // member's contact detail.
        String userId = mList.get(position).getUserId();
        if(userId.equals("empty")){
            Intent intent = new Intent(GroupDetailActivity.this, GroupCreateNewActivity.class);
            intent.putExtra("type","1");
            intent.putExtra("groupId",mGroupId);
            startActivityForResult(intent,101);
        }else if(userId.equals("empty2")){
            Intent intent = new Intent(GroupDetailActivity.this, RemovePeopleActivity.class);
            intent.putExtra("groupId",mGroupId);
            // The removal screen gets mGroupLeaderList, which is assigned under the same leader
            // check that adds the "empty2" cell.
            intent.putExtra("removeList",(Serializable) mGroupLeaderList);
            startActivityForResult(intent,102);
        }else{
            Intent intent = new Intent(GroupDetailActivity.this, ContactDetailActivity.class);
            intent.putExtra("name",userId);
            startActivity(intent);
        }
    }
}
