/*
 * Shows the signed-in user's own card. onCreate binds the views and calls getMyCard once.
 * getMyCard encrypts the stored username and sends it, with the stored token, to the card endpoint
 * under the stored base address. If the reply carries error_code 0, the pictures are loaded with
 * Glide and each text row is filled through show. Any other reply leaves the screen as the layout
 * draws it.
 */
package com.belsario.chat.android.easeui.modules.digital;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.easeui.model.DigitalEntity;
import com.belsario.chat.android.easeui.model.DigitalResponse;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.utils.SpTools;
import com.belsario.newszys.utils.AESEncrypt;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 校园名片-我的名片: the user's own card as others see it (DIGITAL_CARD_INFO); a hidden field
 * comes back empty and its row is left out.
 */
public class DigitalMyCardActivity extends EaseBaseActivity {

    private ImageView iv_my_card_company_pic;
    private EaseImageView eiv_my_card_avatar;
    private TextView tv_my_card_name, tv_my_card_job, tv_my_card_company;
    private TextView tv_my_card_phone, tv_my_card_email, tv_my_card_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a blue status bar; the light-status-bar flag makes the platform draw dark icons on
        // it.
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_digital_my_card);
        findViewById(R.id.iv_my_card_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_my_card_company_pic = findViewById(R.id.iv_my_card_company_pic);
        eiv_my_card_avatar = findViewById(R.id.eiv_my_card_avatar);
        tv_my_card_name = findViewById(R.id.tv_my_card_name);
        tv_my_card_job = findViewById(R.id.tv_my_card_job);
        tv_my_card_company = findViewById(R.id.tv_my_card_company);
        tv_my_card_phone = findViewById(R.id.tv_my_card_phone);
        tv_my_card_email = findViewById(R.id.tv_my_card_email);
        tv_my_card_location = findViewById(R.id.tv_my_card_location);
        // Requested once per creation; the fields above must be bound first, because the reply
        // writes into them.
        getMyCard();
    }

    private void getMyCard() {
        String yhm;
        try {
            // The username is sent encrypted, as yhm. An encryption failure is rethrown unchecked
            // and propagates out of onCreate.
            yhm = AESEncrypt.getInstance().encrypt(SpTools.getString(this, SpKey.USERNAME));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The base address is read from preferences under DIGITAL_KEY and has the
        // DIGITAL_CARD_INFO path appended. The request is tagged with the activity so it can be
        // cancelled by that tag.
        OkGo.<String>get(SpTools.getString(this, UrlConstant.DIGITAL_KEY) + UrlConstant.DIGITAL_CARD_INFO)
                .tag(this)
                .headers("Authorization", SpTools.getString(this, SpKey.TOKEN))
                .params("yhm", yhm)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // card stays null in three cases: the body is not valid JSON, Gson yields
                        // null for an empty body (the exception that follows is swallowed), or
                        // error_code is non-zero.
                        DigitalEntity card = null;
                        try {
                            DigitalResponse digitalResponse = new Gson().fromJson(response.body(), DigitalResponse.class);
                            if (digitalResponse.getError_code() == 0) {
                                card = digitalResponse.getData();
                            }
                        } catch (Exception ignored) {
                        }
                        // A failed reply changes nothing on screen.
                        if (card == null) {
                            return;
                        }
                        // The company picture is loaded only for a non-empty address, so otherwise
                        // the layout's own image stays. If a load fails, icon_company is shown.
                        if (card.getXq() != null && !card.getXq().isEmpty()) {
                            Glide.with(DigitalMyCardActivity.this).load(card.getXq())
                                    .error(R.drawable.icon_company).into(iv_my_card_company_pic);
                        }
                        // The avatar is loaded even when its address is missing, in which case
                        // Glide shows default_avatar.
                        Glide.with(DigitalMyCardActivity.this).load(card.getHeadPortrait())
                                .error(R.drawable.default_avatar).into(eiv_my_card_avatar);
                        show(tv_my_card_name, card.getXm());
                        show(tv_my_card_job, card.getSjdh());
                        show(tv_my_card_company, card.getDwmc());
                        show(tv_my_card_phone, card.getYddh());
                        show(tv_my_card_email, card.getDzyx());
                        show(tv_my_card_location, card.getBgdz());
                    }
                });
    }

    private static void show(TextView view, String text) {
        // Null and empty are treated alike. For example, a phone number that comes back empty sets
        // the phone row to GONE, and the row takes no space in the layout.
        boolean shown = text != null && !text.isEmpty();
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        // The text is cleared when the row is hidden, so the view never keeps an earlier value.
        view.setText(shown ? text : "");
    }
}
