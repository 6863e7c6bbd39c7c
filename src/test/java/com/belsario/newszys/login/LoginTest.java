/*
 * Tests logging in against the StubServer across several school configurations. It covers password
 * login for schools 10001 and 10002, refusals and redirects to web pages, the form's controls and
 * remembered password, and the WeChat and QQ buttons. It also covers WeChat answers handed
 * straight to WXEntryActivity, binding a portal account, schools with userPassword, the bindings
 * screen, and the pay answer posted on EventBus. Most tests open the login screen through open,
 * which waits until the school's configuration is stored. The flow tests follow the started
 * activity and then read the stored session values and the server's token owners and bindings.
 */
package com.belsario.newszys.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belsario.newszys.AppTest;
import com.belsario.newszys.R;
import com.belsario.newszys.mvp.ui.activity.BindSettingActivity;
import com.belsario.newszys.mvp.ui.activity.LoginActivity;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.belsario.newszys.mvp.ui.activity.SimpleWebActivity;
import com.belsario.newszys.mvp.ui.activity.ThirdBindActivity;
import com.belsario.newszys.wxapi.WXEntryActivity;
import com.belsario.newszys.wxapi.WXPayEntryActivity;
import com.belsario.stub.server.StubData;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoginTest extends AppTest {

    @Test
    public void passwordLoginOpensHomeAndStoresSession() {
        // For school 10002 the session token is stored as accessToken, and the login server
        // (StubData.LOGIN) issued it for lisi.
        LoginActivity login = logIn("10002", "lisi", "abc123");
        follow(login, NewHomeActivity2.class);
        assertTrue(RxSPTool.getBoolean(app(), "hasLogin"));
        assertEquals("lisi", RxSPTool.getString(app(), "userName"));
        assertEquals("lisi", server.data().tokenUser(StubData.LOGIN, RxSPTool.getString(app(), "accessToken")));
    }

    @Test
    public void schoolLoginOpensHomeWithTheSchoolTokenAndNavigation() {
        LoginActivity login = logIn("10001", "zhangsan", "123456");
        File icons = app().getExternalFilesDir("homePic"); // the tab icons, downloaded before home opens
        assertTrue(new File(icons, "5.png").exists() && new File(icons, "5ed.png").exists());
        follow(login, NewHomeActivity2.class);
        assertTrue(RxSPTool.getBoolean(app(), "hasLogin"));
        // For school 10001 the session token is stored as zjgsuToken, and the school backend
        // (StubData.SCHOOL) issued it, unlike 10002's accessToken.
        assertEquals("zhangsan", server.data().tokenUser(StubData.SCHOOL, RxSPTool.getString(app(), "zjgsuToken")));
        assertTrue(RxSPTool.readJSONCache(app(), "navigateList").contains("通讯录"));
        assertTrue(RxSPTool.getBoolean(app(), "useChat"));
    }

    @Test
    public void refusedLoginsEndAsThePresenterSays() {
        LoginActivity login = open("10001");
        // An empty user name or password is refused with a toast at once, with no wait, before any
        // answer from a server.
        submit(login, "", "123456");
        assertEquals("请输入账号!", ShadowToast.getTextOfLatestToast());
        submit(login, "zhangsan", "");
        assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
        submit(login, "zhangsan", "wrong");
        // A wrong password needs the server's answer, so the toast is waited for instead of
        // asserted at once.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        submit(login, "wangwu", "654321"); // must change the password
        // The login button is enabled again once the answer has arrived. This user is sent to the
        // modifyPwd web page instead of home.
        waitFor(() -> login.findViewById(R.id.btn_login).isEnabled());
        assertEquals(server.baseUrl() + "school/page/modifyPwd", webUrl(login));
        submit(login, "zhaoliu", "111111"); // must register a phone
        waitFor(() -> login.findViewById(R.id.btn_login).isEnabled());
        assertEquals(server.baseUrl() + "school/page/bindPhone", webUrl(login));
        // None of these five attempts finished the login screen.
        assertFalse(login.isFinishing());

        LoginActivity other = open("10002"); // the login server's refusal
        submit(other, "lisi", "wrong");
        waitFor(() -> other.findViewById(R.id.btn_login).isEnabled());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(RxSPTool.getBoolean(app(), "hasLogin"));
    }

    @Test
    public void formControlsAgreementAndRememberedPassword() {
        LoginActivity login = open("10001");
        EditText password = login.findViewById(R.id.et_please_input_password);
        password.setText("123456");
        login.findViewById(R.id.iv_see_password).performClick();
        // Only the variation bits are compared, masked with TYPE_MASK_VARIATION, because the input
        // type also carries class bits.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
        login.findViewById(R.id.iv_see_password).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
        ((EditText) login.findViewById(R.id.et_please_input_username)).setText("x");
        // The clear button is visible while the user name has text, and it hides once its tap has
        // emptied the field.
        View clear = login.findViewById(R.id.username_delete);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", login.getCurrentUserName());
        assertEquals(View.GONE, clear.getVisibility());

        login.findViewById(R.id.tv_hasread).performClick();
        // Each agreement link opens SimpleWebActivity with a bundled asset page; webUrl consumes
        // the started intent, so the second check sees the second page.
        assertEquals("file:///android_asset/userProtocol.html", webUrl(login));
        login.findViewById(R.id.tv_protocol).performClick();
        assertEquals("file:///android_asset/privacyLife.html", webUrl(login));
        ((EditText) login.findViewById(R.id.et_please_input_username)).setText("zhangsan");
        login.findViewById(R.id.btn_login).performClick(); // agreement not ticked
        assertEquals("请先阅读并同意《隐私政策》和《用户协议》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.cb_remember_pw)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // With remember ticked, this login succeeds. The next login screen for the same school
        // then shows the user name, the password and the ticked agreement.
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        LoginActivity next = open("10001");
        assertEquals("zhangsan", next.getCurrentUserName());
        assertEquals("123456", next.getCurrentPassWord());
        assertTrue(((CheckBox) next.findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void weChatAndQqButtonsFindNoClient() {
        LoginActivity login = open("10001");
        // School 10001 shows the third-party login row; the last line checks that 10002 hides it.
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_third_container).getVisibility());
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // No WeChat client is installed in the Robolectric host, so the WeChat button shows a
        // toast. The QQ flow ends in a cancel toast after a wait.
        login.findViewById(R.id.iv_wechat).performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.iv_qq).performClick();
        waitFor(() -> "已取消QQ登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, open("10002").findViewById(R.id.rl_third_container).getVisibility());
    }

    @Test
    public void weChatAnswerLogsInTheBoundUser() {
        open("10001");
        // The server bound this code to zhangsan, so the answer stores both a school token and a
        // login token for zhangsan.
        WXEntryActivity wx = weChat(wxAnswer("wx-code-zhangsan"));
        waitFor(wx::isFinishing);
        follow(wx, NewHomeActivity2.class);
        assertTrue(RxSPTool.getBoolean(app(), "hasLogin"));
        assertEquals("zhangsan", server.data().tokenUser(StubData.SCHOOL, RxSPTool.getString(app(), "zjgsuToken")));
        assertEquals("zhangsan", server.data().tokenUser(StubData.LOGIN, RxSPTool.getString(app(), "token")));
    }

    @Test
    public void weChatAnswersThatLogNobodyInCloseTheScreen() {
        open("10001");
        // A cancelled auth answer and a mini-program answer each finish the screen straight away,
        // with no wait.
        SendAuth.Resp cancelled = wxAnswer(null);
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(weChat(cancelled).isFinishing());
        assertTrue(weChat(new WXLaunchMiniProgram.Resp()).isFinishing());
        RxSPTool.putString(app(), "customSchoolYm", server.baseUrl() + "gone"); // the school server fails
        WXEntryActivity wx = weChat(wxAnswer("wx-code-zhangsan"));
        waitFor(wx::isFinishing);
        // When the school server fails, the screen shows a toast and closes without storing a
        // login.
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        assertFalse(RxSPTool.getBoolean(app(), "hasLogin"));
    }

    @Test
    public void newWeChatUserBindsThePortalAccountAndLogsIn() {
        open("10001");
        // An unbound code leads to ThirdBindActivity, whose button reads 绑定&登录 here. A wrong
        // password keeps it open, and the right one binds lisi and logs in.
        WXEntryActivity wx = weChat(wxAnswer("wx-code-newcomer"));
        waitFor(wx::isFinishing);
        ThirdBindActivity bind = follow(wx, ThirdBindActivity.class);
        assertEquals("绑定&登录", ((TextView) bind.findViewById(R.id.btn_bind_login)).getText().toString());
        bindAs(bind, "lisi", "wrong");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        bindAs(bind, "lisi", "abc123");
        waitFor(bind::isFinishing);
        follow(bind, NewHomeActivity2.class);
        // The binding is stored under sjwx plus the open id the server gives for this code.
        assertEquals("lisi", server.data().bindings.get("sjwx:wx-open-newcomer"));
        assertEquals("lisi", server.data().tokenUser(StubData.LOGIN, RxSPTool.getString(app(), "token")));
        assertTrue(RxSPTool.getBoolean(app(), "hasLogin"));
    }

    @Test
    public void schoolsThatEncodeThePasswordLogInAndBindWithIt() {
        open("10003"); // userPassword: the login server decodes the password
        WXEntryActivity wx = weChat(wxAnswer("wx-code-newcomer"));
        waitFor(wx::isFinishing);
        ThirdBindActivity bind = follow(wx, ThirdBindActivity.class);
        bindAs(bind, "lisi", "abc123");
        waitFor(bind::isFinishing);
        assertEquals("lisi", server.data().bindings.get("sjwx:wx-open-newcomer"));
        // The account just bound also logs in with its password on 10003, and the token is stored
        // as accessToken.
        follow(logIn("10003", "lisi", "abc123"), NewHomeActivity2.class);
        assertEquals("lisi", server.data().tokenUser(StubData.LOGIN, RxSPTool.getString(app(), "accessToken")));

        server.data().school("10001").addProperty("userPassword", true); // the school backend's school decodes it too
        follow(logIn("10001", "zhangsan", "123456"), NewHomeActivity2.class);
        assertEquals("zhangsan", server.data().tokenUser(StubData.SCHOOL, RxSPTool.getString(app(), "zjgsuToken")));
    }

    @Test
    public void bindingsScreenShowsUnbindingAndBinding() {
        logIn("10001", "zhangsan", "123456");
        // The screen is kept as a controller so that it can be paused and resumed after the bind
        // flow below.
        ActivityController<BindSettingActivity> screen = Robolectric.buildActivity(BindSettingActivity.class).setup();
        TextView wx = screen.get().findViewById(R.id.tv_bind_wx);
        // zhangsan starts bound to WeChat, so the label reads 解绑. Confirming the dialog removes
        // the binding on the server.
        waitFor(() -> "解绑".contentEquals(wx.getText()));
        assertEquals("绑定", ((TextView) screen.get().findViewById(R.id.tv_bind_qq)).getText().toString());
        wx.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "绑定".contentEquals(wx.getText()));
        assertFalse(server.data().isBound("zhangsan", "sjwx"));

        WXEntryActivity answer = weChat(wxAnswer("wx-code-zhangsan")); // WeChat's answer to the bind request
        waitFor(answer::isFinishing);
        ThirdBindActivity bind = follow(answer, ThirdBindActivity.class);
        // When a user is already logged in, the bind screen's button reads 绑定, not the 绑定&登录 shown
        // in the login flow.
        assertEquals("绑定", ((TextView) bind.findViewById(R.id.btn_bind_login)).getText().toString());
        bindAs(bind, "zhangsan", "123456");
        waitFor(bind::isFinishing);
        // Pausing and resuming the screen, as happens on return from the bind screen, comes before
        // the label is expected to read 解绑 again.
        screen.pause().resume();
        waitFor(() -> "解绑".contentEquals(wx.getText()));
    }

    @Test
    public void weChatPayAnswerIsPostedAndCloses() {
        List<Integer> posted = new ArrayList<>();
        // An anonymous subscriber collects each Integer posted on the default EventBus. It is
        // unregistered in finally so that it cannot outlive this test.
        Object listener = new Object() {
            @Subscriber
            void onPay(Integer errCode) {
                posted.add(errCode);
            }
        };
        EventBus.getDefault().register(listener);
        try {
            WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            // onResp is called directly with a cancelled PayResp. The screen posts that error code
            // and finishes.
            pay.onResp(resp);
            waitFor(() -> !posted.isEmpty());
            assertEquals(Integer.valueOf(BaseResp.ErrCode.ERR_USER_CANCEL), posted.get(0));
            assertTrue(pay.isFinishing());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /** The login screen of a school, once it has stored that school's configuration. */
    private static LoginActivity open(String schoolId) {
        RxSPTool.putString(app(), "schoolId", schoolId);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits until clientId holds client- followed by the school id. Until then the screen has
        // not stored this school's configuration.
        waitFor(() -> ("client-" + schoolId).equals(RxSPTool.getString(app(), "clientId")));
        return login;
    }

    /**
     * Ticks the agreement each time, so each attempt turns only on the user name and password
     * given.
     */
    private static void submit(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_please_input_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_please_input_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The address of the web page the screen opened last. */
    private static String webUrl(android.app.Activity from) {
        // getNextStartedActivity consumes the intent it returns, so each call sees the page opened
        // after the previous call.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("web_url");
    }

    private static SendAuth.Resp wxAnswer(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        return resp;
    }

    /** WeChat's callback screen, handed WeChat's answer. */
    private static WXEntryActivity weChat(BaseResp resp) {
        // The callback screen is built without an intent and then given the answer through onResp,
        // so no WeChat client is needed.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        wx.onResp(resp);
        return wx;
    }

    /**
     * Taps the single button in both modes; its label decides nothing here.
     */
    private static void bindAs(ThirdBindActivity bind, String user, String password) {
        ((EditText) bind.findViewById(R.id.et_bind_input_username)).setText(user);
        ((EditText) bind.findViewById(R.id.et_bind_input_password)).setText(password);
        bind.findViewById(R.id.btn_bind_login).performClick();
    }
}
