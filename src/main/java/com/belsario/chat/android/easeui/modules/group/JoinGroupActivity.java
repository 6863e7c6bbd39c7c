/*
 * Shows a group's name and avatar taken from intent extras and joins the current user to that
 * group on request. The join button posts the group id, the sender extra, the stored username and
 * a source type to the scan-join endpoint. On success with group data, the group is saved as a
 * local user entry and as the current conversation with type 4, and ChatActivity opens for it.
 * Otherwise a failure toast is shown.
 */
package com.belsario.chat.android.easeui.modules.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.model.CreateGroupResponse;
import com.belsario.chat.android.easeui.model.GroupEntity;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.utils.SpTools;

public class JoinGroupActivity extends EaseBaseActivity {
    private ImageView iv_group_join_back;
    private ImageView iv_group_join;
    private TextView tv_join_name;
    private Button btn_join_group;
    private String mGroupName;
    private String mGroupId;
    private String mGroupAvatar;
    private String mSender;
    private int mType;
    private TextView tv_title_join;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status-bar flag makes the system draw dark status-bar icons over the coloured
        // bar.
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_join_group);
        iv_group_join_back = findViewById(R.id.iv_group_join_back);
        iv_group_join = findViewById(R.id.iv_group_join);
        tv_join_name = findViewById(R.id.tv_join_name);
        btn_join_group = findViewById(R.id.btn_join_group);
        tv_title_join = findViewById(R.id.tv_title_join);
        mGroupName = getIntent().getStringExtra("groupName");
        mGroupId = getIntent().getStringExtra("groupId");
        mGroupAvatar = getIntent().getStringExtra("groupAvatar");
        mSender = getIntent().getStringExtra("sender");
        // Defaults to 0 when the extra is absent. Only a value of 1 changes the type parameter
        // sent on join.
        mType = getIntent().getIntExtra("type", 0);
        float appTextSize = SpTools.getFloat(this, "appTextSize");
        // -1 is treated as no stored factor. A stored 1.5 instead gives a title size of 18 × 1.5 =
        // 27.
        if (appTextSize == -1) {
            appTextSize = 1.0f;
        }
        tv_title_join.setTextSize(18.0f * appTextSize);
        tv_join_name.setTextSize(16.0f * appTextSize);
        btn_join_group.setTextSize(14.0f * appTextSize);


        // A missing groupName extra gives null, which setText shows as empty text.
        tv_join_name.setText(mGroupName);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar);
        Glide.with(this).load(mGroupAvatar)
                .apply(options)
                .into(iv_group_join);

        iv_group_join_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_join_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The join uses the group id and sender read from the intent in onCreate.
                startScanGroupJoin(mGroupId, mSender);
            }
        });
    }

    /**
     * share receives the sender extra, and groupId receives the group id extra.
     */
    private void startScanGroupJoin(String groupId, String share) {
        String url = SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.SCAN_JOIN_GROUP;
        String userId = SpTools.getString(this, SpKey.USERNAME);
        OkGo.<String>post(url)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(JoinGroupActivity.this, SpKey.TOKEN)))
                .params("userId", userId)
                .params("share", share)
                .params("groupId", groupId)
                .params("type", mType == 1 ? "lj" : "ewm")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Any exception while parsing or handling the response, such as a body
                        // that is not valid JSON, is caught and ignored without a toast.
                        try {
                            Gson gson = new Gson();
                            CreateGroupResponse result = gson.fromJson(response.body(), CreateGroupResponse.class);
                            if (result.isSuccess()) {
                                GroupEntity data = result.getData();
                                if (data == null) {
                                    Toast.makeText(JoinGroupActivity.this, "入群失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    // 更新本地数据，或者插入本地数据
                                    LocalUser localUser = new LocalUser();
                                    // The group is stored through the LocalUser record, keyed by
                                    // group id, with the group name in the Xm field.
                                    localUser.setUserId(data.getGroupId());
                                    localUser.setXm(data.getName());
                                    localUser.setAvatar(data.getAvatar());
                                    DataUtils.updateLocalUser(JoinGroupActivity.this, localUser);
                                    String conversationId = data.getGroupId();
                                    // The conversation id and type 4 are persisted before
                                    // ChatActivity starts, matching the chatType of 4 placed in
                                    // the bundle.
                                    SpTools.putString(JoinGroupActivity.this, SpKey.CONVERSATIONID, conversationId);
                                    SpTools.putString(JoinGroupActivity.this, SpKey.CONVERTYPE, "4");

                                    // The group id fills every id key passed to the chat screen:
                                    // conversationId, historyId, toChatId and chatKey.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("conversationId", data.getGroupId());
                                    bundle.putString("historyId", data.getGroupId());
                                    bundle.putString("toChatId", data.getGroupId());
                                    bundle.putString("toChatUserName", data.getName());
                                    bundle.putString("chatKey", data.getGroupId());
                                    bundle.putInt("chatType", 4);
                                    bundle.putString("avatar", data.getAvatar());
                                    Intent intent = new Intent(JoinGroupActivity.this, ChatActivity.class);
                                    intent.putExtras(bundle);
                                    // This activity is not finished here, so pressing back from
                                    // the chat returns to the join screen.
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(JoinGroupActivity.this, "入群失败", Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport failure shows the same toast as a rejected join.
                        Toast.makeText(JoinGroupActivity.this, "入群失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
