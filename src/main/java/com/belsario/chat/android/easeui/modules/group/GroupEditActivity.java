/*
 * Lets the user rename a group. It shows the current name passed in the launching intent and
 * restyles the save button whenever the edited text differs from that name. On tap it posts the
 * new name to the group-info endpoint. Two flags coordinate the flow: hasChange is kept by the
 * text watcher, and canClick blocks a second request while one is in flight. A successful reply
 * sets RESULT_OK and closes the screen; a rejected one shows the server's message and leaves the
 * screen open for another try.
 */
package com.belsario.chat.android.easeui.modules.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.easeui.model.GroupEditResponse;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.easeui.utils.EaseSmileUtils;
import com.belsario.chat.android.utils.SpTools;

public class GroupEditActivity extends EaseBaseActivity {
    private Button btn_group_modify;
    private EditText et_group_edit;
    private String mGroupName;
    private String mGroupId;
    /**
     * True only while the field text differs from mGroupName; the click handler sends nothing
     * otherwise.
     */
    private boolean hasChange = false;
    /**
     * Cleared just before a request is sent and set back in each callback path, so taps during a
     * pending request are ignored.
     */
    private boolean canClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_group_edit);

        // Stored text-scale factor; a negative value falls back to 1, so a title gets 18 * 1 =
        // 18sp, while a stored 1.5 would give 27sp.
        float textSize = SpTools.getFloat(this, "appTextSize");
        if (textSize < 0) {
            textSize = 1;
        }
        TextView tv_create_group = findViewById(R.id.tv_create_group);
        TextView tv_tip_modify_name = findViewById(R.id.tv_tip_modify_name);
        TextView tv_tip_group_content = findViewById(R.id.tv_tip_group_content);

        tv_create_group.setTextSize(18 * textSize);
        tv_tip_modify_name.setTextSize(18 * textSize);
        tv_tip_group_content.setTextSize(18 * textSize);

        mGroupName = getIntent().getStringExtra("groupName");
        mGroupId = getIntent().getStringExtra("groupId");
        btn_group_modify = findViewById(R.id.btn_group_modify);
        btn_group_modify.setTextSize(16 * textSize);
        et_group_edit = findViewById(R.id.et_group_edit);
        // The name is run through the smiley converter so emoticon codes in it appear as images in
        // the editable field.
        Spannable spannableString = EaseSmileUtils.getSmiledText(this, mGroupName);
        et_group_edit.setText(spannableString, TextView.BufferType.SPANNABLE);
        et_group_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares against the original name, not the previous text, so typing a change
                // and then undoing it returns the button to its normal look and hasChange to
                // false. If no groupName extra was passed, any text counts as a change.
                if (s.toString().equals(mGroupName)) {
                    hasChange = false;
                    btn_group_modify.setBackground(getDrawable(R.drawable.bg_modify_btn_normal));
                    btn_group_modify.setTextColor(getColor(R.color.btn_gray_normal));
                } else {
                    hasChange = true;
                    btn_group_modify.setBackground(getDrawable(R.drawable.bg_modify_unnormal));
                    btn_group_modify.setTextColor(getColor(R.color.white));
                }
            }
        });

        btn_group_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasChange && canClick) {
                    // Set before the request starts so a second tap cannot send a duplicate call.
                    canClick = false;
                    modifyGroupRequest();
                }
            }
        });
        findViewById(R.id.iv_group_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the field's current text as the new name; disturb and top are always sent as "false",
     * and the user id and Authorization token come from shared preferences.
     */
    private void modifyGroupRequest() {
        String baseUrl = SpTools.getString(this, UrlConstant.BASE_URL);
        String url = baseUrl + UrlConstant.MODIFY_GROUP_INFO;
        String username = SpTools.getString(this, SpKey.USERNAME);
        OkGo.<String>post(url).tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("disturb", "false")
                .params("groupId", mGroupId)
                .params("name", et_group_edit.getText().toString())
                .params("top", "false") //是否置顶
                .params("userId", username)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A body that Gson cannot map, or a null result, throws here; the catch
                        // only re-enables the button, so no toast appears in that case.
                        try {
                            GroupEditResponse result = new Gson().fromJson(response.body(), GroupEditResponse.class);
                            result.getCode();
                            boolean success = result.isSuccess();
                            if (success) {
                                canClick = true;
                                Toast.makeText(GroupEditActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                                // Reports success to the screen that started this one for a
                                // result, then closes.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                canClick = true;
                                Toast.makeText(GroupEditActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            canClick = true;
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.d("----", "onError: ");
                        // Network or HTTP errors also re-enable the button without closing the
                        // screen.
                        canClick = true;
                    }
                });
    }
}
