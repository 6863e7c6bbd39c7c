// Server stand-in for tests and the start command: the login server (domain login_url, SP loginUrl) under {base}login/, not part of the app.
package com.belsario.stub.server;

import com.google.gson.JsonObject;

import java.io.IOException;

import static com.belsario.stub.server.StubExchange.obj;

/** Codes are Strings: "200" OK, "40003" bad account, "40004" dead token, "40011" third-party account not bound. */
class LoginApi implements StubServer.Handler {

    private final StubData data;

    LoginApi(StubData data) {
        this.data = data;
    }

    @Override
    public void handle(String path, StubExchange ex) throws IOException {
        switch (path) {
            case "mobile/getAccessToken": {
                // ResponseAccessToken {access_token, code, message}
                JsonObject u = data.checkPassword(data.schoolByClientId(ex.param("clientId")), ex.param("username"), ex.param("password"));
                if (u == null) {
                    ex.json(obj("access_token", "", "code", "40003", "message", "用户名或密码错误"));
                } else {
                    ex.json(obj("access_token", data.issueToken(StubData.LOGIN, str(u, "yhm")), "code", "200", "message", "登录成功"));
                }
                break;
            }
            case "mobile/validate_token": {
                String token = ex.param("access_token");
                // The school's own login (useCustomMh) and the login server accept each other's tokens.
                ex.json(data.chatUser(token) != null
                        ? obj("access_token", token, "code", "200", "message", "token有效")
                        : deadToken());
                break;
            }
            case "mobile/refresh_token": {
                // A new token for the same user; the old one stays valid (the app keeps using it).
                String yhm = data.chatUser(ex.param("access_token"));
                ex.json(yhm != null
                        ? obj("access_token", data.issueToken(StubData.LOGIN, yhm), "code", "200", "message", "刷新成功")
                        : deadToken());
                break;
            }
            case "mobile/profileUser": {
                // ResponseUser {message, User:{XM,CODE,DWH,YHLX,DWMC}, code, yhm}
                String yhm = data.tokenUser(StubData.LOGIN, ex.param("access_token"));
                if (yhm == null) {
                    ex.json(deadToken());
                    break;
                }
                JsonObject u = data.users.get(yhm);
                ex.json(obj("message", "ok", "code", "200", "yhm", yhm, "User", obj("XM", str(u, "XM"), "CODE", str(u, "CODE"),
                        "DWH", str(u, "DWH"), "YHLX", str(u, "YHLX"), "DWMC", str(u, "DWMC"))));
                break;
            }
            case "mobile/getAppid": {
                // WxQQEntity {code, message}, plus the school's WeChat/QQ app ids
                JsonObject s = data.schoolByClientId(String.valueOf(ex.param("clientId")));
                ex.json(s == null ? obj("code", "40001", "message", "未知的clientId")
                        : obj("code", "200", "message", "ok", "wxAppId", str(s, "wxAppId"), "qqAppId", str(s, "qqAppId")));
                break;
            }
            case "mobile/getAccessTokenByWx": {
                // ThirdLoginResponse {code, message, yhm, access_token, bindType, openId, nickName, headImgurl}
                JsonObject wx = ex.param("code") == null ? null : data.wechatCodes.get(ex.param("code"));
                if (wx == null) {
                    ex.json(obj("code", "40012", "message", "无效的微信授权码"));
                } else {
                    thirdLogin(ex, "sjwx", str(wx, "openId"), str(wx, "nickName"), str(wx, "headImgurl"));
                }
                break;
            }
            case "mobile/getAccessTokenByQQ": {
                String openId = ex.param("openId");
                if (openId == null || openId.isEmpty()) {
                    ex.json(obj("code", "40001", "message", "缺少openId"));
                } else {
                    thirdLogin(ex, "sjqq", openId, ex.param("nickName"), ex.param("headImgurl"));
                }
                break;
            }
            case "mobile/bindAccount": {
                String bindType = ex.param("bindType");
                String openId = ex.param("openId");
                if (!("sjwx".equals(bindType) || "sjqq".equals(bindType)) || openId == null || openId.isEmpty()) {
                    ex.json(obj("code", "40001", "message", "参数错误"));
                    break;
                }
                JsonObject u = data.checkPassword(data.schoolByClientId(ex.param("clientId")), ex.param("username"), ex.param("password"));
                if (u == null) {
                    ex.json(obj("code", "40003", "message", "用户名或密码错误"));
                    break;
                }
                String yhm = str(u, "yhm");
                data.unbind(yhm, bindType);
                data.bindings.put(bindType + ":" + openId, yhm);
                ex.json(obj("code", "200", "message", "绑定成功", "yhm", yhm, "bindType", bindType,
                        "access_token", data.issueToken(StubData.LOGIN, yhm)));
                break;
            }
            case "mobile/getBindAccuntList": {
                // ThirdBindState {code, sfbdsjwx, sfbdsjqq}: "1" bound, "0" not bound
                String yhm = ex.param("username");
                if (yhm == null || !data.users.containsKey(yhm)) {
                    ex.json(obj("code", "40003", "message", "用户不存在"));
                } else {
                    ex.json(obj("code", "200", "sfbdsjwx", data.isBound(yhm, "sjwx") ? "1" : "0",
                            "sfbdsjqq", data.isBound(yhm, "sjqq") ? "1" : "0"));
                }
                break;
            }
            case "mobile/unBindAccount": {
                String yhm = ex.param("username");
                String bindType = ex.param("bindType");
                ex.json(yhm != null && bindType != null && data.unbind(yhm, bindType)
                        ? obj("code", "200", "message", "解绑成功")
                        : obj("code", "40013", "message", "未绑定该账号"));
                break;
            }
            case "v2/delTicket": {
                // Logout: the ticket (if it is a token of ours) stops being valid.
                data.revokeToken(ex.param("iPlanetDirectoryPro"));
                ex.json(obj("code", "200", "message", "ok"));
                break;
            }
            default:
        }
    }

    private void thirdLogin(StubExchange ex, String bindType, String openId, String nickName, String headImgurl) throws IOException {
        String yhm = data.bindings.get(bindType + ":" + openId);
        if (yhm == null) {
            ex.json(obj("code", "40011", "message", "账号未绑定", "bindType", bindType,
                    "openId", openId, "nickName", nickName, "headImgurl", headImgurl));
        } else {
            ex.json(obj("code", "200", "message", "登录成功", "yhm", yhm, "bindType", bindType,
                    "access_token", data.issueToken(StubData.LOGIN, yhm)));
        }
    }

    private static Object deadToken() {
        return obj("access_token", "", "code", "40004", "message", "token已失效");
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
