/*
 * Shows a group's card (name, member count and avatar) from fragment arguments and lets the user
 * share it as an invitation. The arguments are read in onCreateView, before the layout is
 * inflated, so they are already set when onViewCreated binds the views. Tapping share wraps the
 * group data as JSON in a Message and hands it to ForwardActivity under the "forwardMessage"
 * extra.
 */
package com.belsario.chat.android.easeui.modules.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.model.GroupContentEntity;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.contact.ForwardActivity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseFragment;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

import java.util.Random;

/**
 * 群名片
 */

public class GroupHrefFragment extends EaseBaseFragment {
    private String mGroupName;
    private String mGroupId;
    private String mGroupAvatar;
    private int mGroupSize;
    private TextView tv_title_href;
    private TextView tv_num_href;
    private ImageView iv_href;
    private Button btn_share_href;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the string fields stay null and mGroupSize stays 0, which initView
        // treats as nothing to show.
        initArguments();
        return inflater.inflate(getLayoutId(), null);
    }

    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mGroupName = arguments.getString("groupName");
            mGroupId = arguments.getString("groupId");
            mGroupAvatar = arguments.getString("groupAvatar");
            mGroupSize = arguments.getInt("groupSize");
        }
    }

    private int getLayoutId() {
        return R.layout.fragment_group_href;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
    }

    private void initListener() {
        //分享
        btn_share_href.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message id comes from createSessionId, so each tap yields a new id.
                Message message = new Message();
                message.setId(String.valueOf(createSessionId()));
                // 8: 群卡片跳转
                message.setFormat("8");
                GroupContentEntity entity = new GroupContentEntity();
                entity.setGroupId(mGroupId);
                entity.setAvatar(mGroupAvatar);
                entity.setName(mGroupName);

                String username = SpTools.getString(getContext(), SpKey.USERNAME);
                entity.setShareId(username);

                // Title and content use the name from the local user record when one exists for
                // the current username, and otherwise fall back to the raw username.
                LocalUser user = DataUtils.getTargetLocalUser(getContext(), username);
                if (user != null) {
                    entity.setTitle(user.getXm() + "邀请你加入群聊");
                    entity.setContent(user.getXm() + "邀请你加入群聊,点击进入查看详情");
                } else {
                    entity.setTitle(username + "邀请你加入群聊");
                    entity.setContent(username + "邀请你加入群聊,点击进入查看详情");
                }
                // The card travels as the Gson JSON of the entity in the message's content field.
                message.setContent(new Gson().toJson(entity));

                Intent intent = new Intent(getContext(), ForwardActivity.class);
                intent.putExtra("forwardMessage", message);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        tv_title_href = findViewById(R.id.tv_title_href);
        tv_num_href = findViewById(R.id.tv_num_href);
        iv_href = findViewById(R.id.iv_href);
        btn_share_href = findViewById(R.id.btn_share_href);

        float textSize = SpTools.getFloat(getActivity(), "appTextSize");
        // Only the exact value -1 is replaced by the default scale of 1.
        if (textSize == -1f) {
            textSize = 1;
        }
        if (mGroupName != null && !mGroupName.isEmpty()) {
            tv_title_href.setTextSize(18 * textSize);
            tv_title_href.setText(mGroupName);
        }
        // A size of 0, the default when the argument is missing, leaves the count view untouched.
        if (mGroupSize != 0) {
            tv_num_href.setTextSize(14 * textSize);
            tv_num_href.setText(mGroupSize + "人");
        }

        btn_share_href.setTextSize(18 * textSize);
        TextView tv_tip_href = findViewById(R.id.tv_tip_href);
        tv_tip_href.setTextSize(14 * textSize);

        // The default avatar is shown while the image loads and again if the URL fails to load.
        Glide.with(getActivity()).load(mGroupAvatar)
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)
                .into(iv_href);
    }

    /**
     * Builds a long id: the low 31 bits of the current millisecond time are shifted into bits 32
     * to 62, and a random int's absolute value fills the low bits. Masking to 31 bits keeps the
     * shifted time out of the sign bit. For example, masked time 5 and random 7 give (5 << 32) | 7
     * = 21474836487.
     */
    private long createSessionId() {
        Random random = new Random();
        return ((System.currentTimeMillis() & 0X7FFFFFFF) << 32) | Math.abs(random.nextInt());
    }
}
