/*
 * Shows one user's profile, picked by the "name" intent extra. From it the signed-in user can
 * message, add, accept or delete that user, recommend them, dial their number, view their avatar
 * and switch pinning and do-not-disturb for their chat. onCreate reads the extras, binds views in
 * initView and wires the click handlers, then calls getUserData. When that request succeeds it
 * fills the shared fields entity, chatKey, isFriend and mXm, which later handlers read, and it
 * decides which action rows are visible. Which rows show depends on the flag extra, the server's
 * friend status and whether the target is the signed-in user. Adding, accepting and deleting a
 * friend all post to one endpoint and differ only in the method parameter; a successful delete
 * sets formDelete, which changes where the back button goes.
 */
package com.belsario.chat.android.easeui.modules.contact;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.github.iielse.switchbutton.SwitchView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.model.DigitalEntity;
import com.belsario.chat.android.easeui.model.DigitalResponse;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.chat.ChatActivity;
import com.belsario.chat.android.easeui.modules.contact.model.AddFriendResponse;
import com.belsario.chat.android.easeui.modules.contact.model.TopContactResponse;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntityResponse;
import com.belsario.chat.android.easeui.modules.conversation.NewSearchLocalActivity;
import com.belsario.chat.android.easeui.ui.base.EaseBaseActivity;
import com.belsario.newszys.utils.AESEncrypt;
import com.belsario.chat.android.easeui.utils.ScreenUtil;
import com.belsario.chat.android.easeui.widget.EaseImageView;
import com.belsario.chat.android.easeui.widget.imageviewer.ImageViewer;
import com.belsario.chat.android.easeui.widget.imageviewer.loader.GlideImageLoader;
import com.belsario.chat.android.model.ClearMessageEvent;
import com.belsario.chat.android.utils.SpTools;

import org.simple.eventbus.EventBus;

/**
 * Registers itself with the simple EventBus in onCreate and unregisters in onDestroy;
 * hideSoftKeyboard, called by the back button, is inherited rather than defined here.
 */
public class ContactDetailActivity extends EaseBaseActivity {


    private EaseImageView iv_user;
    private TextView tv_username;
    private TextView tv_usergh;
    private TextView tv_userbm;
    private TextView tv_phone;
    private TextView tv_email;
    private TextView tv_joobtime;
    private RelativeLayout rl_send_msg;
    private RelativeLayout rl_add_friend;
    private RelativeLayout rl_ty_friend;
    /**
     * Target user id taken from the "name" extra; it is sent as targetUserId, receiver and
     * toChatId, and it is compared with SpKey.USERNAME to detect that the signed-in user is
     * viewing their own profile.
     */
    private String mUserGh;
    private ImageView iv_detail_back;

    private RelativeLayout rl_phone_container;
    private RelativeLayout rl_email_container;
    private ImageView iv_detail_more;

    /**
     * Null until getUserData parses a response; handlers read it at click time, so they see
     * whatever the most recent successful fetch stored.
     */
    private UserEntity entity;
    /**
     * Chat key returned by the user-info request; every DataUtils call and the read, top and
     * disturb requests use it, and it is null before the first successful fetch.
     */
    private String chatKey;

    /**
     * Friend status from the server; only read by getUserData, and only when mFlag is 0.
     */
    private boolean isFriend;
    /**
     * Starts false and becomes true only after a successful deleteFriends; the back button then
     * calls goBackHome instead of finish, unless jumpType is "1".
     */
    private boolean formDelete;

    private RelativeLayout rl_single_top;
    private RelativeLayout rl_single_disturb;

    private SwitchView iv_chat_top;
    private SwitchView iv_chat_disturb;

    private RelativeLayout rl_chat_record;
    private RelativeLayout rl_delete_chat_record;

    /**
     * When this extra equals "1", the back button hides the keyboard and finishes, ignoring
     * formDelete.
     */
    private String jumpType;


    /**
     * Read from the "flag" extra with default 0; any non-zero value makes getUserData show only
     * the accept-friend row.
     */
    private int mFlag = 0;


    /**
     * Order matters here: the layout must be set before initView, and initView must run before any
     * listener is attached, because the listeners use the view fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paints the status bar common_blue and sets the light-status-bar flag, which asks for
        // dark icons on that bar.
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_blue));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_contact_detail);

        // Pairs with the unregister in onDestroy so the bus does not keep a reference to a
        // finished activity.
        EventBus.getDefault().register(this);

        // Either extra is null when absent; the equality checks below call equals on the stored
        // username, so a null mUserGh just compares unequal there.
        mUserGh = getIntent().getStringExtra("name");
        jumpType = getIntent().getStringExtra("jumpType");

        mFlag = getIntent().getIntExtra("flag", 0);

        formDelete = false;

        initView();

        // On the user's own profile, the friend and chat rows are hidden at once, and the more
        // button opens ContactEditActivity instead of the popup menu; getUserData repeats the
        // hiding after its own visibility logic.
        if (SpTools.getString(this, SpKey.USERNAME).equals(mUserGh)) {
            rl_add_friend.setVisibility(View.GONE);
            rl_single_top.setVisibility(View.GONE);
            rl_single_disturb.setVisibility(View.GONE);
            rl_chat_record.setVisibility(View.GONE);
            rl_delete_chat_record.setVisibility(View.GONE);

            iv_detail_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Passes the currently loaded avatar, phone and email so the edit screen
                    // starts from them; this reads entity, which getUserData fills.
                    Intent intent = new Intent(ContactDetailActivity.this, ContactEditActivity.class);
                    intent.putExtra("image", entity.getAvatar());
                    intent.putExtra("phone", entity.getSjhm());
                    intent.putExtra("email", entity.getDzyx());

                    // Request code 77 is matched in onActivityResult, which refetches the profile
                    // when the edit screen returns RESULT_OK.
                    startActivityForResult(intent, 77);
                }
            });
        } else {
            iv_detail_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createPopupWindow(view);
                }
            });
        }

        // Asynchronous; the text, avatar, switches and row visibility are filled in later by the
        // success callback.
        getUserData();
        try {
            // The digital-card request is made only on API 26 and above; a checked exception from
            // it, for example from encrypting the id, is rethrown unchecked and ends onCreate.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                getUserInfoDetail();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }



        iv_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases: with jumpType "1" the keyboard is hidden and the screen finishes;
                // after a successful delete, goBackHome opens the home screen; otherwise the
                // screen simply finishes.
                if (jumpType != null && jumpType.equals("1")) {
                    hideSoftKeyboard();
                    finish();
                } else {
                    if (formDelete) {
                        goBackHome();
                    } else {
                        finish();
                    }
                }
            }
        });

        rl_ty_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends method "7" for the target user; on success the friend layout appears
                // without a refetch.
                acceptFriends(mUserGh);

            }
        });

        rl_send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores conversation type "3" before opening the chat, matching the chatType 3
                // put in the bundle below.
                SpTools.putString(ContactDetailActivity.this, SpKey.CONVERTYPE, "3");

                // The read notice goes to the server only when the local DataUtils call returns a
                // positive count, which avoids a request when nothing changed.
                if (DataUtils.modifyUnreadCountInMessageList(chatKey, ContactDetailActivity.this) > 0) {
                    notifyRead(chatKey);
                }

                // chatKey is passed as chatKey, conversationId and historyId alike, and mXm
                // supplies the title; both stay null if the profile has not loaded yet.
                Bundle bundle = new Bundle();
                bundle.putString("toChatId", mUserGh);
                bundle.putInt("chatType", 3);
                bundle.putString("toChatUserName", mXm);
                bundle.putString("chatKey", chatKey);
                bundle.putString("avatar", entity.getAvatar());
                bundle.putString("conversationId", chatKey);
                bundle.putString("historyId", chatKey);
                Intent intent = new Intent(ContactDetailActivity.this, ChatActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        rl_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriends(); //添加好友
            }
        });

        // Opens the local search screen scoped to this chat; unlike the chat bundle, chatType
        // travels here as the string "3".
        rl_chat_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看聊天记录


                Intent intent1 = new Intent(ContactDetailActivity.this, NewSearchLocalActivity.class);
                // The search screen gets the chat key and the chat type as the string "3".
                intent1.putExtra("chatKey", chatKey);
                intent1.putExtra("chatType", "3");
                startActivity(intent1);
            }
        });

        // The delete-record row is hidden in initView and no code here makes it visible, so this
        // handler only runs if the layout shows it some other way.
        rl_delete_chat_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空聊天记录

                showClearMessageDialog();
            }
        });

        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dialing is attempted only once a non-empty phone number has loaded; otherwise
                // the tap does nothing.
                if (entity != null && entity.getSjhm() != null && !entity.getSjhm().isEmpty()) {
                    callPhone();
                }

            }
        });

        iv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the full-screen viewer through the Glide loader, and only for a non-empty
                // avatar URL.
                if (entity != null && entity.getAvatar() != null && !entity.getAvatar().isEmpty()) {

                    ImageViewer.load(entity.getAvatar())
                            .imageLoader(new GlideImageLoader())
                            .start(ContactDetailActivity.this);
                }
            }
        });

    }

    /**
     * Request code 1111 matches the one used in ifHaveCallPhonePermission; on a grant, callPhone
     * runs again and checks the permission a second time before dialing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1111) {

            // An empty permissions array, as when the request is interrupted, also goes to
            // callPhone, whose own check decides what happens next; otherwise a denial shows a
            // toast asking the user to grant the permission.
            if (permissions.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                Toast.makeText(this, "请添加拨号权限后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // ACTION_DIAL opens the dialer with "tel:" plus the number filled in, and the user places
        // the call. Without the permission nothing opens now, and the retry comes through
        // onRequestPermissionsResult.
        if (ifHaveCallPhonePermission()) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getSjhm()));
            startActivity(intent);
        }
    }

    /**
     * 判断是否有权限以及及申请权限
     */
    private boolean ifHaveCallPhonePermission() {
        // Returns false right after starting the request; the user's answer arrives asynchronously
        // with code 1111, not as this method's result.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1111);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 清空聊天记录
     */
    private void showClearMessageDialog() {
        // Only the positive button acts. It shows the success toast first, then removes the stored
        // messages for chatKey, updates the message list entry and posts a ClearMessageEvent so
        // other subscribers can refresh. The negative button and a touch outside just close the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(ContactDetailActivity.this);
        builder.setTitle("清空聊天记录");
        builder.setMessage("确定删除和" + mXm + "的聊天记录吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Toast.makeText(ContactDetailActivity.this, "清除成功", Toast.LENGTH_SHORT).show();

                DataUtils.removeMessages(ContactDetailActivity.this, chatKey);

                DataUtils.modifyMessageList(chatKey, ContactDetailActivity.this);

                // Other screens registered on the default bus receive this event; this activity is
                // registered too, but it defines no handler for it.
                EventBus.getDefault().post(new ClearMessageEvent());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Binds each view field used by the listeners and callbacks, then scales the text by the
     * user's stored size factor.
     */
    private void initView() {
        iv_detail_back = findViewById(R.id.iv_detail_back);
        iv_detail_more = findViewById(R.id.iv_detail_more);

        rl_ty_friend = findViewById(R.id.rl_ty_friend);

        iv_user = findViewById(R.id.iv_user);
        tv_username = findViewById(R.id.tv_username);
        tv_usergh = findViewById(R.id.tv_usergh);
        tv_userbm = findViewById(R.id.tv_userbm);

        tv_phone = findViewById(R.id.tv_phone);
        tv_email = findViewById(R.id.tv_email);
        tv_joobtime = findViewById(R.id.tv_joobtime);
        rl_send_msg = findViewById(R.id.rl_send_msg);

        rl_add_friend = findViewById(R.id.rl_add_friend);
        rl_phone_container = findViewById(R.id.rl_phone_container);
        rl_email_container = findViewById(R.id.rl_email_container);

        rl_single_top = findViewById(R.id.rl_single_top);
        rl_single_disturb = findViewById(R.id.rl_single_disturb);
        iv_chat_top = findViewById(R.id.iv_chat_top);
        iv_chat_disturb = findViewById(R.id.iv_chat_disturb);

        rl_chat_record = findViewById(R.id.rl_chat_record);
        rl_delete_chat_record = findViewById(R.id.rl_delete_chat_record);
        // Hidden from the start; every later visibility branch in this class also sets it to GONE.
        rl_delete_chat_record.setVisibility(View.GONE);

        // -1 means no text scale has been stored; fall back to normal size
        float tValue = SpTools.getFloat(this, "appTextSize");
        if (tValue == -1.0F) {
            tValue = 1.0F;
        }

        tv_username.setTextSize(18 * tValue);
        tv_usergh.setTextSize(16 * tValue);
        tv_userbm.setTextSize(14 * tValue);

        // These labels are looked up only to be scaled; all of them, like the phone, email and
        // join-time values, use a base of 16.
        TextView tv_phone_tip = findViewById(R.id.tv_phone_tip);
        TextView tv_email_tip = findViewById(R.id.tv_email_tip);
        TextView tv_join_tip = findViewById(R.id.tv_join_tip);
        TextView tv_top_tip = findViewById(R.id.tv_top_tip);
        TextView tv_tip_mian = findViewById(R.id.tv_tip_mian);
        TextView tv_find_tip = findViewById(R.id.tv_find_tip);
        TextView tv_clear_tip = findViewById(R.id.tv_clear_tip);
        TextView tv_send_tip = findViewById(R.id.tv_send_tip);
        tv_phone_tip.setTextSize(16 * tValue);
        tv_email_tip.setTextSize(16 * tValue);
        tv_join_tip.setTextSize(16 * tValue);
        tv_phone.setTextSize(16 * tValue);
        tv_email.setTextSize(16 * tValue);
        tv_joobtime.setTextSize(16 * tValue);
        tv_top_tip.setTextSize(16 * tValue);
        tv_tip_mian.setTextSize(16 * tValue);
        tv_find_tip.setTextSize(16 * tValue);
        tv_clear_tip.setTextSize(16 * tValue);
        tv_send_tip.setTextSize(16 * tValue);
    }

    /**
     * Posts userId and chatKey to the already-read endpoint, using the token stored under the key
     * "token"; both callbacks ignore the response, since the local unread count was already
     * changed before the call.
     */
    private void notifyRead(String chatKey1) {
        PostRequest<String> request = OkGo.<String>post(
                SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.ALREADY_READ
        ).tag(this);
        request.headers(new HttpHeaders("Authorization", SpTools.getString(this, "token")))
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .params("chatKey", chatKey1)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }


    /**
     * 同意添加好友
     */
    private void acceptFriends(String mUserGh) {
        // Posts to the friend endpoint with messageType "3" and method "7", receiver the target
        // and sender the signed-in user. Only code 200 together with success switches to the
        // friend layout. isFriend is not updated, and any parse failure, including a null result
        // from an empty body, is swallowed, so the layout stays unchanged.
        String URL = SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.ADD_FRIEND;

        String username = SpTools.getString(this, SpKey.USERNAME);

        OkGo.<String>post(URL).tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("messageType", "3")
                .params("method", "7")
                .params("receiver", mUserGh) //对方
                .params("sender", username)  //自己
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            Gson gson = new Gson();
                            AddFriendResponse addFriendResponse = gson.fromJson(response.body(), AddFriendResponse.class);

                            int code = addFriendResponse.getCode();
                            boolean success = addFriendResponse.isSuccess();

                            // These settings are the same as the isFriend branch in getUserData,
                            // so accepting shows the screen a refetch would show for a friend.
                            if (code == 200 && success) {
                                rl_send_msg.setVisibility(View.VISIBLE);
                                iv_detail_more.setVisibility(View.VISIBLE);
                                rl_add_friend.setVisibility(View.GONE);
                                rl_phone_container.setVisibility(View.VISIBLE);
                                rl_email_container.setVisibility(View.VISIBLE);
                                rl_ty_friend.setVisibility(View.GONE);

                                rl_single_top.setVisibility(View.VISIBLE);
                                rl_single_disturb.setVisibility(View.VISIBLE);
                                rl_chat_record.setVisibility(View.VISIBLE);
                                rl_delete_chat_record.setVisibility(View.GONE);
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        Log.d("----", "onError: ");
                    }
                });
    }

    /**
     * 返回到首页
     */
    private void goBackHome() {
        // Resolves the home activity class by name at run time, starts it and finishes this screen
        // so that it is not left under the home screen; a missing class is only logged.
        Class clazz = null;
        try {
            clazz = Class.forName("com.belsario.newszys.mvp.ui.activity.NewHomeActivity2");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(ContactDetailActivity.this, clazz);
        startActivity(intent);
        finish();
    }

    //获取数字名片
    private void getUserInfoDetail() throws Exception {


        // Sends a GET to the digital-key base plus the card path, with yhm set to the
        // AES-encrypted target id. Only error_code 0 with non-null data stores the card,
        // re-serialized to JSON, in mTargetContent. The local entity inside the callback shadows
        // the field, so the profile entity is not touched.
        String cardurl = SpTools.getString(this, UrlConstant.DIGITAL_KEY) + UrlConstant.DIGITAL_CARD_INFO;
        OkGo.<String>get(cardurl).tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("yhm", AESEncrypt.getInstance().encrypt(mUserGh))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            Gson gson = new Gson();
                            DigitalResponse digitalResponse = gson.fromJson(response.body(), DigitalResponse.class);
                            int errorCode = digitalResponse.getError_code();
                            if (errorCode == 0) {
                                DigitalEntity entity = digitalResponse.getData();
                                if (null != entity) {
                                    mTargetContent = gson.toJson(entity);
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
     * Null until the card request returns error_code 0 with data.
     */
    private String mTargetContent;
    /**
     * Display name copied from entity in getUserData; it is the chat title and appears in the
     * clear-history dialog.
     */
    private String mXm;

    /**
     * Builds the more-actions popup for a friend's profile: recommend card, recommend friend and
     * delete friend. Each item closes the popup before or after acting.
     */
    private void createPopupWindow(View anchor) {
        View bottomView = LayoutInflater.from(this).inflate(R.layout.pop_item_detail, null);
        TextView tv_recommend_friend = bottomView.findViewById(R.id.tv_recommend_friend);
        TextView tv_recommend_card = bottomView.findViewById(R.id.tv_recommend_card);
        // The popup is 144 by 123 dp, converted to pixels. It drops below the anchor, shifted right
        // by the anchor's width plus 10 px.
        int width = ScreenUtil.dp2px(this, 144);
        int height = ScreenUtil.dp2px(this, 123);
        // Created focusable, so the popup takes touch and back-key input while shown; outside
        // touches are enabled after it is shown.
        final PopupWindow popupWindow = new PopupWindow(bottomView, width, height, true);
        popupWindow.showAsDropDown(anchor, anchor.getWidth() + 10, 0);
        popupWindow.setOutsideTouchable(true);
        // This item only closes the popup.
        tv_recommend_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        tv_recommend_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享好友
                Intent intent = new Intent(ContactDetailActivity.this, RecommondFriendActivity.class);
                // Hands the target's id, name and avatar to RecommondFriendActivity; the name and
                // avatar come from entity, so the profile must have loaded.
                intent.putExtra("targetId", mUserGh);
                intent.putExtra("targetName", entity.getXm());
                intent.putExtra("targetPic", entity.getAvatar());
                startActivity(intent);
                popupWindow.dismiss();

            }
        });

        // Deleting needs a second confirmation: the popup closes and showNormalDialog asks before
        // any request is sent.
        bottomView.findViewById(R.id.tv_delete_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showNormalDialog();
            }
        });
    }

    /**
     * Confirmation dialog for deleting a friend; only the positive button calls deleteFriends,
     * while cancel and a touch outside do nothing.
     */
    private void showNormalDialog() {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("删除好友");
        normalDialog.setMessage("将好友删除，将同时删除与该好友的聊天记录");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFriends();
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog normalDialog1 = normalDialog.create();
        normalDialog1.setCanceledOnTouchOutside(true);
        normalDialog1.show(); // 显示
    }

    /**
     * Code 77 comes from the own-profile edit screen; a successful edit triggers a full refetch so
     * the new avatar, phone and email show.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 77) {
            getUserData();
        }
    }

    /**
     * Posts method "6" to the friend endpoint. On success it removes the local messages and the
     * conversation for chatKey, shows the add row, hides the more button and the send row, and
     * sets formDelete. The phone, email, pin and disturb rows keep their current state. On failure
     * the server's message is shown, and exceptions are swallowed.
     */
    private void deleteFriends() {
        String URL = SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.ADD_FRIEND;

        String username = SpTools.getString(this, SpKey.USERNAME);

        OkGo.<String>post(URL).tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("messageType", "3")
                .params("method", "6")
                .params("receiver", mUserGh) //对方
                .params("sender", username)  //自己
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            Gson gson = new Gson();
                            AddFriendResponse addFriendResponse = gson.fromJson(response.body(), AddFriendResponse.class);

                            int code = addFriendResponse.getCode();
                            boolean success = addFriendResponse.isSuccess();

                            if (success) {
                                Toast.makeText(ContactDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                DataUtils.removeMessages(ContactDetailActivity.this, chatKey);

                                DataUtils.deleteTargetConversation(ContactDetailActivity.this, chatKey);
                                rl_add_friend.setVisibility(View.VISIBLE);
                                iv_detail_more.setVisibility(View.GONE);
                                rl_send_msg.setVisibility(View.GONE);
                                formDelete = true;
                            } else {
                                Toast.makeText(ContactDetailActivity.this, addFriendResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        Log.d("----", "onError: ");
                    }
                });

    }

    /**
     * 添加好友
     */
    private void addFriends() {
        // Posts method "1", a friend request, to the same endpoint; success only shows a toast and
        // the layout is left as it is.
        String URL = SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.ADD_FRIEND;

        String username = SpTools.getString(this, SpKey.USERNAME);

        OkGo.<String>post(URL).tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("messageType", "3")
                .params("method", "1")
                .params("receiver", mUserGh) //对方
                .params("sender", username)  //自己
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Gson gson = new Gson();
                            AddFriendResponse addFriendResponse = gson.fromJson(response.body(), AddFriendResponse.class);

                            int code = addFriendResponse.getCode();
                            boolean success = addFriendResponse.isSuccess();

                            if (success) {
                                Toast.makeText(ContactDetailActivity.this, "发送成功", Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        Log.d("----", "onError: ");
                    }
                });

    }



    /**
     * Sends the pin state ("1" on, "0" off) for chatKey with chat type "3". The local top list is
     * changed through DataUtils only when the server answers 200; the switch itself was already
     * flipped by its listener before the call.
     */
    private void topContact(String isTop) {

        OkGo.<String>post(
                SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.TOP_CONTACT
        ).tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .params("isTop", isTop)
                .params("chatType", "3")
                .params("chatKey", chatKey)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            Gson gson = new Gson();
                            TopContactResponse topContactResponse = gson.fromJson(response.body(), TopContactResponse.class);

                            if (200 == topContactResponse.getCode()) {

                                if ("1".equals(isTop)) {

                                    DataUtils.topUnreadMessageList(chatKey, ContactDetailActivity.this);
                                } else {

                                    DataUtils.cancelTopUnreadMessageList(chatKey, ContactDetailActivity.this);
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
     * Fetches the target's profile for the signed-in user. On success it sets isFriend, entity and
     * chatKey, seeds the two switches from the local lists, saves the user locally, fills the
     * views and applies the visibility rules. A missing data object or any other exception ends
     * the callback quietly, leaving earlier values in place.
     */
    private void getUserData() {
        OkGo.<String>post(
                SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.USER_TARGET_INFO
        ).tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .params("targetUserId", mUserGh)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            Gson gson = new Gson();
                            UserEntityResponse userEntityResponse = gson.fromJson(response.body(), UserEntityResponse.class);

                            isFriend = userEntityResponse.getData().isIsfriend();
                            entity = userEntityResponse.getData().getUser();
                            chatKey = userEntityResponse.getData().getChatKey();

                            // Initial switch states come from the local top and disturb lists for
                            // chatKey; the listeners are attached only after these calls, and each
                            // refetch replaces them.
                            if (DataUtils.topInTopList(chatKey, ContactDetailActivity.this)) {

                                iv_chat_top.toggleSwitch(true);

                            } else {
                                iv_chat_top.toggleSwitch(false);
                            }

                            if (DataUtils.disturbInDisturbList(chatKey, ContactDetailActivity.this)) {

                                iv_chat_disturb.toggleSwitch(true);

                            } else {
                                iv_chat_disturb.toggleSwitch(false);
                            }

                            iv_chat_top.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

                                // The listener flips the view itself and then sends the matching
                                // request; the same pattern is used for the disturb switch below.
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

                            // On the user's own profile, the name and avatar are also cached under
                            // MYNAME and MYAVATAR for use elsewhere.
                            if (mUserGh.equals(SpTools.getString(ContactDetailActivity.this,
                                    SpKey.USERNAME))) {
                                SpTools.putString(ContactDetailActivity.this, SpKey.MYNAME, entity.getXm());
                                SpTools.putString(ContactDetailActivity.this, SpKey.MYAVATAR, entity.getAvatar());
                            }

                            // store or refresh the target user in the local user table
                            LocalUser localUser = DataUtils.getTargetLocalUser(ContactDetailActivity.this, entity.getUserId());


                            // Both branches write the same four fields and pass them to
                            // updateLocalUser; the only difference is whether an existing local
                            // row is reused or a new one is built.
                            if (localUser == null) {
                                LocalUser localUser1 = new LocalUser();

                                localUser1.setUserId(entity.getUserId());
                                localUser1.setXm(entity.getXm());
                                localUser1.setAvatar(entity.getAvatar());
                                localUser1.setChatKey(chatKey);

                                DataUtils.updateLocalUser(ContactDetailActivity.this, localUser1);
                            } else {

                                localUser.setUserId(entity.getUserId());
                                localUser.setXm(entity.getXm());
                                localUser.setAvatar(entity.getAvatar());
                                localUser.setChatKey(chatKey);

                                DataUtils.updateLocalUser(ContactDetailActivity.this, localUser);
                            }

                            mXm = entity.getXm();

                            tv_username.setText(entity.getXm());
                            tv_usergh.setText("工号：" + entity.getUserId());
                            tv_userbm.setText("部门：" + entity.getBmmc());
                            tv_phone.setText(entity.getSjhm());
                            tv_email.setText(entity.getDzyx());
                            tv_joobtime.setText(entity.getRxsj());
                            // Falls back to default_avatar when the URL is empty or fails to load.
                            Glide.with(ContactDetailActivity.this)
                                    .load(entity.getAvatar())
                                    .error(R.drawable.default_avatar)
                                    .into(iv_user);

                            // Flag 0 and a friend gives the full friend layout. Flag 0, not a
                            // friend, on one's own profile gives the contact rows with no actions.
                            // Flag 0, not a friend, another user gives only the add row. Any
                            // non-zero flag gives only the accept row. For example, flag 1 with
                            // isFriend true still ends up in the accept-only branch.
                            if (mFlag == 0) {

                                if (isFriend) {
                                    rl_send_msg.setVisibility(View.VISIBLE);
                                    iv_detail_more.setVisibility(View.VISIBLE);
                                    rl_add_friend.setVisibility(View.GONE);
                                    rl_phone_container.setVisibility(View.VISIBLE);
                                    rl_email_container.setVisibility(View.VISIBLE);
                                    rl_ty_friend.setVisibility(View.GONE);

                                    rl_single_top.setVisibility(View.VISIBLE);
                                    rl_single_disturb.setVisibility(View.VISIBLE);
                                    rl_chat_record.setVisibility(View.VISIBLE);
                                    rl_delete_chat_record.setVisibility(View.GONE);
                                } else {

                                    if (SpTools.getString(ContactDetailActivity.this, SpKey.USERNAME).equals(mUserGh)) {
                                        iv_detail_more.setVisibility(View.VISIBLE);
                                        rl_send_msg.setVisibility(View.GONE);
                                        rl_add_friend.setVisibility(View.GONE);
                                        rl_phone_container.setVisibility(View.VISIBLE);
                                        rl_email_container.setVisibility(View.VISIBLE);
                                        rl_ty_friend.setVisibility(View.GONE);

                                        rl_single_top.setVisibility(View.GONE);
                                        rl_single_disturb.setVisibility(View.GONE);
                                        rl_chat_record.setVisibility(View.GONE);
                                        rl_delete_chat_record.setVisibility(View.GONE);
                                    } else {

                                        rl_phone_container.setVisibility(View.GONE);
                                        rl_email_container.setVisibility(View.GONE);
                                        rl_send_msg.setVisibility(View.GONE);
                                        rl_add_friend.setVisibility(View.VISIBLE);
                                        rl_ty_friend.setVisibility(View.GONE);
                                        iv_detail_more.setVisibility(View.GONE);

                                        rl_single_top.setVisibility(View.GONE);
                                        rl_single_disturb.setVisibility(View.GONE);
                                        rl_chat_record.setVisibility(View.GONE);
                                        rl_delete_chat_record.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                rl_phone_container.setVisibility(View.GONE);
                                rl_email_container.setVisibility(View.GONE);
                                rl_send_msg.setVisibility(View.GONE);

                                rl_single_top.setVisibility(View.GONE);
                                rl_single_disturb.setVisibility(View.GONE);
                                rl_add_friend.setVisibility(View.GONE);
                                rl_ty_friend.setVisibility(View.VISIBLE);

                                rl_chat_record.setVisibility(View.GONE);
                                rl_delete_chat_record.setVisibility(View.GONE);
                            }

                            // Runs after every branch, so on one's own profile the friend and chat
                            // rows stay hidden even when the server reports a friend or the flag
                            // is non-zero.
                            if (SpTools.getString(ContactDetailActivity.this, SpKey.USERNAME).equals(mUserGh)) {
                                rl_add_friend.setVisibility(View.GONE);
                                rl_single_top.setVisibility(View.GONE);
                                rl_single_disturb.setVisibility(View.GONE);
                                rl_chat_record.setVisibility(View.GONE);
                                rl_delete_chat_record.setVisibility(View.GONE);
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        Log.d("----", "onError: ");
                    }
                });
    }

    /**
     * Same flow as topContact, sent to the disturb endpoint with "1" or "0". The reply is parsed
     * as a TopContactResponse, and the local disturb list changes only on code 200.
     */
    private void disturbContact(String isDisturb) {

        OkGo.<String>post(
                SpTools.getString(this, UrlConstant.BASE_URL) + UrlConstant.DISTURB_CHAT
        ).tag(this)
                .headers(new HttpHeaders("Authorization", SpTools.getString(this, SpKey.TOKEN)))
                .params("userId", SpTools.getString(this, SpKey.USERNAME))
                .params("isDisturb", isDisturb)
                .params("chatType", "3")
                .params("chatKey", chatKey)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            Gson gson = new Gson();
                            TopContactResponse topContactResponse = gson.fromJson(response.body(), TopContactResponse.class);

                            if (200 == topContactResponse.getCode()) {

                                if ("1".equals(isDisturb)) {

                                    DataUtils.disturbMessageList(chatKey, ContactDetailActivity.this);
                                } else {

                                    DataUtils.cancelDisturbMessageList(chatKey, ContactDetailActivity.this);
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
     * Pairs with the register call in onCreate; without it the default bus would keep a reference
     * to this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
