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
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Everything the stub servers know; "{base}" in the seed is replaced by the running server's base URL, "{chat}" by its chat socket address. */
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
    public final Map<String, JsonObject> groups = new ConcurrentHashMap<>();       // chat groupId -> {groupId, name, avatar, groupLeader, members[yhm]}
    public final Map<String, JsonObject> digitalCards = new ConcurrentHashMap<>(); // yhm -> campus card {xm, dwmc, sjdh, yddh, dzyx, bgdz, xq, headPortrait, txdz, display{field: "1"/"0"}, shares}
    public final List<JsonObject> digitalVisits = Collections.synchronizedList(new ArrayList<JsonObject>()); // card visits {bfwz, fwz, fwly, time(ms)}, oldest first
    // Contacts (seed "contacts"; its "profiles" {yhm: {avatar, sjhm, dzyx, rxsj}} are merged into users):
    public final List<JsonObject> departments = Collections.synchronizedList(new ArrayList<JsonObject>()); // {bmdm, bmmc, parent ("" = top)}; holds the users whose DWH starts with bmdm
    public final Map<String, Set<String>> friends = new ConcurrentHashMap<>();         // yhm -> friends (kept both ways)
    public final List<JsonObject> friendRequests = Collections.synchronizedList(new ArrayList<JsonObject>()); // {sender, receiver, contentstatus "0" waiting/"1" accepted/"2" refused, time(ms)}, oldest first
    public final Map<String, Set<String>> chatTops = new ConcurrentHashMap<>();        // yhm -> pinned chat keys
    public final Map<String, Set<String>> chatDisturbs = new ConcurrentHashMap<>();    // yhm -> muted chat keys
    public final Map<String, List<JsonObject>> assistantSends = new ConcurrentHashMap<>(); // yhm -> mass messages {format, content, receiverIds, receiverNames, sendDateTime}, newest first
    // Conversations (seed "mails", "flows"):
    public final Map<String, Long> chatReads = new ConcurrentHashMap<>();             // yhm + "|" + chat key -> when the user last read that chat (ms)
    public final List<JsonObject> mails = Collections.synchronizedList(new ArrayList<JsonObject>()); // school e-mail notices {id, yhm, fsrxm, zt, emailListUrl, contentType "0" read/"1" unread, createdTime}
    public final List<JsonObject> flows = Collections.synchronizedList(new ArrayList<JsonObject>()); // flow notices {id, yhm, sender, title, content, url, sfyd "1" read, sfyb "1" done, createdTime}
    public JsonObject basicData;

    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();        // token -> {kind, yhm}

    public static StubData load(Path seedFile, String baseUrl, String chatAddress) {
        try {
            String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8).replace("{base}", baseUrl)
                    .replace("{chat}", chatAddress);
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
        if (seed.has("groups")) {
            for (JsonElement e : seed.getAsJsonArray("groups")) {
                groups.put(e.getAsJsonObject().get("groupId").getAsString(), e.getAsJsonObject());
            }
        }
        if (seed.has("digitalCards")) {
            for (JsonElement e : seed.getAsJsonArray("digitalCards")) {
                digitalCards.put(e.getAsJsonObject().get("yhm").getAsString(), e.getAsJsonObject());
            }
        }
        if (seed.has("contacts")) {
            loadContacts(seed.getAsJsonObject("contacts"));
        }
        if (seed.has("mails")) {
            for (JsonElement e : seed.getAsJsonArray("mails")) mails.add(e.getAsJsonObject());
        }
        if (seed.has("flows")) {
            for (JsonElement e : seed.getAsJsonArray("flows")) flows.add(e.getAsJsonObject());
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

    /** The user when the password matches, else null; a school with userPassword sends it Base64-encoded. */
    public JsonObject checkPassword(JsonObject school, String yhm, String password) {
        if (school != null && school.get("userPassword").getAsBoolean()) {
            password = new String(Base64.getDecoder().decode(password), StandardCharsets.UTF_8);
        }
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

    /** The user of a live token of either kind: the app keeps whichever login token it got (login server, or a school's own login) as its access and chat token. */
    public String chatUser(String token) {
        String user = tokenUser(LOGIN, token);
        return user != null ? user : tokenUser(SCHOOL, token);
    }

    public void revokeToken(String token) {
        if (token != null) tokens.remove(token);
    }

    public void expireTokens() {
        tokens.clear();
    }

    /** The chat key of the private chat between two users (the same whichever side asks): "a:b", names sorted. */
    public static String privateChatKey(String a, String b) {
        return a.compareTo(b) <= 0 ? a + ":" + b : b + ":" + a;
    }

    /** The user names of a chat group's members (empty for an unknown group). */
    public List<String> groupMembers(String groupId) {
        List<String> members = new ArrayList<>();
        JsonObject g = groupId == null ? null : groups.get(groupId);
        if (g != null) {
            for (JsonElement e : g.getAsJsonArray("members")) members.add(e.getAsString());
        }
        return members;
    }

    private void loadContacts(JsonObject contacts) {
        for (JsonElement e : contacts.getAsJsonArray("departments")) departments.add(e.getAsJsonObject());
        for (JsonElement e : contacts.getAsJsonArray("friends")) {
            JsonArray pair = e.getAsJsonArray();
            befriend(pair.get(0).getAsString(), pair.get(1).getAsString());
        }
        for (JsonElement e : contacts.getAsJsonArray("friendRequests")) friendRequests.add(e.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : contacts.getAsJsonObject("profiles").entrySet()) {
            JsonObject u = users.get(e.getKey());
            if (u == null) continue;
            for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) u.add(f.getKey(), f.getValue());
        }
    }

    /** The user's friends (a live set; empty when none). */
    public Set<String> friendsOf(String yhm) {
        return friends.computeIfAbsent(yhm, k -> ConcurrentHashMap.newKeySet());
    }

    /** Makes the two users friends of each other. */
    public void befriend(String a, String b) {
        friendsOf(a).add(b);
        friendsOf(b).add(a);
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
