// Server stand-in for tests and the start command: the stub servers' data in memory, seeded from stubs/server/seed.json, not part of the app.
package com.belsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Everything the stub servers know; "{base}" in the seed is replaced by the running server's base URL. */
public class StubData {

    public static final String LOGIN = "login";   // token of the login server (mobile/getAccessToken)
    public static final String SCHOOL = "school"; // token of the school backend (ZFMobileToken)

    public final List<JsonObject> schools = new ArrayList<>();
    public final List<String> cities = new ArrayList<>();
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();        // yhm -> user
    public final Map<String, JsonArray> roleNavigate = new ConcurrentHashMap<>();  // role -> HomeEntity list
    public final Map<String, JsonObject> versions = new ConcurrentHashMap<>();     // school id -> {current, history}
    public final Map<String, JsonObject> wechatCodes = new ConcurrentHashMap<>();  // auth code -> {openId, nickName, headImgurl}
    public final Map<String, String> bindings = new ConcurrentHashMap<>();         // "sjwx:openId" -> yhm
    public final Map<String, JsonArray> userNavigate = new ConcurrentHashMap<>();  // yhm -> saved HomeEntity list
    public final Map<String, String> pushIds = new ConcurrentHashMap<>();          // account -> sjsbh
    public final List<Map<String, String>> devices = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public JsonObject basicData;

    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();        // token -> {kind, yhm}

    public static StubData load(Path seedFile, String baseUrl) {
        try {
            String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            return new StubData(JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubData(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("schools")) schools.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("cities")) cities.add(e.getAsString());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.put(e.getAsJsonObject().get("yhm").getAsString(), e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("roleNavigate").entrySet()) {
            roleNavigate.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("versions").entrySet()) {
            versions.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("wechat")) {
            wechatCodes.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("bindings")) {
            JsonObject b = e.getAsJsonObject();
            bindings.put(b.get("bindType").getAsString() + ":" + b.get("openId").getAsString(), b.get("yhm").getAsString());
        }
        basicData = seed.getAsJsonObject("basicData");
    }

    public JsonObject school(String id) {
        for (JsonObject s : schools) if (s.get("id").getAsString().equals(id)) return s;
        return null;
    }

    public JsonObject schoolByClientId(String clientId) {
        for (JsonObject s : schools) if (s.get("clientId").getAsString().equals(clientId)) return s;
        return null;
    }

    /** The user when the password matches, else null. */
    public JsonObject checkPassword(String yhm, String password) {
        JsonObject u = yhm == null ? null : users.get(yhm);
        return u != null && u.get("password").getAsString().equals(password) ? u : null;
    }

    public String issueToken(String kind, String yhm) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new String[]{kind, yhm});
        return token;
    }

    /** The user name of a live token of that kind, else null. */
    public String tokenUser(String kind, String token) {
        String[] t = token == null ? null : tokens.get(token);
        return t != null && t[0].equals(kind) ? t[1] : null;
    }

    public void revokeToken(String token) {
        if (token != null) tokens.remove(token);
    }

    public void expireTokens() {
        tokens.clear();
    }

    /** Whether the user has a binding of this type ("sjwx"/"sjqq"). */
    public boolean isBound(String yhm, String bindType) {
        for (Map.Entry<String, String> e : bindings.entrySet()) {
            if (e.getKey().startsWith(bindType + ":") && e.getValue().equals(yhm)) return true;
        }
        return false;
    }

    public boolean unbind(String yhm, String bindType) {
        return bindings.entrySet().removeIf(e -> e.getKey().startsWith(bindType + ":") && e.getValue().equals(yhm));
    }
}
