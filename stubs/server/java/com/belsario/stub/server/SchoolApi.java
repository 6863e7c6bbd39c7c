// Server stand-in for tests and the start command: the school backend (domain school_custom, SP customSchoolYm) under {base}school/, not part of the app.
package com.belsario.stub.server;

import com.belsario.newszys.utils.AESEncrypt;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.belsario.stub.server.LoginApi.str;
import static com.belsario.stub.server.StubExchange.obj;

/**
 * api/ydkpbj/*: login to the school backend (OriginLoginOne {data:{code, access_token, yhm, modifyPwdUrl,
 * directUrl, status}, error_code, message}), the navigation lists (header ZFMobileToken), and page/* (tiny HTML
 * pages the configured URLs point at).
 */
class SchoolApi implements StubServer.Handler {

    private final StubData data;

    SchoolApi(StubData data) {
        this.data = data;
    }

    @Override
    public void handle(String path, StubExchange ex) throws IOException {
        switch (path) {
            case "api/ydkpbj/getToken": {
                JsonObject u = data.checkPassword(data.school(str(data.basicData, "xxid")), ex.param("username"), ex.param("password"));
                if (u == null) {
                    ex.json(refusal("40003", "用户名或密码错误"));
                } else if (u.has("modifyPwdUrl")) {
                    ex.json(obj("data", obj("code", "40010", "yhm", str(u, "yhm"), "modifyPwdUrl", str(u, "modifyPwdUrl"),
                            "status", "密码过于简单，请修改密码"), "error_code", "0", "message", "ok"));
                } else if (u.has("directUrl")) {
                    ex.json(obj("data", obj("code", "40021", "yhm", str(u, "yhm"), "directUrl", str(u, "directUrl"),
                            "access_token", data.issueToken(StubData.SCHOOL, str(u, "yhm")), "status", "请先绑定手机号"),
                            "error_code", "0", "message", "ok"));
                } else {
                    ex.json(loggedIn(str(u, "yhm")));
                }
                break;
            }
            case "api/ydkpbj/getUserToken": {
                String yhm = decryptUser(ex.header("userSecret"));
                ex.json(yhm != null && data.users.containsKey(yhm) ? loggedIn(yhm) : refusal("40005", "用户验证失败"));
                break;
            }
            case "api/ydkpbj/getNagivateData": {
                // NavigateResponse {data:{data:{userNavigate, roleNavigate}}, error_code}
                String yhm = data.tokenUser(StubData.SCHOOL, ex.header("ZFMobileToken"));
                if (yhm == null) {
                    ex.json(obj("error_code", "99", "message", "登录已过期"));
                    break;
                }
                JsonArray role = data.roleNavigate.get(str(data.users.get(yhm), "role"));
                JsonArray mine = data.userNavigate.get(yhm);
                ex.json(obj("data", obj("data", obj("userNavigate", mine != null ? mine : new JsonArray(),
                        "roleNavigate", role != null ? role : new JsonArray())), "error_code", "0", "message", "ok"));
                break;
            }
            case "api/ydkpbj/save/userNagivate": {
                // SaveResponse {data:{code ("0" ok, "99" token expired), status}, message}
                String yhm = data.tokenUser(StubData.SCHOOL, ex.header("ZFMobileToken"));
                if (yhm == null) {
                    ex.json(expired());
                    break;
                }
                JsonArray list;
                try {
                    list = JsonParser.parseString(String.valueOf(ex.param("yhdhnr"))).getAsJsonArray();
                } catch (RuntimeException e) {
                    ex.json(obj("data", obj("code", "1", "status", "导航数据格式错误"), "message", "导航数据格式错误"));
                    break;
                }
                data.userNavigate.put(yhm, list);
                ex.json(obj("data", obj("code", "0", "status", "保存成功"), "message", "ok"));
                break;
            }
            case "api/ydkpbj/delete/userNagivate": {
                String yhm = data.tokenUser(StubData.SCHOOL, ex.header("ZFMobileToken"));
                if (yhm == null) {
                    ex.json(expired());
                    break;
                }
                data.userNavigate.remove(yhm);
                ex.json(obj("data", obj("code", "0", "status", "已恢复默认导航"), "message", "ok"));
                break;
            }
            case "api/ydkpbj/getBasicdata":
                // SchoolInfoResponse {data: SchoolInfo, error_code, message}
                ex.json(obj("data", data.basicData, "error_code", "0", "message", "ok"));
                break;
            default:
                if (path.startsWith("page/")) {
                    String name = path.substring(5);
                    String html = "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
                    ex.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
        }
    }

    private Object loggedIn(String yhm) {
        return obj("data", obj("code", "200", "yhm", yhm, "access_token", data.issueToken(StubData.SCHOOL, yhm),
                "status", "登录成功"), "error_code", "0", "message", "ok");
    }

    private static Object refusal(String code, String why) {
        return obj("data", obj("code", code, "status", why), "error_code", code, "message", why);
    }

    private static Object expired() {
        return obj("data", obj("code", "99", "status", "登录已过期"), "message", "登录已过期");
    }

    /** userSecret = URL-encoded Base64 of AES/ECB/PKCS5Padding(yhm), keyed as the app's AESEncrypt. Null when it does not decrypt. */
    static String decryptUser(String userSecret) {
        if (userSecret == null || userSecret.isEmpty()) return null;
        try {
            byte[] key = System.getProperty(AESEncrypt.KEY_PROPERTY, AESEncrypt.DEFAULT_KEY).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(StubExchange.urlDecode(userSecret)));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
