/*
 * Shows a digital business card fetched for the id passed in the "visitId" extra, and offers three
 * actions on it. onCreate binds the views, then on API 26 and up requests the card and reports a
 * visit. The card response fills the header and the five detail rows, and stores the parsed entity
 * in mDigitalEntity, the one piece of state the button handlers share. btn_edit_card opens the
 * system insert-contact screen and btn_forward_chat hands the card to ForwardActivity; both do
 * nothing until that entity exists. btn_share_card posts a share record, opens a share sheet with
 * the link the server returns, and then requests the visit count.
 */
package com.belsario.chat.android.easeui.modules.digital;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.easeui.model.DigitalEntity;
import com.belsario.chat.android.easeui.model.DigitalResponse;
import com.belsario.chat.android.easeui.model.ShareRecordResponse;
import com.belsario.chat.android.easeui.modules.contact.ForwardActivity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.newszys.utils.AESEncrypt;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.Random;

/**
 * 数字名片访问详情界面
 */
public class DigitalVisitDetailActivity extends EaseBaseActivity {
    private ImageView mIvCompanyPic;
    private EaseImageView mTvAvatar;
    private TextView mTvShowName;
    private TextView mTvJobType;
    private TextView mTvCompany;
    private TextView mTvPhone;
    private TextView mTvEmail;
    private TextView mTvLocation;
    /**
     * Each of these three containers wraps one of mTvPhone, mTvEmail and mTvLocation. Each is
     * hidden as a whole when its field comes back null or empty.
     */
    private LinearLayout ll_phone_container;
    private LinearLayout ll_email_container;
    private LinearLayout ll_locaiton_tip;
    private ImageView iv_digital_my_info_back;
    private Button btn_edit_card;
    private Button btn_forward_chat;
    private Button btn_share_card;
    /**
     * The five detail rows pair tv_my_infoN with rl_otherN. The handler fills them as: 1 from
     * getYddh, 2 from getDzyx, 3 from getBgdz, 4 from getDwmc and 5 from getSjdh, each text
     * prefixed by a fixed label.
     */
    private TextView tv_my_info1;
    private TextView tv_my_info2;
    private TextView tv_my_info3;
    private TextView tv_my_info4;
    private TextView tv_my_info5;
    private RelativeLayout rl_other1;
    private RelativeLayout rl_other2;
    private RelativeLayout rl_other3;
    private RelativeLayout rl_other4;
    private RelativeLayout rl_other5;
    /**
     * Null until getUserInfoDetail gets a response with error_code 0 and non-null data; that
     * callback is the only place it is assigned. The click handlers and onRequestPermissionsResult
     * check it before use.
     */
    private DigitalEntity mDigitalEntity;
    /**
     * Read once from the intent in onCreate. Every request encrypts it before sending: as "yhm"
     * for the card and visit count, as "bfwz" for the visit record and as "bfxz" for the share
     * record.
     */
    private String mVisitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paints the status bar with common_blue. The light-status-bar flag on the next line
        // switches the status bar icons to their dark variant.
        getWindow().setStatusBarColor(getResources().getColor(com.belsario.chat.R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(com.belsario.chat.R.layout.activity_visit_detail);
        // initView must run after setContentView, because it looks every view up by id in the
        // inflated layout.
        mVisitId = getIntent().getStringExtra("visitId");
        initView();
        // Below API 26 neither request is sent. The views keep their layout defaults and
        // mDigitalEntity stays null, so the edit and forward buttons stay inert.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                getUserInfoDetail();
                // The two requests are sent one after the other without waiting. The visit record
                // does not depend on the card response.
                uploadVisitRecord(mVisitId, SpTools.getString(this, SpKey.USERNAME));
            } catch (Exception e) {
                // Any checked exception thrown while building either request, for example by the
                // encryption call, is rethrown unchecked out of onCreate.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Reports that the current user viewed this card. Both identities are encrypted with the
     * AESEncrypt singleton, "fwly" is sent as the fixed value "ZFY", and nothing is done with the
     * reply.
     */
    private void uploadVisitRecord(String mVisitId, String userName) throws Exception {

        // The base URL is read from SpTools under UrlConstant.DIGITAL_KEY and the endpoint
        // constant is appended to it. The stored token is sent unchanged as the Authorization
        // header. Tagging with the activity lets OkGo cancel these requests as a group by tag.
        OkGo.<String>get(SpTools.getString(this, UrlConstant.DIGITAL_KEY) +
                                 UrlConstant.DIGITAL_VISIT_RECORD).tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("bfwz", AESEncrypt.getInstance().encrypt(mVisitId))
                .params("fwly", "ZFY")
                .params("fwz", AESEncrypt.getInstance().encrypt(userName))
                .execute(new StringCallback() {

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {

                    }
                });
    }

    /**
     * Fetches the card for mVisitId and binds it to the screen. Its success callback is the only
     * writer of mDigitalEntity.
     */
    private void getUserInfoDetail() throws Exception {
        OkGo.<String>get(SpTools.getString(this, UrlConstant.DIGITAL_KEY) +
                                 UrlConstant.DIGITAL_CARD_INFO).tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("yhm", AESEncrypt.getInstance().encrypt(mVisitId))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Parsing, the checks below and every view update share one try block.
                            // A malformed body or a null field access therefore leaves the screen
                            // as it was, and the exception is swallowed.
                            DigitalResponse mDigitalResponse = new Gson().fromJson(response.body(),
                                    DigitalResponse.class);
                            // Only error_code 0 counts as success. Any other code, or a null data
                            // object, changes nothing on screen.
                            if (mDigitalResponse.getError_code() == 0) {
                                DigitalEntity mData = mDigitalResponse.getData();
                                if (mData != null) {
                                    mDigitalEntity = mData;
                                    if (mData.getXq() != null && !mData.getXq().isEmpty()) {
                                        // Each image loads only when its URL is non-empty, and
                                        // Glide shows the drawable given to error() if the load
                                        // fails. Glide.with(activity) ties each load to this
                                        // activity's lifecycle.
                                        Glide.with(DigitalVisitDetailActivity.this).load(mData.getXq()).error(com.belsario.chat.R.drawable.icon_company)
                                                .into(mIvCompanyPic);
                                    }
                                    if (mData.getHeadPortrait() != null && !mData.getHeadPortrait().isEmpty()) {
                                        Glide.with(DigitalVisitDetailActivity.this).load(mData.getHeadPortrait())
                                                .error(com.belsario.chat.R.drawable.default_avatar).into(mTvAvatar);
                                    }
                                    // Unlike the fields below, an empty getXm() does not hide the
                                    // name view; it keeps whatever text the layout gave it.
                                    if (mData.getXm() != null && !mData.getXm().isEmpty()) {
                                        mTvShowName.setText(mData.getXm());
                                    }
                                    // Each field drives two places: a header view here and a
                                    // labelled detail row further down. Both are made VISIBLE when
                                    // the value is non-empty and GONE otherwise. Setting VISIBLE
                                    // explicitly matters because a view can start hidden in the
                                    // layout.
                                    if (mDigitalEntity.getSjdh() != null && !mDigitalEntity.getSjdh().isEmpty()) {
                                        mTvJobType.setVisibility(View.VISIBLE);
                                        mTvJobType.setText(mDigitalEntity.getSjdh());
                                    } else {
                                        mTvJobType.setVisibility(View.GONE);
                                    }
                                    if (mDigitalEntity.getDwmc() != null && !mDigitalEntity.getDwmc().isEmpty()) {
                                        mTvCompany.setVisibility(View.VISIBLE);
                                        mTvCompany.setText(mDigitalEntity.getDwmc());
                                    } else {
                                        mTvCompany.setVisibility(View.GONE);
                                    }
                                    // For phone, email and location, only the container is hidden
                                    // on an empty value. The inner text view is hidden along with
                                    // it.
                                    if (mDigitalEntity.getYddh() != null && !mDigitalEntity.getYddh().isEmpty()) {
                                        ll_phone_container.setVisibility(View.VISIBLE);
                                        mTvPhone.setVisibility(View.VISIBLE);
                                        mTvPhone.setText(mDigitalEntity.getYddh());
                                    } else {
                                        ll_phone_container.setVisibility(View.GONE);
                                    }
                                    if (mDigitalEntity.getDzyx() != null && !mDigitalEntity.getDzyx().isEmpty()) {
                                        ll_email_container.setVisibility(View.VISIBLE);
                                        mTvEmail.setVisibility(View.VISIBLE);
                                        mTvEmail.setText(mDigitalEntity.getDzyx());
                                    } else {
                                        ll_email_container.setVisibility(View.GONE);
                                    }
                                    if (mDigitalEntity.getBgdz() != null && !mDigitalEntity.getBgdz().isEmpty()) {
                                        ll_locaiton_tip.setVisibility(View.VISIBLE);
                                        mTvLocation.setVisibility(View.VISIBLE);
                                        mTvLocation.setText(mDigitalEntity.getBgdz());
                                    } else {
                                        ll_locaiton_tip.setVisibility(View.GONE);
                                    }
                                    // Labelled rows: a non-empty getSjdh() of "X" shows "职位：X" in
                                    // tv_my_info5 and reveals rl_other5. An empty value hides both
                                    // the row and its text.
                                    if (mDigitalEntity.getSjdh() != null && !mDigitalEntity.getSjdh().isEmpty()) {
                                        rl_other5.setVisibility(View.VISIBLE);
                                        tv_my_info5.setVisibility(View.VISIBLE);
                                        tv_my_info5.setText("职位：" + mDigitalEntity.getSjdh());
                                    } else {
                                        tv_my_info5.setVisibility(View.GONE);
                                        rl_other5.setVisibility(View.GONE);
                                    }
                                    if (mDigitalEntity.getDwmc() != null && !mDigitalEntity.getDwmc().isEmpty()) {
                                        rl_other4.setVisibility(View.VISIBLE);
                                        tv_my_info4.setVisibility(View.VISIBLE);
                                        tv_my_info4.setText("公司：" + mDigitalEntity.getDwmc());
                                    } else {
                                        rl_other4.setVisibility(View.GONE);
                                        tv_my_info4.setVisibility(View.GONE);
                                    }
                                    if (mDigitalEntity.getYddh() != null && !mDigitalEntity.getYddh().isEmpty()) {
                                        rl_other1.setVisibility(View.VISIBLE);
                                        tv_my_info1.setVisibility(View.VISIBLE);
                                        tv_my_info1.setText("手机：" + mDigitalEntity.getYddh());
                                    } else {
                                        rl_other1.setVisibility(View.GONE);
                                        tv_my_info1.setVisibility(View.GONE);
                                    }
                                    if (mDigitalEntity.getDzyx() != null && !mDigitalEntity.getDzyx().isEmpty()) {
                                        rl_other2.setVisibility(View.VISIBLE);
                                        tv_my_info2.setVisibility(View.VISIBLE);
                                        tv_my_info2.setText("邮箱：" + mDigitalEntity.getDzyx());
                                    } else {
                                        rl_other2.setVisibility(View.GONE);
                                        tv_my_info2.setVisibility(View.GONE);
                                    }
                                    if (mDigitalEntity.getBgdz() != null && !mDigitalEntity.getBgdz().isEmpty()) {
                                        rl_other3.setVisibility(View.VISIBLE);
                                        tv_my_info3.setVisibility(View.VISIBLE);
                                        tv_my_info3.setText("地址：" + mDigitalEntity.getBgdz());
                                    } else {
                                        rl_other3.setVisibility(View.GONE);
                                        tv_my_info3.setVisibility(View.GONE);
                                    }
                                }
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
     * Continues the btn_edit_card click after the WRITE_CONTACTS dialog. The request code 111 must
     * match the one passed to requestPermissions there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111) {
            // An empty grantResults array is treated like a denial, so the toast is shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // mDigitalEntity is only set once the card-info request succeeds, so nothing is
                // added until that response has arrived.
                if (mDigitalEntity != null) {
                    addContact(DigitalVisitDetailActivity.this, mDigitalEntity.getXm(),
                            mDigitalEntity.getYddh(), mDigitalEntity.getDzyx(),
                            mDigitalEntity.getDwmc(), mDigitalEntity.getSjdh());
                }
            } else {
                Toast.makeText(this, "通讯录权限已拒绝", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds every view and wires the back button and the three card buttons. It must run before
     * the card response arrives, because that callback writes into these fields.
     */
    private void initView() {
        mIvCompanyPic = findViewById(com.belsario.chat.R.id.iv_company_pic);
        mTvAvatar = findViewById(com.belsario.chat.R.id.eiv_digital_avatar);
        mTvShowName = findViewById(com.belsario.chat.R.id.tv_digital_name);
        mTvJobType = findViewById(com.belsario.chat.R.id.tv_job);
        mTvCompany = findViewById(com.belsario.chat.R.id.tv_company);
        mTvPhone = findViewById(com.belsario.chat.R.id.tv_info_phone);
        mTvEmail = findViewById(com.belsario.chat.R.id.tv_info_email);
        mTvLocation = findViewById(com.belsario.chat.R.id.tv_info_location);
        ll_phone_container = findViewById(com.belsario.chat.R.id.ll_phone_container);
        ll_email_container = findViewById(com.belsario.chat.R.id.ll_email_container);
        ll_locaiton_tip = findViewById(com.belsario.chat.R.id.ll_locaiton_tip);
        iv_digital_my_info_back = findViewById(com.belsario.chat.R.id.iv_digital_my_info_back);
        btn_edit_card = findViewById(com.belsario.chat.R.id.btn_edit_card);
        btn_forward_chat = findViewById(com.belsario.chat.R.id.btn_forward_chat);
        btn_share_card = findViewById(com.belsario.chat.R.id.btn_share_card);
        tv_my_info1 = findViewById(com.belsario.chat.R.id.tv_my_info1);
        tv_my_info2 = findViewById(com.belsario.chat.R.id.tv_my_info2);
        tv_my_info3 = findViewById(com.belsario.chat.R.id.tv_my_info3);
        tv_my_info4 = findViewById(com.belsario.chat.R.id.tv_my_info4);
        tv_my_info5 = findViewById(com.belsario.chat.R.id.tv_my_info5);
        rl_other1 = findViewById(com.belsario.chat.R.id.rl_other1);
        rl_other2 = findViewById(com.belsario.chat.R.id.rl_other2);
        rl_other3 = findViewById(com.belsario.chat.R.id.rl_other3);
        rl_other4 = findViewById(com.belsario.chat.R.id.rl_other4);
        rl_other5 = findViewById(com.belsario.chat.R.id.rl_other5);
        iv_digital_my_info_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts the insert-contact flow. If WRITE_CONTACTS is already granted it calls addContact
        // directly; otherwise it asks for the permission and onRequestPermissionsResult calls
        // addContact on grant.
        btn_edit_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDigitalEntity == null) {
                    return;
                }
                if (ActivityCompat.checkSelfPermission(DigitalVisitDetailActivity.this, Manifest.permission.WRITE_CONTACTS) ==
                        PackageManager.PERMISSION_GRANTED) {
                    addContact(DigitalVisitDetailActivity.this, mDigitalEntity.getXm(),
                            mDigitalEntity.getYddh(), mDigitalEntity.getDzyx(),
                            mDigitalEntity.getDwmc(), mDigitalEntity.getSjdh());
                } else {
                    // requestPermissions exists only from API 23. Below that, permissions are
                    // granted at install time, so the check above normally succeeds there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, 111);
                    }
                }
            }
        });
        // Wraps the whole card, serialized to JSON, as a Message and hands it to ForwardActivity
        // under the "forwardMessage" extra. Message must therefore be Serializable or Parcelable
        // for putExtra to accept it.
        btn_forward_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDigitalEntity == null) {
                    return;
                }
                Message mDigitalMsg = new Message();
                // The id comes from createSessionId, built from the clock and a random value.
                mDigitalMsg.setId(String.valueOf(createSessionId()));
                // Format "9" marks the content as a card; the JSON below is the full DigitalEntity
                // as Gson serializes it.
                mDigitalMsg.setFormat("9");
                Gson mGson = new Gson();
                mDigitalMsg.setContent(mGson.toJson(mDigitalEntity));
                Intent mIntent = new Intent(DigitalVisitDetailActivity.this, ForwardActivity.class);
                mIntent.putExtra("forwardMessage", mDigitalMsg);
                startActivity(mIntent);
            }
        });
        // Unlike the other two buttons, this one does not wait for mDigitalEntity. It only needs
        // mVisitId, and like onCreate it sends nothing below API 26.
        btn_share_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // The share target and sharer parameters are sent as empty strings.
                        uploadShareRecord(mVisitId, "", "");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }

    /**
     * Builds one ContentValues row each for the nickname, mobile phone, organization and work
     * email kinds. It passes them to the system insert screen through Intents.Insert.DATA, so the
     * user sees a pre-filled form and saves it there. Rows are added even when a value is null or
     * empty. The method returns true once the intent is started and false if anything throws, such
     * as no app handling ACTION_INSERT; both callers ignore the result.
     */
    public boolean addContact(Context context, String xm, String yddh, String dzyx, String dwmc,
                              String sjdh) {
        try {
            ArrayList<ContentValues> contentValuesList = new ArrayList<>();
            ContentValues nameContentValues = new ContentValues();
            // The nickname row stores the value under DATA2 rather than the kind's named column
            // constant. The display name also goes in separately through Intents.Insert.NAME
            // below.
            nameContentValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
            nameContentValues.put(ContactsContract.Contacts.Data.DATA2, xm);
            contentValuesList.add(nameContentValues);
            ContentValues phoneContentValues = new ContentValues();
            phoneContentValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            // TYPE_MOBILE sets the phone type, so the number is stored as a mobile number.
            phoneContentValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, yddh);
            phoneContentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            contentValuesList.add(phoneContentValues);

            ContentValues orgContentValues = new ContentValues();
            orgContentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            // Company and title share one organization row, so both land in the same organization
            // entry of the new contact.
            orgContentValues.put(ContactsContract.CommonDataKinds.Organization.COMPANY, dwmc);
            orgContentValues.put(ContactsContract.CommonDataKinds.Organization.TITLE, sjdh);
            contentValuesList.add(orgContentValues);

            ContentValues emailContentValues = new ContentValues();
            emailContentValues.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            emailContentValues.put(ContactsContract.CommonDataKinds.Email.ADDRESS, dzyx);
            emailContentValues.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            contentValuesList.add(emailContentValues);


            // Starting this activity only opens the form. Nothing is written to the contacts
            // provider until the user confirms in that screen.
            Intent mIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            mIntent.putExtra(ContactsContract.Intents.Insert.NAME, xm);
            mIntent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA,
                    contentValuesList);
            startActivity(mIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds a positive-looking 64-bit id. The low 31 bits of the current millis go into the high
     * word and a random int's absolute value goes into the low word. For example, a masked millis
     * of 5 and a random value of 7 give (5 << 32) | 7 = 21474836487.
     */
    private long createSessionId() {
        Random mRandom = new Random();
        // The mask is applied to a long, so the shift keeps all 31 bits instead of overflowing an
        // int.
        return (System.currentTimeMillis() & 0x7FFFFFFF) << 32 |
                Math.abs(mRandom.nextInt());
    }

    /**
     * Posts a share record for mVisitId. Only after it succeeds does it open the share sheet and
     * then request the visit count, so a failed post shows nothing.
     */
    private void uploadShareRecord(String mVisitId, String fxmb, String fxz) throws Exception {

        OkGo.<String>post(SpTools.getString(this, UrlConstant.DIGITAL_KEY) +
                                  UrlConstant.DIGITAL_SHARE_RECORD).tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("bfxz", AESEncrypt.getInstance().encrypt(mVisitId))
                .params("fxmb", fxmb)
                .params("fxz", fxz)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String mUrl;
                        try {
                            ShareRecordResponse mShareRecordResponse = new Gson().fromJson(response.body(), ShareRecordResponse.class);
                            // A reply without a data object throws here, the catch swallows it and
                            // getVisitData is skipped. A present but empty URL skips only the
                            // share sheet.
                            mUrl = mShareRecordResponse.getData().getH5Url();
                            if (mUrl != null && !mUrl.isEmpty()) {
                                showShare("这是我的数字名片，请惠存", "", mUrl);
                            }
                            // Runs after showShare whenever the response parses, whether or not a
                            // URL came back.
                            getVisitData();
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
     * Requests the visit count for mVisitId, with the same base URL, token header and encrypted
     * "yhm" as the card request. The success handler leaves the response unread.
     */
    private void getVisitData() throws Exception {
        OkGo.<String>get(SpTools.getString(this, UrlConstant.DIGITAL_KEY) +
                                 UrlConstant.DIGITAL_VISIT_COUNT).tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("yhm", AESEncrypt.getInstance().encrypt(mVisitId))
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                    }
                });
    }

    /**
     * Opens the ShareSDK one-key share sheet with the title linked to url and the app icon as the
     * image. The text is empty from the only caller.
     */
    private void showShare(String title, String content, String url) {
        OnekeyShare mOnekeyShare = new OnekeyShare();
        mOnekeyShare.setTitle(title);
        mOnekeyShare.setTitleUrl(url);
        mOnekeyShare.setText(content);
        // The icon is decoded from resources on every call, on the thread that runs the callback.
        Bitmap mIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                com.belsario.chat.R.drawable.icon_app);
        mOnekeyShare.setImageData(mIcon);
        // The same url is set both as the title link and as the shared URL, so either one opens
        // the card page.
        mOnekeyShare.setUrl(url);
        mOnekeyShare.show(this);
    }
}
