/*
 * Shows the signed-in user's digital business card, its visit counts and the latest visitor. Three
 * OkGo requests are sent from onCreate, and each callback fills its own group of views. Every
 * request uses a base URL stored under DIGITAL_KEY, sends the stored token as the Authorization
 * header and encrypts the stored username with AESEncrypt. The card request saves the parsed
 * DigitalEntity in two fields that the forward and copy actions read, so those taps do nothing
 * until it succeeds. Sharing posts a share record, opens a OnekeyShare sheet with the returned
 * link and refreshes the counts, and coming back from the edit screen reloads the card.
 */
package com.belsario.chat.android.easeui.modules.digital;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.easeui.model.DigitalEntity;
import com.belsario.chat.android.easeui.model.DigitalHistoryData;
import com.belsario.chat.android.easeui.model.DigitalHistoryEntity;
import com.belsario.chat.android.easeui.model.DigitalHistoryResponse;
import com.belsario.chat.android.easeui.model.DigitalResponse;
import com.belsario.chat.android.easeui.model.ShareRecordResponse;
import com.belsario.chat.android.easeui.model.VisitEntity;
import com.belsario.chat.android.easeui.model.VisitResponse;
import com.belsario.chat.android.easeui.modules.contact.ForwardActivity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.newszys.utils.AESEncrypt;
import com.belsario.chat.android.easeui.utils.ScreenUtil;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Screen state lives in view fields bound once in initView and in the card entity fields filled by
 * the card request; nothing is kept across recreation.
 */
public class DigitalCardInfoActivity extends EaseBaseActivity {

    /**
     * rl_info_visit and rl_tip_tongji open the same DigitalMyVisitActivity, so the header and the
     * statistics area work as two entry points to one screen.
     */
    private RelativeLayout rl_share_container, rl_info_visit, rl_tip_tongji;
    private ImageView mIvBack;
    private ImageView mIvCompanyPic, iv_next_card_record, iv_visit_record;
    private TextView mTvShowName;
    private TextView mTvCompany;
    private TextView mTvJobType, mTvPhone, mTvEmail, mTvLocation;
    private TextView mTvVisitAll, mTvVisitToday, mTvVisitMp, mTvVisitName, mTvVisitJob, mTvVisitCompany, mTvVisitTime;
    private EaseImageView mTvAvatar, mVisitAvatar;
    /**
     * Both fields point to the same card after a successful load, but only digitalEntity is set
     * before the null check. If a later response has error_code 0 and null data, digitalEntity
     * becomes null and forwarding stops, while mDigitalEntity keeps the last non-null card and
     * copying still works.
     */
    private DigitalEntity digitalEntity, mDigitalEntity;
    private RelativeLayout mRlCopyInfo, mRlEditCard, mRlForwardCard, mRlHeadInfoContainer;
    private LinearLayout ll_email_container, ll_phone_container, ll_locaiton_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the status bar with the app blue, and the light-status-bar flag switches the
        // status bar icons to dark.
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_digital_card_info);

        // initView must run before initListener, because listeners are attached to the fields it
        // binds, and before the requests, because their callbacks write into those views.
        initView();
        initListener();
        // The three requests are queued back to back without waiting for one another, so their
        // callbacks can arrive in any order; each one writes to its own views. Encryption runs
        // while each request is being built, so an exception there is rethrown unchecked and the
        // requests after it are never sent.
        try {
            getUserInfoDetail();
            getVisitData();
            getVisitHistory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 111 is handled; any other code falls through the switch and does
        // nothing.
        switch (requestCode) {
            case 111:
                // The contact screen opens only when at least one result came back and the first
                // permission was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addContact(DigitalCardInfoActivity.this, "aaa",
                            "13800000000",
                            "user@mail.example",
                            "示例公司",
                            "开发");
                }
                break;
        }
    }

    /**
     * 创建会话id
     */
    private long createSessionId() {
        Random random = new Random();
        // The low 31 bits of the current time in milliseconds fill the high half of the id, and a
        // non-negative random int fills the low half. For example, a masked time of 5 gives 5 <<
        // 32 = 21474836480, and a random value of 7 then gives 21474836487. The mask clears bit 31
        // before the shift, which keeps the sign bit of the long at zero.
        return (System.currentTimeMillis() & 0x7FFFFFFFL) << 32 | Math.abs(random.nextInt());
    }

    private void initListener() {
        rl_share_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing runs only on API 26 or higher; on older devices the tap does nothing.
                // The share record carries the stored username, encrypted inside
                // uploadShareRecord, and two empty strings.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    try {
                        uploadShareRecord(SpTools.getString(DigitalCardInfoActivity.this, SpKey.USERNAME), "", "");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        rl_info_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 我的访问
                Intent intent = new Intent(DigitalCardInfoActivity.this, DigitalMyVisitActivity.class);
                startActivity(intent);
            }
        });
        rl_tip_tongji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 我的访问
                Intent intent = new Intent(DigitalCardInfoActivity.this, DigitalMyVisitActivity.class);
                startActivity(intent);
            }
        });
        mRlForwardCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 转发
                if (digitalEntity == null) {
                    return;
                }
                // The message id comes from createSessionId, which mixes time with a random value,
                // so two forwards in the same millisecond still get different ids in most cases.
                Message message = new Message();
                message.setId(String.valueOf(createSessionId()));
                // Format "9" tags the message so the receiver can treat the JSON content as a
                // card. The JSON is whatever Gson makes of digitalEntity. The tap is ignored
                // while digitalEntity is null, so no card message is sent before the card loads.
                message.setFormat("9");
                Gson gson = new Gson();
                String json = gson.toJson(digitalEntity);
                message.setContent(json);
                Intent intent = new Intent(DigitalCardInfoActivity.this, ForwardActivity.class);
                // For putExtra to accept it, Message must be Serializable or Parcelable;
                // ForwardActivity reads it back under the key "forwardMessage".
                intent.putExtra("forwardMessage", message);
                startActivity(intent);
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRlEditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 编辑名片
                Intent editCardIntent = new Intent(DigitalCardInfoActivity.this, DigitalEditCardActivity.class);
                // Request code 100 is passed here, but onActivityResult ignores both the request
                // code and the result code and reloads the card after any return.
                startActivityForResult(editCardIntent, 100);
            }
        });

        mRlCopyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup reads mDigitalEntity, so the tap is ignored until the card request
                // has succeeded.
                if (mDigitalEntity == null) {
                    return;
                }
                // The popup is built from scratch on every tap, so the checkboxes always start
                // fully checked.
                createPopupWindow();
            }
        });

        mRlHeadInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 看详情
                Intent intent = new Intent(DigitalCardInfoActivity.this, DigitalMyCardActivity.class);
                // DigitalMyCardActivity gets no extras here.
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The reload runs on API 26 or higher only, and it also runs when the edit screen was
            // cancelled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getUserInfoDetail();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void uploadShareRecord(String bfxz, String fxmb, String fxz) throws Exception {
        // Only bfxz is encrypted; fxmb and fxz go as plain form fields. The tag groups the request
        // with the others under this activity, so OkGo can cancel them together by tag.
        OkGo.<String>post(SpTools.getString(this, UrlConstant.DIGITAL_KEY) + UrlConstant.DIGITAL_SHARE_RECORD)
                .tag(this)
                .headers("Authorization", SpTools.getString(DigitalCardInfoActivity.this, SpKey.TOKEN))
                .params("bfxz", AESEncrypt.getInstance().encrypt(bfxz))
                .params("fxmb", fxmb)
                .params("fxz", fxz)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Gson gson = new Gson();
                            // If the body does not parse or getData() returns null, the resulting
                            // exception is caught and ignored, and no share sheet is shown and no
                            // count refresh happens.
                            ShareRecordResponse shareRecordResponse = gson.fromJson(response.body(), ShareRecordResponse.class);
                            String h5Url = shareRecordResponse.getData().getH5Url();
                            // With an empty or missing link no share sheet is shown, but the visit
                            // counts are still refreshed.
                            if (h5Url != null && !h5Url.isEmpty()) {
                                showShare("这是我的数字名片，请惠存", "", h5Url);
                            }
                            // The counts are fetched again after the record is posted, so the
                            // counters can change after a share.
                            getVisitData();
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

    }

    private void showShare(String title, String msg, String url) {
        // The same link is set as both the title link and the content link. The text is whatever
        // the caller passes, which is empty from uploadShareRecord.
        OnekeyShare oks = new OnekeyShare();
        // 标题
        oks.setTitle(title);
        // 标题链接
        oks.setTitleUrl(url);
        // 分享文本
        oks.setText(msg);
        // 分享图片
        Bitmap bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon_app);
        // The app icon is decoded again on every share and used as the preview image.
        oks.setImageData(bitmap);
        // 分享链接
        oks.setUrl(url);

        // 启动分享GUI
        oks.show(DigitalCardInfoActivity.this);
    }

    private void initView() {
        // Every id must exist in activity_digital_card_info; otherwise the field stays null and
        // initListener or a callback fails when it uses it.
        mRlHeadInfoContainer = findViewById(R.id.rl_header_container);
        mIvCompanyPic = findViewById(R.id.iv_company_pic);
        mTvAvatar = findViewById(R.id.eiv_digital_avatar);
        mTvShowName = findViewById(R.id.tv_digital_name);
        mTvJobType = findViewById(R.id.tv_job);
        mTvCompany = findViewById(R.id.tv_company);
        mTvPhone = findViewById(R.id.tv_info_phone);
        mTvEmail = findViewById(R.id.tv_info_email);
        mTvLocation = findViewById(R.id.tv_info_location);
        mIvBack = findViewById(R.id.iv_digital_info_back);
        mTvVisitAll = findViewById(R.id.tv_visit_total);
        mTvVisitToday = findViewById(R.id.tv_visit_today);
        mTvVisitMp = findViewById(R.id.tv_mp_count);
        mVisitAvatar = findViewById(R.id.visit_digital_avatar);
        mTvVisitName = findViewById(R.id.tv_visit_name);
        mTvVisitJob = findViewById(R.id.tv_visit_job);
        mTvVisitCompany = findViewById(R.id.tv_visit_company);
        mTvVisitTime = findViewById(R.id.tv_visit_time);

        mRlCopyInfo = findViewById(R.id.rl_copy_info);
        mRlEditCard = findViewById(R.id.rl_edit_card);
        mRlForwardCard = findViewById(R.id.rl_forward_digital);

        rl_info_visit = findViewById(R.id.rl_info_visit);
        rl_tip_tongji = findViewById(R.id.rl_tip_tongji);
        iv_next_card_record = findViewById(R.id.iv_next_card_record);
        iv_visit_record = findViewById(R.id.iv_visit_record);
        rl_share_container = findViewById(R.id.rl_share_container);
        ll_phone_container = findViewById(R.id.ll_phone_container);
        ll_email_container = findViewById(R.id.ll_email_container);
        ll_locaiton_tip = findViewById(R.id.ll_locaiton_tip);
    }

    /**
     * @param context
     * @param name     显示名字
     * @param phone    电话号码
     * @param email    电子邮件
     * @param company  公司
     * @param jobTitle 职位
     */
    public boolean addContact(Context context, String name, String phone, String email, String company, String jobTitle) {

        // The method opens the system contact editor with the data filled in instead of writing to
        // the contacts provider itself. It returns true once the intent is started, not when the
        // contact is saved, and it returns false if starting the activity throws, for example when
        // no app handles ACTION_INSERT.
        try {
            ArrayList<ContentValues> values = new ArrayList<>();

            //给联系人添加昵称行（名字写入 data2 列）
            ContentValues row0 = new ContentValues();
            // Each row's MIMETYPE tells the contacts provider what kind of data row it is, and the
            // provider reads the other columns according to that type.
            row0.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
            row0.put(ContactsContract.CommonDataKinds.Nickname.TYPE, name);

            //给联系人添加电话   插入一个电话类型
            ContentValues row1 = new ContentValues();
            row1.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            row1.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
            // The number is saved as a mobile number.
            row1.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

            //给联系人添加公司名称
            ContentValues row2 = new ContentValues();
            row2.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            row2.put(ContactsContract.CommonDataKinds.Organization.COMPANY, company);
            row2.put(ContactsContract.CommonDataKinds.Organization.TITLE, jobTitle);

            //给联系人添加邮箱
            ContentValues row3 = new ContentValues();
            row3.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            row3.put(ContactsContract.CommonDataKinds.Email.DATA, email);
            // The address is saved as a work email.
            row3.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);

            values.add(row0);
            values.add(row1);
            values.add(row2);
            values.add(row3);
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            // The name goes in twice: as the top-level NAME extra and again in the nickname row
            // inside the DATA list.
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, values);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 创建一个popupwindow
     */
    private void createPopupWindow() {
        SpTools.getFloat(this, "appTextSize");
        // With a null parent the layout params of the root are not applied; the PopupWindow
        // constructor supplies the fixed size instead.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_show_copy_info, null);
        TextView mTvCopyInfo1 = view.findViewById(R.id.tv_copy_info1);
        TextView mTvCopyInfo2 = view.findViewById(R.id.tv_copy_info2);
        TextView mTvCopyInfo3 = view.findViewById(R.id.tv_copy_info3);
        TextView mTvCopyInfo4 = view.findViewById(R.id.tv_copy_info4);
        TextView mTvCopyInfo5 = view.findViewById(R.id.tv_copy_info5);
        TextView mTvCopyInfo6 = view.findViewById(R.id.tv_copy_info6);
        CheckBox cb1 = view.findViewById(R.id.checkBox1);
        CheckBox cb2 = view.findViewById(R.id.checkBox2);
        CheckBox cb3 = view.findViewById(R.id.checkBox3);
        CheckBox cb4 = view.findViewById(R.id.checkBox4);
        CheckBox cb5 = view.findViewById(R.id.checkBox5);
        CheckBox cb6 = view.findViewById(R.id.checkBox6);

        ImageView iv_close = view.findViewById(R.id.iv_copy_close);

        // All six fields start selected, so pressing copy at once copies every line.
        cb1.setChecked(true);
        cb2.setChecked(true);
        cb3.setChecked(true);
        cb4.setChecked(true);
        cb5.setChecked(true);
        cb6.setChecked(true);

        Button mBtnCopyInfo = view.findViewById(R.id.button_copy_info);
        // The popup is 240 by 360 dp, converted to pixels for the current density. The last
        // argument makes it focusable, so it takes focus and the back key can dismiss it.
        PopupWindow popupWindow = new PopupWindow(view, ScreenUtil.dp2px(this, 240), ScreenUtil.dp2px(this, 360), true);
        //显示在窗口中间
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        //允许点击弹窗外部区域
        popupWindow.setOutsideTouchable(true);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //设置弹窗信息
        mTvCopyInfo1.setText(String.format("姓名 %s", mDigitalEntity.getXm()));
        // A null value shows only the label and a space, because the ternary turns null into an
        // empty string.
        mTvCopyInfo2.setText(String.format("手机 %s", mDigitalEntity.getYddh() == null ? "" : mDigitalEntity.getYddh()));
        mTvCopyInfo3.setText(String.format("邮箱 %s", mDigitalEntity.getDzyx() == null ? "" : mDigitalEntity.getDzyx()));
        mTvCopyInfo4.setText(String.format("地址 %s", mDigitalEntity.getBgdz() == null ? "" : mDigitalEntity.getBgdz()));
        mTvCopyInfo5.setText(String.format("公司 %s", mDigitalEntity.getDwmc() == null ? "" : mDigitalEntity.getDwmc()));
        mTvCopyInfo6.setText(String.format("职位 %s", mDigitalEntity.getSjdh() == null ? "" : mDigitalEntity.getSjdh()));

        mBtnCopyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked field adds one labelled line, and every line but the last field's
                // ends with a newline. With only the first and last boxes checked the result is
                // "姓名 A\n职位 B". With only the first box checked it is "姓名 A\n", so a trailing
                // newline remains when the last box is unchecked.
                StringBuilder contentBuilder = new StringBuilder();
                if (cb1.isChecked()) {
                    contentBuilder.append(String.format("姓名 %s",
                            mDigitalEntity.getXm() == null ? "" : mDigitalEntity.getXm())
                    ).append("\n");
                }
                if (cb2.isChecked()) {
                    contentBuilder.append(String.format("手机 %s",
                            mDigitalEntity.getYddh() == null ? "" : mDigitalEntity.getYddh())
                    ).append("\n");
                }
                if (cb3.isChecked()) {
                    contentBuilder.append(String.format("邮箱 %s",
                            mDigitalEntity.getDzyx() == null ? "" : mDigitalEntity.getDzyx())
                    ).append("\n");
                }
                if (cb4.isChecked()) {
                    contentBuilder.append(String.format("地址 %s",
                            mDigitalEntity.getBgdz() == null ? "" : mDigitalEntity.getBgdz())
                    ).append("\n");
                }
                if (cb5.isChecked()) {
                    contentBuilder.append(String.format("公司 %s",
                            mDigitalEntity.getDwmc() == null ? "" : mDigitalEntity.getDwmc())
                    ).append("\n");
                }
                if (cb6.isChecked()) {
                    contentBuilder.append(String.format("职位 %s",
                            mDigitalEntity.getSjdh() == null ? "" : mDigitalEntity.getSjdh())
                    );
                }
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText(null, contentBuilder.toString());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                // The toast is shown even when no box is checked and the copied text is empty.
                Toast.makeText(DigitalCardInfoActivity.this, "已复制", Toast.LENGTH_SHORT).show();

                popupWindow.dismiss();
            }
        });
    }

    /**
     * 获取最后一次访问
     */
    public void getVisitHistory() throws Exception {
        // With pageSize 1 and pageNum 1 the server returns at most one record, and only the first
        // item of that page is shown. The order of the records is decided by the server.
        OkGo.<String>get(SpTools.getString(this, UrlConstant.DIGITAL_KEY) + UrlConstant.DIGITAL_VISIT_History)
                .tag(this)
                .headers("Authorization", SpTools.getString(DigitalCardInfoActivity.this, SpKey.TOKEN))
                .params("yhm", AESEncrypt.getInstance().encrypt(SpTools.getString(DigitalCardInfoActivity.this, SpKey.USERNAME)))
                .params("pageSize", "1")
                .params("pageNum", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Gson gson = new Gson();
                            DigitalHistoryResponse historyResponse = gson.fromJson(response.body(), DigitalHistoryResponse.class);
                            // Only error_code 0 is treated as success; any other code leaves the
                            // visitor views as they were, with no message.
                            if (historyResponse.getError_code() == 0) {
                                DigitalHistoryData data = historyResponse.getData();
                                if (data != null) {
                                    List<DigitalHistoryEntity> items = data.getItems();
                                    if (items != null && items.size() > 0) {
                                        DigitalHistoryEntity historyEntity = items.get(0);

                                        // 设置头像
                                        String photo = SpTools.getString(
                                                DigitalCardInfoActivity.this,
                                                UrlConstant.DIGITAL_KEY) + historyEntity.getTxdz();
                                        // Unlike the card avatar, this path is appended to the
                                        // base URL stored under DIGITAL_KEY before loading.
                                        // default_avatar is shown if the load fails.
                                        Glide.with(DigitalCardInfoActivity.this)
                                                .load(photo)
                                                .error(R.drawable.default_avatar)
                                                .into(mVisitAvatar);
                                        // Each text field is overwritten only when the value is
                                        // non-empty, so a missing value keeps the layout's default
                                        // text.
                                        if (historyEntity.getXm() != null && !historyEntity.getXm().isEmpty()) {
                                            mTvVisitName.setText(historyEntity.getXm());
                                        }
                                        if (historyEntity.getZw() != null && !historyEntity.getZw().isEmpty()) {
                                            mTvVisitJob.setText(historyEntity.getZw());
                                        }
                                        if (historyEntity.getDw() != null && !historyEntity.getDw().isEmpty()) {
                                            mTvVisitCompany.setText(historyEntity.getDw());
                                        }
                                        if (historyEntity.getFwsj() != null && !historyEntity.getFwsj().isEmpty()) {
                                            mTvVisitTime.setText(historyEntity.getFwsj());
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 获取访问统计
     */
    private void getVisitData() throws Exception {
        // This is also called from the share callback, so the counters can be refreshed while the
        // screen stays open.
        OkGo.<String>get(SpTools.getString(this, UrlConstant.DIGITAL_KEY) + UrlConstant.DIGITAL_VISIT_COUNT)
                .tag(this)
                .headers("Authorization", SpTools.getString(DigitalCardInfoActivity.this, SpKey.TOKEN))
                .params("yhm", AESEncrypt.getInstance().encrypt(SpTools.getString(DigitalCardInfoActivity.this, SpKey.USERNAME)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Gson gson = new Gson();
                            VisitResponse visitResponse = gson.fromJson(response.body(), VisitResponse.class);
                            if (visitResponse.getError_code() == 0) {
                                VisitEntity data = visitResponse.getData();
                                if (data != null) {
                                    int zfwl = data.getZFWL();
                                    int drfwl = data.getDRFWL();
                                    int zfxl = data.getZFXL();
                                    // String.valueOf is needed here, because TextView.setText(int)
                                    // would treat the number as a string resource id and fail or
                                    // show the wrong text.
                                    mTvVisitAll.setText(String.valueOf(zfwl));
                                    mTvVisitToday.setText(String.valueOf(drfwl));
                                    mTvVisitMp.setText(String.valueOf(zfxl));
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    private void getUserInfoDetail() throws Exception {
        // The username is encrypted just as in the other two requests. This runs both from
        // onCreate and after any return from the edit screen.
        OkGo.<String>get(SpTools.getString(this, UrlConstant.DIGITAL_KEY) + UrlConstant.DIGITAL_CARD_INFO)
                .tag(this)
                .headers("Authorization", SpTools.getString(DigitalCardInfoActivity.this, SpKey.TOKEN))
                .params("yhm", AESEncrypt.getInstance().encrypt(SpTools.getString(DigitalCardInfoActivity.this, SpKey.USERNAME)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Gson gson = new Gson();
                            DigitalResponse infoResponse = gson.fromJson(response.body(), DigitalResponse.class);
                            if (infoResponse.getError_code() == 0) {
                                // The entity is assigned before the null check, so a success
                                // response without data clears digitalEntity; the screen views
                                // keep the old values.
                                digitalEntity = infoResponse.getData();
                                if (digitalEntity != null) {
                                    mDigitalEntity = digitalEntity;
                                    // 设置公司图片
                                    if (digitalEntity.getXq() != null && !digitalEntity.getXq().isEmpty()) {
                                        Glide.with(DigitalCardInfoActivity.this)
                                                .load(digitalEntity.getXq())
                                                .error(R.drawable.icon_company)
                                                .into(mIvCompanyPic);
                                    }
                                    // 设置头像
                                    if (digitalEntity.getHeadPortrait() != null && !digitalEntity.getHeadPortrait().isEmpty()) {
                                        Glide.with(DigitalCardInfoActivity.this)
                                                .load(digitalEntity.getHeadPortrait())
                                                .error(R.drawable.default_avatar)
                                                .into(mTvAvatar);
                                    }

                                    // The name is never hidden; an empty value keeps the previous
                                    // text.
                                    if (digitalEntity.getXm() != null && !digitalEntity.getXm().isEmpty()) {
                                        mTvShowName.setText(digitalEntity.getXm());
                                    }
                                    // The job and company views are hidden when their values are
                                    // empty, so after a reload with a cleared field the old text
                                    // is no longer shown.
                                    if (digitalEntity.getSjdh() != null && !digitalEntity.getSjdh().isEmpty()) {
                                        mTvJobType.setVisibility(View.VISIBLE);
                                        mTvJobType.setText(digitalEntity.getSjdh());
                                    } else {
                                        mTvJobType.setVisibility(View.GONE);
                                    }
                                    if (digitalEntity.getDwmc() != null && !digitalEntity.getDwmc().isEmpty()) {
                                        mTvCompany.setVisibility(View.VISIBLE);
                                        mTvCompany.setText(digitalEntity.getDwmc());
                                    } else {
                                        mTvCompany.setVisibility(View.GONE);
                                    }
                                    if (digitalEntity.getYddh() != null && !digitalEntity.getYddh().isEmpty()) {
                                        // The phone, email and location rows are shown or hidden
                                        // through their containers. The inner text view is only
                                        // ever set to visible, so the container alone decides
                                        // whether the row appears.
                                        ll_phone_container.setVisibility(View.VISIBLE);
                                        mTvPhone.setVisibility(View.VISIBLE);
                                        mTvPhone.setText(digitalEntity.getYddh());
                                    } else {
                                        ll_phone_container.setVisibility(View.GONE);
                                    }
                                    if (digitalEntity.getDzyx() != null && !digitalEntity.getDzyx().isEmpty()) {
                                        ll_email_container.setVisibility(View.VISIBLE);
                                        mTvEmail.setVisibility(View.VISIBLE);
                                        mTvEmail.setText(digitalEntity.getDzyx());
                                    } else {
                                        ll_email_container.setVisibility(View.GONE);
                                    }
                                    if (digitalEntity.getBgdz() != null && !digitalEntity.getBgdz().isEmpty()) {
                                        ll_locaiton_tip.setVisibility(View.VISIBLE);
                                        mTvLocation.setVisibility(View.VISIBLE);
                                        mTvLocation.setText(digitalEntity.getBgdz());
                                    } else {
                                        ll_locaiton_tip.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

}
