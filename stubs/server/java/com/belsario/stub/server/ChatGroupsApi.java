// Server stand-in for tests and the start command: the chat REST paths of groups under {base}chat/ (SP chatRestUrl), not part of the app.
package com.belsario.stub.server;

import com.belsario.chat.android.model.proto.MessageProto;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import static com.belsario.stub.server.LoginApi.str;
import static com.belsario.stub.server.StubExchange.obj;
import static com.belsario.stub.server.StubExchange.orEmpty;
import static com.belsario.stub.server.StubExchange.fail;
import static com.belsario.stub.server.StubExchange.ok;

/**
 * Groups live in StubData.groups {groupId, name, avatar, groupLeader, bmys, members[yhm]}; the chat socket
 * server relays group messages to their members. Paths: the user's groups, a group's details, create or
 * invite (people and whole departments: users whose DWH starts with the department code), join from a
 * card or QR code, rename, new leader (and leave), remove members, leave (api/message/send, messageType 4,
 * method 5; method 2 = the older create/invite), dissolve, membership check. Each change is told to the
 * members as a group tip message (messageType 4, method 2 joined, 5 left, 10 changed) through the socket
 * server. Header Authorization is the chat (login) token; the acting user is the token's. Answers
 * {code (200 = OK), success, message, data}. At most MAX_MEMBERS members; a "QY" group (bmys) cannot be
 * left or dissolved.
 */
class ChatGroupsApi implements StubServer.Handler {

    static final int MAX_MEMBERS = 1000;

    private final StubData data;
    private final ChatSocketServer socket;

    ChatGroupsApi(StubData data, ChatSocketServer socket) {
        this.data = data;
        this.socket = socket;
    }

    @Override
    public void handle(String path, StubExchange ex) throws IOException {
        switch (path) {
            case "api/message/getUserGroupModels":
            case "api/message/getGroup":
            case "api/message/inviteGroupV2":
            case "api/message/saomaGroup":
            case "api/message/saveUserforgroup":
            case "api/message/appointGroupLeader":
            case "api/message/removerUserOfGroup":
            case "api/message/dismissGroup":
            case "api/message/hasJoinedGroup":
                break;
            case "api/message/send":
                // Only the group ones: create/invite (2) and leave (5); the rest belong to other handlers.
                if ("4".equals(ex.param("messageType")) && ("2".equals(ex.param("method")) || "5".equals(ex.param("method")))) {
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
        synchronized (data.groups) {
            answer(path, me, ex);
        }
    }

    private void answer(String path, String me, StubExchange ex) throws IOException {
        if (path.equals("api/message/getUserGroupModels")) {
            Map<String, Object> mine = new TreeMap<>();
            for (JsonObject g : data.groups.values()) {
                if (members(g).contains(me)) mine.put(str(g, "groupId"), entity(g));
            }
            ex.json(ok("", new ArrayList<>(mine.values())));
            return;
        }
        if (path.equals("api/message/inviteGroupV2")) {
            Set<String> people = people(ex.param("userIds"));
            for (String bmdm : split(ex.param("bmdms"))) {
                for (JsonObject u : data.users.values()) {
                    String dwh = str(u, "DWH");
                    if (dwh != null && dwh.startsWith(bmdm)) people.add(str(u, "yhm"));
                }
            }
            invite(ex, me, ex.param("groupId"), people);
            return;
        }
        if (path.equals("api/message/send") && "2".equals(ex.param("method"))) {
            invite(ex, me, ex.param("groupId"), people(ex.param("receiver")));
            return;
        }
        String groupId = ex.param("groupId");
        JsonObject g = groupId == null ? null : data.groups.get(groupId);
        if (path.equals("api/message/hasJoinedGroup")) {
            ex.json(ok("", g != null && members(g).contains(me)));
            return;
        }
        if (g == null) {
            ex.json(fail(500, "群聊不存在"));
            return;
        }
        List<String> members = members(g);
        String leader = str(g, "groupLeader");
        boolean orgGroup = str(g, "bmys") != null && str(g, "bmys").contains("QY");
        if (path.equals("api/message/saomaGroup")) {
            String share = ex.param("share");
            if (!members.contains(me)) {
                if (share == null || !members.contains(share)) {
                    ex.json(fail(403, "分享者已不在该群中"));
                    return;
                }
                if (members.size() >= MAX_MEMBERS) {
                    ex.json(fail(400, "群聊人数已满"));
                    return;
                }
                members.add(me);
                setMembers(g, members);
                tip(g, "2", me, name(me) + "通过" + name(share) + "分享的"
                        + ("lj".equals(ex.param("type")) ? "群链接" : "群二维码") + "加入了群聊");
            }
            ex.json(ok("加入成功", entity(g)));
            return;
        }
        if (!members.contains(me)) {
            ex.json(fail(403, "你已不在该群中"));
            return;
        }
        switch (path) {
            case "api/message/getGroup": {
                List<Object> users = new ArrayList<>();
                for (String m : members) users.add(user(m));
                ex.json(ok("", obj("groupId", str(g, "groupId"), "name", str(g, "name"), "avatar", orEmpty(str(g, "avatar")),
                        "groupLeader", leader, "bmys", orEmpty(str(g, "bmys")), "users", users)));
                break;
            }
            case "api/message/send": { // leave (method 5)
                if (me.equals(leader)) {
                    ex.json(fail(400, "请先委任新群主"));
                } else if (orgGroup) {
                    ex.json(fail(400, "该群不能退出"));
                } else {
                    members.remove(me);
                    setMembers(g, members);
                    tip(g, "5", "", name(me) + "退出了群聊");
                    ex.json(ok("退出成功", "退出成功"));
                }
                break;
            }
            case "api/message/dismissGroup": {
                if (!me.equals(leader)) {
                    ex.json(fail(403, "只有群主可以解散群聊"));
                } else if (orgGroup) {
                    ex.json(fail(400, "该群不能解散"));
                } else {
                    // The others are told (the leader's app drops the chat itself), then the group is gone.
                    members.remove(me);
                    setMembers(g, members);
                    tip(g, "5", "", "群主解散了该群");
                    data.groups.remove(groupId);
                    ex.json(ok("解散成功", "解散成功"));
                }
                break;
            }
            case "api/message/saveUserforgroup": {
                String name = ex.param("name");
                if (!me.equals(leader)) {
                    ex.json(fail(403, "只有群主可以修改群名称"));
                } else if (name == null || name.trim().isEmpty()) {
                    ex.json(fail(400, "群名称不能为空"));
                } else {
                    g.addProperty("name", name.trim());
                    tip(g, "10", me, name(me) + "修改群名为“" + name.trim() + "”");
                    ex.json(ok("修改成功", null));
                }
                break;
            }
            case "api/message/appointGroupLeader": {
                String person = ex.param("personId");
                if (!me.equals(leader)) {
                    ex.json(fail(403, "只有群主可以委任新群主"));
                } else if (person == null || person.equals(me) || !members.contains(person)) {
                    ex.json(fail(400, "请选择群成员"));
                } else {
                    g.addProperty("groupLeader", person);
                    if ("true".equals(ex.param("isExit"))) {
                        members.remove(me);
                        setMembers(g, members);
                        tip(g, "5", "", name(me) + "退出了群聊，" + name(person) + "成为新群主");
                    } else {
                        tip(g, "10", me, name(person) + "成为新群主");
                    }
                    ex.json(ok("委任成功", "委任成功"));
                }
                break;
            }
            case "api/message/removerUserOfGroup": {
                List<String> removed = new ArrayList<>();
                try {
                    for (JsonElement e : JsonParser.parseString(String.valueOf(ex.param("personIds"))).getAsJsonArray()) {
                        String p = e.getAsString();
                        if (!p.equals(me) && members.remove(p)) removed.add(name(p));
                    }
                } catch (RuntimeException e) {
                    ex.json(fail(400, "参数错误"));
                    break;
                }
                if (!me.equals(leader)) {
                    ex.json(fail(403, "只有群主可以移除成员"));
                } else if (removed.isEmpty()) {
                    ex.json(fail(400, "请选择要移除的成员"));
                } else {
                    setMembers(g, members);
                    tip(g, "5", me, String.join("、", removed) + "被移出了群聊");
                    ex.json(ok("移除成功", "已移除" + removed.size() + "人"));
                }
                break;
            }
            default:
        }
    }

    /** Creates a group of me and the people (no groupId), or adds the people to the group. */
    private void invite(StubExchange ex, String me, String groupId, Set<String> people) throws IOException {
        if (groupId == null || groupId.isEmpty()) {
            people.remove(me);
            if (people.isEmpty()) {
                ex.json(fail(400, "请选择群成员"));
                return;
            }
            List<String> members = new ArrayList<>();
            members.add(me);
            members.addAll(people);
            if (members.size() > MAX_MEMBERS) {
                ex.json(fail(400, "群聊人数不能超过" + MAX_MEMBERS + "人"));
                return;
            }
            List<String> names = new ArrayList<>();
            for (String m : members) if (names.size() < 3) names.add(name(m));
            JsonObject g = new JsonObject();
            String id;
            do {
                id = "G" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            } while (data.groups.containsKey(id));
            g.addProperty("groupId", id);
            g.addProperty("name", String.join("、", names) + (members.size() > 3 ? "等" : ""));
            g.addProperty("avatar", "");
            g.addProperty("groupLeader", me);
            g.addProperty("bmys", "");
            setMembers(g, members);
            data.groups.put(id, g);
            tip(g, "2", me, name(me) + "邀请" + names(people) + "加入了群聊");
            ex.json(ok("创建成功", entity(g)));
            return;
        }
        JsonObject g = data.groups.get(groupId);
        if (g == null) {
            ex.json(fail(500, "群聊不存在"));
            return;
        }
        List<String> members = members(g);
        if (!members.contains(me)) {
            ex.json(fail(403, "你已不在该群中"));
            return;
        }
        people.removeAll(members);
        if (people.isEmpty()) {
            ex.json(fail(400, "所选人员已在群中"));
            return;
        }
        if (members.size() + people.size() > MAX_MEMBERS) {
            ex.json(fail(400, "群聊人数不能超过" + MAX_MEMBERS + "人"));
            return;
        }
        members.addAll(people);
        setMembers(g, members);
        tip(g, "2", me, name(me) + "邀请" + names(people) + "加入了群聊");
        ex.json(ok("邀请成功", null));
    }

    /** Tells the group's members (and the sender, when not empty) of a change, as a group tip message. */
    private void tip(JsonObject g, String method, String sender, String text) {
        String groupId = str(g, "groupId");
        socket.push(MessageProto.Model.newBuilder().setId(UUID.randomUUID().toString().replace("-", ""))
                .setChatKey(groupId).setMessageType("4").setGroupId(groupId).setMethod(method).setContent(text)
                .setSender(sender).setReceiver("").setTitle("群聊消息").setFormat("3").setExtra("").build());
    }

    private static List<String> members(JsonObject g) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("members")) list.add(e.getAsString());
        return list;
    }

    /** Replaces the member array (readers that hold the old one are not disturbed). */
    private static void setMembers(JsonObject g, Collection<String> members) {
        JsonArray array = new JsonArray();
        for (String m : members) array.add(m);
        g.add("members", array);
    }

    /** The known users among a comma-separated list of user names. */
    private Set<String> people(String csv) {
        Set<String> set = new LinkedHashSet<>();
        for (String p : split(csv)) if (data.users.containsKey(p)) set.add(p);
        return set;
    }

    private static List<String> split(String csv) {
        List<String> list = new ArrayList<>();
        if (csv != null) for (String p : csv.split(",")) if (!p.trim().isEmpty()) list.add(p.trim());
        return list;
    }

    private String name(String yhm) {
        JsonObject u = data.users.get(yhm);
        return u != null && str(u, "XM") != null ? str(u, "XM") : yhm;
    }

    private String names(Collection<String> people) {
        List<String> list = new ArrayList<>();
        for (String p : people) list.add(name(p));
        return String.join("、", list);
    }

    private Map<String, Object> user(String yhm) {
        JsonObject u = data.users.get(yhm);
        return obj("userId", yhm, "xm", name(yhm), "avatar", orEmpty(str(u, "avatar")), "bmmc", orEmpty(str(u, "DWMC")));
    }

    private static Map<String, Object> entity(JsonObject g) {
        return obj("groupId", str(g, "groupId"), "name", str(g, "name"), "avatar", orEmpty(str(g, "avatar")));
    }
}
