// Server stand-in for tests and the start command: the chat REST paths of contacts (friends, requests, profiles, pin/mute, organization, mass messages) under {base}chat/ (SP chatRestUrl), not part of the app.
package com.belsario.stub.server;

import com.belsario.chat.android.model.proto.MessageProto;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.belsario.stub.server.LoginApi.str;
import static com.belsario.stub.server.StubExchange.obj;
import static com.belsario.stub.server.StubExchange.orEmpty;
import static com.belsario.stub.server.StubExchange.fail;
import static com.belsario.stub.server.StubExchange.ok;

/**
 * Contacts live in StubData: friends (both ways), friendRequests {sender, receiver, contentstatus}, the
 * organization tree (departments; a department holds the users whose DWH starts with its code, its own
 * people are those whose DWH equals it), pinned and muted chat keys, and each user's mass messages.
 * Header Authorization is the chat (login) token; the acting user is the token's. Answers {code (200 = OK),
 * success, message, data}. A friend request (api/message/send, messageType 3, method 1) shows in the
 * receiver's new-friends list; accepting (method 7) makes both friends and tells the asker through the
 * socket server (messageType 3, method 7); method 6 ends the friendship. A mass message is stored in the
 * sender's history and delivered to each receiver as a private message through the socket server.
 */
class ChatContactsApi implements StubServer.Handler {

    private final StubData data;
    private final ChatSocketServer socket;

    ChatContactsApi(StubData data, ChatSocketServer socket) {
        this.data = data;
        this.socket = socket;
    }

    @Override
    public void handle(String path, StubExchange ex) throws IOException {
        switch (path) {
            case "api/message/getUserFriendV2":
            case "api/message/getUserFriend":
            case "api/message/getUserReceiveList":
            case "api/message/getTargetUserinfo":
            case "api/message/refuseUser":
            case "api/message/deleteUserReceive":
            case "api/message/saveUserinfo":
            case "api/message/getTopJgxx":
            case "api/message/getJgList":
            case "api/message/getJgUserListNew":
            case "api/message/getJgUserList":
            case "api/chatMessage/findPeople":
            case "api/chatMessage/toppingChat":
            case "api/chatMessage/disturbedChat":
            case "api/chatMessage/groupAssistantSend":
            case "api/chatMessage/groupAssistantList":
            case "api/chatMessage/cleanGroupAssistant":
                break;
            case "api/message/send":
                // Only the friend ones (add 1, delete 6, accept 7); group ones belong to another handler.
                String method = ex.param("method");
                if ("3".equals(ex.param("messageType")) && ("1".equals(method) || "6".equals(method) || "7".equals(method))) {
                    break;
                }
                return;
            default:
                return;
        }
        String me = ex.chatUser(data);
        if (me == null) {
            return;
        }
        synchronized (data.friends) {
            answer(path, me, ex);
        }
    }

    private void answer(String path, String me, StubExchange ex) throws IOException {
        switch (path) {
            case "api/message/getUserFriendV2": {
                Map<String, List<Object>> byLetter = new TreeMap<>();
                for (String f : new TreeSet<>(data.friendsOf(me))) {
                    byLetter.computeIfAbsent(letter(name(f)), k -> new ArrayList<>()).add(user(f));
                }
                ex.json(ok("", byLetter));
                break;
            }
            case "api/message/getUserFriend": {
                List<Object> list = new ArrayList<>();
                for (String f : new TreeSet<>(data.friendsOf(me))) list.add(user(f));
                ex.json(ok("", list));
                break;
            }
            case "api/message/getUserReceiveList": {
                List<Object> list = new ArrayList<>();
                for (JsonObject r : data.friendRequests) {
                    if (me.equals(str(r, "receiver"))) {
                        String sender = str(r, "sender");
                        list.add(0, obj("userId", sender, "xm", name(sender), "avatar", orEmpty(str(data.users.get(sender), "avatar")),
                                "contentstatus", str(r, "contentstatus")));
                    }
                }
                ex.json(ok("", list));
                break;
            }
            case "api/message/getTargetUserinfo": {
                String target = ex.param("targetUserId");
                if (target == null || !data.users.containsKey(target)) {
                    ex.json(fail(404, "用户不存在"));
                } else {
                    ex.json(ok("", obj("isfriend", data.friendsOf(me).contains(target),
                            "chatKey", StubData.privateChatKey(me, target), "user", user(target))));
                }
                break;
            }
            case "api/message/send":
                friendMessage(me, ex);
                break;
            case "api/message/refuseUser":
            case "api/message/deleteUserReceive": {
                String target = ex.param("targetUserId");
                boolean refuse = path.equals("api/message/refuseUser");
                boolean found = false;
                for (JsonObject r : new ArrayList<>(data.friendRequests)) {
                    if (!me.equals(str(r, "receiver")) || target == null || !target.equals(str(r, "sender"))) continue;
                    if (!refuse) {
                        data.friendRequests.remove(r);
                        found = true;
                    } else if ("0".equals(str(r, "contentstatus"))) {
                        r.addProperty("contentstatus", "2");
                        found = true;
                    }
                }
                ex.json(found ? ok(refuse ? "已拒绝" : "删除成功", null) : fail(400, "好友申请不存在"));
                break;
            }
            case "api/message/saveUserinfo": {
                String phone = orEmpty(ex.param("sjhm")).trim();
                String email = orEmpty(ex.param("dzyx")).trim();
                if (!phone.isEmpty() && !phone.matches("[0-9+\\-]{5,20}")) {
                    ex.json(fail(400, "手机号格式不正确"));
                } else if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+")) {
                    ex.json(fail(400, "邮箱格式不正确"));
                } else {
                    JsonObject u = data.users.get(me);
                    u.addProperty("sjhm", phone);
                    u.addProperty("dzyx", email);
                    ex.json(ok("保存成功", null));
                }
                break;
            }
            case "api/message/getTopJgxx": {
                JsonObject top = null;
                String dwh = orEmpty(str(data.users.get(me), "DWH"));
                for (JsonObject d : departments()) {
                    if (orEmpty(str(d, "parent")).isEmpty() && dwh.startsWith(str(d, "bmdm"))) top = d;
                }
                ex.json(top == null ? fail(404, "未找到所在组织") : ok("", obj("bmmc", str(top, "bmmc"), "bmdm", str(top, "bmdm"))));
                break;
            }
            case "api/message/getJgList": {
                ex.json(ok("", subDepartments(orEmpty(ex.param("bmdm")))));
                break;
            }
            case "api/message/getJgUserListNew": {
                ex.json(ok("", page(people(me, orEmpty(ex.param("bmdm")), null), ex)));
                break;
            }
            case "api/message/getJgUserList": {
                String bmdm = orEmpty(ex.param("bmdm"));
                ex.json(ok("", obj("jgList", subDepartments(bmdm), "userList", people(me, bmdm, null))));
                break;
            }
            case "api/chatMessage/findPeople": {
                String key = orEmpty(ex.param("keyWords")).trim();
                List<Object> found = key.isEmpty() ? new ArrayList<>() : people(me, null, key);
                ex.json(ok("", obj("colleagues", page(found, ex))));
                break;
            }
            case "api/chatMessage/toppingChat":
            case "api/chatMessage/disturbedChat": {
                boolean top = path.equals("api/chatMessage/toppingChat");
                String chatKey = ex.param("chatKey");
                if (chatKey == null || chatKey.isEmpty()) {
                    ex.json(fail(400, "chatKey不能为空"));
                    break;
                }
                Set<String> keys = (top ? data.chatTops : data.chatDisturbs).computeIfAbsent(me, k -> new LinkedHashSet<>());
                boolean on = "1".equals(ex.param(top ? "isTop" : "isDisturb"));
                if (on) keys.add(chatKey); else keys.remove(chatKey);
                ex.json(ok(top ? (on ? "置顶成功" : "已取消置顶") : (on ? "已开启免打扰" : "已关闭免打扰"), null));
                break;
            }
            case "api/chatMessage/groupAssistantSend":
                massMessage(me, ex);
                break;
            case "api/chatMessage/groupAssistantList": {
                List<JsonObject> sent = sends(me);
                int size = ex.intParam("pageSize", 10);
                int from = (ex.intParam("page", 1) - 1) * size;
                List<Object> items = new ArrayList<>();
                for (int i = Math.max(0, from); i < sent.size() && i < from + size; i++) items.add(sent.get(i));
                ex.json(ok("", obj("totalCount", sent.size(), "items", items)));
                break;
            }
            case "api/chatMessage/cleanGroupAssistant":
                sends(me).clear();
                ex.json(ok("清空成功", null));
                break;
            default:
        }
    }

    /** api/message/send, messageType 3: add (1), delete (6) or accept (7) a friend; receiver is the other user. */
    private void friendMessage(String me, StubExchange ex) throws IOException {
        String other = ex.param("receiver");
        String method = ex.param("method");
        if (other == null || !data.users.containsKey(other)) {
            ex.json(fail(404, "用户不存在"));
            return;
        }
        boolean friends = data.friendsOf(me).contains(other);
        if ("1".equals(method)) {
            if (other.equals(me)) {
                ex.json(fail(400, "不能添加自己为好友"));
            } else if (friends) {
                ex.json(fail(400, "对方已是你的好友"));
            } else {
                // A new request replaces an earlier one to the same user.
                data.friendRequests.removeIf(r -> me.equals(str(r, "sender")) && other.equals(str(r, "receiver")));
                JsonObject request = new JsonObject();
                request.addProperty("sender", me);
                request.addProperty("receiver", other);
                request.addProperty("contentstatus", "0");
                request.addProperty("time", System.currentTimeMillis());
                data.friendRequests.add(request);
                ex.json(ok("发送成功", null));
            }
        } else if ("6".equals(method)) {
            if (!friends) {
                ex.json(fail(400, "对方不是你的好友"));
            } else {
                data.friendsOf(me).remove(other);
                data.friendsOf(other).remove(me);
                ex.json(ok("删除成功", null));
            }
        } else {
            boolean asked = false;
            for (JsonObject r : data.friendRequests) {
                if (other.equals(str(r, "sender")) && me.equals(str(r, "receiver")) && "0".equals(str(r, "contentstatus"))) {
                    asked = true;
                }
            }
            if (!asked) {
                ex.json(fail(400, "好友申请不存在"));
                return;
            }
            // Every waiting request between the two (either way) is now accepted.
            for (JsonObject r : data.friendRequests) {
                boolean between = (other.equals(str(r, "sender")) && me.equals(str(r, "receiver")))
                        || (me.equals(str(r, "sender")) && other.equals(str(r, "receiver")));
                if (between && "0".equals(str(r, "contentstatus"))) r.addProperty("contentstatus", "1");
            }
            data.befriend(me, other);
            socket.push(MessageProto.Model.newBuilder().setId(id()).setChatKey(StubData.privateChatKey(me, other))
                    .setMessageType("3").setMethod("7").setTitle("普通消息").setFormat("3").setGroupId("").setExtra("")
                    .setSender(me).setReceiver(other).setContent("我通过了你的朋友验证请求，现在我们可以开始聊天了").build());
            ex.json(ok("已添加", null));
        }
    }

    /** Stores a mass message in the sender's history and sends it to each receiver as a private message. */
    private void massMessage(String me, StubExchange ex) throws IOException {
        String format = ex.param("format");
        String content = ex.param("content");
        List<String> ids = ex.listParam("receiverIds", JsonElement::getAsString);
        if (ids == null) {
            return;
        }
        List<String> receivers = new ArrayList<>();
        for (String r : ids) {
            if (data.users.containsKey(r) && !r.equals(me) && !receivers.contains(r)) receivers.add(r);
        }
        if (receivers.isEmpty()) {
            ex.json(fail(400, "请选择接收人"));
            return;
        }
        if (!"3".equals(format) && !"4".equals(format) && !"5".equals(format)) {
            ex.json(fail(400, "不支持的消息格式"));
            return;
        }
        if (content == null || content.trim().isEmpty()) {
            ex.json(fail(400, "内容不能为空"));
            return;
        }
        List<String> names = new ArrayList<>();
        for (String r : receivers) {
            names.add(name(r));
            socket.push(MessageProto.Model.newBuilder().setId(id()).setChatKey(StubData.privateChatKey(me, r))
                    .setMessageType("3").setMethod("3").setTitle("普通消息").setFormat(format).setGroupId("").setExtra("")
                    .setSender(me).setReceiver(r).setContent(content).build());
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("format", format);
        entry.addProperty("content", content);
        entry.addProperty("receiverIds", StubExchange.GSON.toJson(receivers));
        entry.addProperty("receiverNames", String.join(",", names));
        entry.addProperty("sendDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        sends(me).add(0, entry);
        ex.json(ok("", "已发送给" + receivers.size() + "位朋友"));
    }

    private List<JsonObject> sends(String me) {
        return data.assistantSends.computeIfAbsent(me, k -> new CopyOnWriteArrayList<>());
    }

    private List<JsonObject> departments() {
        synchronized (data.departments) {
            return new ArrayList<>(data.departments);
        }
    }

    /** The direct sub-departments of a department ("" = the top ones), with how many people each holds. */
    private List<Object> subDepartments(String bmdm) {
        List<Object> list = new ArrayList<>();
        for (JsonObject d : departments()) {
            if (!bmdm.equals(orEmpty(str(d, "parent")))) continue;
            int count = 0;
            for (JsonObject u : data.users.values()) {
                if (orEmpty(str(u, "DWH")).startsWith(str(d, "bmdm"))) count++;
            }
            list.add(obj("bmmc", str(d, "bmmc"), "bmdm", str(d, "bmdm"), "userCount", count));
        }
        return list;
    }

    /** People directly in a department, or (bmdm null) those whose name or id contains key; sorted by id. */
    private List<Object> people(String me, String bmdm, String key) {
        List<Object> list = new ArrayList<>();
        for (String yhm : new TreeMap<>(data.users).keySet()) {
            JsonObject u = data.users.get(yhm);
            boolean match = bmdm != null ? bmdm.equals(str(u, "DWH")) : yhm.contains(key) || name(yhm).contains(key);
            if (match) {
                list.add(obj("userId", yhm, "xm", name(yhm), "avatar", orEmpty(str(u, "avatar")),
                        "isFriend", data.friendsOf(me).contains(yhm), "bmmc", orEmpty(str(u, "DWMC"))));
            }
        }
        return list;
    }

    /** One page (params page from 1, pageSize) of rows: {records, pages, total}. */
    private static Map<String, Object> page(List<Object> rows, StubExchange ex) throws IOException {
        int size = Math.max(1, ex.intParam("pageSize", 20));
        int page = Math.max(1, ex.intParam("page", 1));
        List<Object> records = new ArrayList<>();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) records.add(rows.get(i));
        return obj("records", records, "pages", (rows.size() + size - 1) / size, "total", rows.size());
    }

    private Map<String, Object> user(String yhm) {
        JsonObject u = data.users.get(yhm);
        return obj("userId", yhm, "xm", name(yhm), "avatar", orEmpty(str(u, "avatar")), "bmmc", orEmpty(str(u, "DWMC")),
                "dzyx", orEmpty(str(u, "dzyx")), "sjhm", orEmpty(str(u, "sjhm")), "rxsj", orEmpty(str(u, "rxsj")));
    }

    private String name(String yhm) {
        JsonObject u = data.users.get(yhm);
        return u != null && str(u, "XM") != null ? str(u, "XM") : yhm;
    }

    /** The index letter of a name: its first letter, or the first letter of its first character's pinyin; "#" otherwise. */
    static String letter(String name) {
        char c = name.isEmpty() ? '#' : name.charAt(0);
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        return pinyin != null && pinyin.length > 0 ? pinyin[0].substring(0, 1).toUpperCase() : "#";
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
