// Server stand-in for tests and the start command: the campus digital card paths of the school backend (SP customSchoolYm) under {base}school/, not part of the app.
package com.belsario.stub.server;

import com.belsario.newszys.utils.AESEncrypt;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.belsario.stub.server.LoginApi.str;
import static com.belsario.stub.server.StubExchange.obj;
import static com.belsario.stub.server.StubExchange.orEmpty;

/**
 * api/digital/card/*: the cards of StubData.digitalCards, with the fields their owner hides answered empty;
 * visits (StubData.digitalVisits) are recorded, counted and listed newest first; shares are counted and get
 * a card page (page/digitalCard, served by SchoolApi). User ids arrive AES-encrypted as the app's AESEncrypt
 * makes them. Header Authorization is the chat (login) token. Answers {error_code (0 = OK), message, data}.
 */
class SchoolDigitalApi implements StubServer.Handler {

    /** The fields a card owner can show or hide, in the order the app lists them. */
    static final String[] FIELDS = {"yddh", "dzyx", "bgdz", "dwmc", "sjdh"};

    private final StubData data;

    SchoolDigitalApi(StubData data) {
        this.data = data;
    }

    @Override
    public void handle(String path, StubExchange ex) throws IOException {
        if (!path.startsWith("api/digital/card/")) {
            return;
        }
        String me = data.chatUser(ex.header("Authorization"));
        if (me == null) {
            ex.json(obj("error_code", 401, "message", "token无效"));
            return;
        }
        switch (path.substring("api/digital/card/".length())) {
            case "info/for/chat": {
                JsonObject card = card(decrypt(ex.param("yhm")));
                ex.json(card == null ? notFound() : ok(shown(card)));
                break;
            }
            case "visit/statistical": {
                String yhm = decrypt(ex.param("yhm"));
                JsonObject card = card(yhm);
                if (card == null) {
                    ex.json(notFound());
                    break;
                }
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                int total = 0;
                int ofToday = 0;
                for (JsonObject v : visitsOf(yhm)) {
                    total++;
                    if (today.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(v.get("time").getAsLong())))) {
                        ofToday++;
                    }
                }
                ex.json(ok(obj("BFWZ", yhm, "ZFWL", total, "DRFWL", ofToday,
                        "ZFXL", card.has("shares") ? card.get("shares").getAsInt() : 0)));
                break;
            }
            case "visit/history": {
                String yhm = decrypt(ex.param("yhm"));
                if (card(yhm) == null) {
                    ex.json(notFound());
                    break;
                }
                List<JsonObject> visits = visitsOf(yhm);
                int size = number(ex.param("pageSize"), 10);
                int page = number(ex.param("pageNum"), 1);
                List<Object> items = new ArrayList<>();
                for (int i = visits.size() - 1 - (page - 1) * size; i >= 0 && items.size() < size; i--) {
                    JsonObject v = visits.get(i);
                    String visitor = v.get("fwz").getAsString();
                    JsonObject shown = card(visitor) == null ? new JsonObject() : shown(card(visitor));
                    JsonObject user = data.users.get(visitor);
                    String name = shown.has("xm") ? str(shown, "xm") : user != null ? str(user, "XM") : visitor;
                    items.add(obj("bfwz", yhm, "fwz", visitor, "fwly", str(v, "fwly"),
                            "fwsj", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(v.get("time").getAsLong())),
                            "xm", name, "dw", orEmpty(str(shown, "dwmc")), "zw", orEmpty(str(shown, "sjdh")),
                            "txdz", orEmpty(str(card(visitor), "txdz"))));
                }
                ex.json(ok(obj("totalCount", visits.size(), "items", items)));
                break;
            }
            case "add/visit/record": {
                String visited = decrypt(ex.param("bfwz"));
                String visitor = decrypt(ex.param("fwz"));
                if (card(visited) == null || visitor == null) {
                    ex.json(notFound());
                } else if (visited.equals(visitor)) {
                    ex.json(ok("本人访问不计入"));
                } else {
                    JsonObject v = new JsonObject();
                    v.addProperty("bfwz", visited);
                    v.addProperty("fwz", visitor);
                    v.addProperty("fwly", ex.param("fwly") == null ? "" : ex.param("fwly"));
                    v.addProperty("time", System.currentTimeMillis());
                    data.digitalVisits.add(v);
                    ex.json(ok("访问记录成功"));
                }
                break;
            }
            case "add/share/record": {
                String encrypted = ex.param("bfxz");
                JsonObject card = card(decrypt(encrypted));
                if (card == null) {
                    ex.json(notFound());
                    break;
                }
                synchronized (card) {
                    card.addProperty("shares", (card.has("shares") ? card.get("shares").getAsInt() : 0) + 1);
                }
                String page = "http://" + ex.header("Host") + "/school/page/digitalCard?yhm="
                        + URLEncoder.encode(encrypted, "UTF-8");
                ex.json(ok(obj("h5Url", page)));
                break;
            }
            case "display/fields": {
                String yhm = decrypt(ex.param("yhm"));
                JsonObject card = card(yhm);
                if (card == null) {
                    ex.json(notFound());
                    break;
                }
                List<Object> list = new ArrayList<>();
                for (String field : FIELDS) list.add(obj("yhm", yhm, "zszd", field, "zt", isShown(card, field) ? "1" : "0"));
                ex.json(ok(list));
                break;
            }
            case "change/fields/status": {
                String yhm = decrypt(ex.param("yhm"));
                String field = ex.param("zszd");
                String zt = ex.param("zt");
                JsonObject card = card(yhm);
                if (card == null) {
                    ex.json(notFound());
                } else if (!me.equals(yhm)) {
                    ex.json(obj("error_code", 403, "message", "只能修改自己的名片"));
                } else if (!Arrays.asList(FIELDS).contains(field) || !("0".equals(zt) || "1".equals(zt))) {
                    ex.json(obj("error_code", 400, "message", "参数错误"));
                } else {
                    synchronized (card) {
                        JsonObject display = card.has("display") ? card.getAsJsonObject("display") : new JsonObject();
                        display.addProperty(field, zt);
                        card.add("display", display);
                    }
                    ex.json(ok("1".equals(zt) ? "已显示" : "已隐藏"));
                }
                break;
            }
            default:
        }
    }

    private JsonObject card(String yhm) {
        return yhm == null ? null : data.digitalCards.get(yhm);
    }

    private static boolean isShown(JsonObject card, String field) {
        JsonObject display = card.has("display") ? card.getAsJsonObject("display") : null;
        return display == null || !display.has(field) || "1".equals(display.get(field).getAsString());
    }

    /** The card as others see it: gh is the user name, hidden fields are empty. */
    private static JsonObject shown(JsonObject card) {
        JsonObject out = new JsonObject();
        synchronized (card) {
            for (String key : new String[]{"xm", "xq", "headPortrait", "yddh", "dzyx", "bgdz", "dwmc", "sjdh"}) {
                String value = orEmpty(str(card, key));
                out.addProperty(key, Arrays.asList(FIELDS).contains(key) && !isShown(card, key) ? "" : value);
            }
        }
        out.addProperty("gh", card.get("yhm").getAsString());
        return out;
    }

    private List<JsonObject> visitsOf(String yhm) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (data.digitalVisits) {
            for (JsonObject v : data.digitalVisits) if (yhm.equals(v.get("bfwz").getAsString())) list.add(v);
        }
        return list;
    }

    private static Map<String, Object> ok(Object payload) {
        return obj("error_code", 0, "message", "ok", "data", payload);
    }

    private static Map<String, Object> notFound() {
        return obj("error_code", 404, "message", "名片不存在");
    }

    private static int number(String s, int otherwise) {
        try {
            return Math.max(1, Integer.parseInt(s));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The user name in an AES-encrypted id (Base64 of AES/ECB/PKCS5Padding, key as the app's AESEncrypt); null when it does not decrypt. */
    static String decrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) return null;
        try {
            byte[] key = System.getProperty(AESEncrypt.KEY_PROPERTY, AESEncrypt.DEFAULT_KEY).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
