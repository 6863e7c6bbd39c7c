/*
 * onCreate fills the avatar and the two text fields from the incoming extras and wires the back
 * and save buttons. Save trims both fields and posts them with the stored token and user id. The
 * JSON answer then decides between returning the result and closing, or showing the server's
 * message and staying open. A body that cannot be read, or a failed request, only shows a failure
 * toast, so the user can edit and try again.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.easeui.modules.contact.model.AddFriendResponse;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.utils.SpTools;

/**
 * Edits one's own profile: the avatar (extra "image") is shown, phone and email (extras "phone",
 * "email") can be changed. Saving sends MODIFY_INFO; on success the result is RESULT_OK with the
 * same three extras holding the saved values.
 */
public class ContactEditActivity extends EaseBaseActivity {

    private EditText et_edit_phone;
    private EditText et_edit_email;
    /**
     * The avatar URL from the incoming extra, kept so it can be handed back unchanged in the
     * result; nothing on this screen edits it.
     */
    private String mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blue status bar; the light-status-bar flag below switches its icons to dark so they stay
        // visible on it.
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_contact_edit);

        mImage = getIntent().getStringExtra("image");
        EaseImageView iv_edit_avatar = findViewById(R.id.iv_edit_avatar);
        // default_avatar is shown whenever the image cannot be loaded.
        Glide.with(this).load(mImage).error(R.drawable.default_avatar).into(iv_edit_avatar);
        et_edit_phone = findViewById(R.id.et_edit_phone);
        et_edit_email = findViewById(R.id.et_edit_email);
        // A missing extra gives null, which the text field shows as empty.
        et_edit_phone.setText(getIntent().getStringExtra("phone"));
        et_edit_email.setText(getIntent().getStringExtra("email"));

        findViewById(R.id.iv_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                hideSoftKeyboard();
                finish();
            }
        });
        findViewById(R.id.tv_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a whitespace-only field is sent as an empty string; no other
                // check is made before sending.
                saveInfo(et_edit_phone.getText().toString().trim(), et_edit_email.getText().toString().trim());
            }
        });
    }

    private void saveInfo(final String phone, final String email) {
        // The request is tagged with this activity; the params sjhm and dzyx carry the phone and
        // email as typed and trimmed.
        OkGo.<String>post(SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.MODIFY_INFO)
                .tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .params("sjhm", phone)
                .params("dzyx", email)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // An empty body parses to null and malformed JSON throws; either way
                            // control reaches the catch below and the failure toast.
                            AddFriendResponse saveResponse = new Gson().fromJson(response.body(), AddFriendResponse.class);
                            if (saveResponse.isSuccess()) {
                                Toast.makeText(ContactEditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                // The result echoes the values that were sent, not values read
                                // back from the server.
                                Intent data = new Intent();
                                data.putExtra("image", mImage);
                                data.putExtra("phone", phone);
                                data.putExtra("email", email);
                                setResult(RESULT_OK, data);
                                hideSoftKeyboard();
                                finish();
                            } else {
                                // The server's own message is shown and the screen stays open with
                                // the edits intact.
                                Toast.makeText(ContactEditActivity.this, saveResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(ContactEditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Reached on transport or HTTP failures, where no body is parsed.
                        super.onError(response);
                        Toast.makeText(ContactEditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
