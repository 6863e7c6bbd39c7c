package com.belsario.newszys.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsario.newszys.AppTest;
import com.belsario.newszys.mvp.ui.activity.LoginActivity;
import com.belsario.newszys.mvp.ui.activity.NewHomeActivity2;
import com.vondear.rxtool.RxSPTool;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void passwordLoginOpensHomeAndStoresSession() {
        LoginActivity login = logIn("10002", "lisi", "abc123");
        follow(login, NewHomeActivity2.class);
        assertTrue(RxSPTool.getBoolean(app(), "hasLogin"));
        assertEquals("lisi", RxSPTool.getString(app(), "userName"));
        assertTrue(!RxSPTool.getString(app(), "accessToken").isEmpty());
    }
}
