// Server stand-in for tests and the start command: the chat REST paths of the conversation list, search, merged records, forwarding and school mail/notices under {base}chat/ (SP chatRestUrl), not part of the app.
package com.belsario.stub.server;

import com.belsario.chat.android.model.proto.MessageProto;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static com.belsario.stub.server.LoginApi.str;
import static com.belsario.stub.server.StubExchange.obj;
import static com.belsario.stub.server.StubExchange.orEmpty;
import static com.belsario.stub.server.StubExchange.fail;
import static com.belsario.stub.server.StubExchange.ok;

/**
 * Everything here is worked out from the messages the chat socket server stored (a later message with the same
 * id, e.g. a recall notice, standing in the earlier one's place):
 * <ul>
 * <li>the conversation list (getMessagePage, getMessageList): the user's chats (private ones the user is a side
 * of, groups the user is in, the file assistant) with their last message, newest first, with the chat's name and
 * avatar, unread count (the others' messages after the user last read it, StubData.chatReads, or last wrote in
 * it) and, for the user's own last private message, whether the other side read it; deleteEcho hides a chat
 * until a newer message comes; getToppedList / getDisturbedList list StubData.chatTops / chatDisturbs;</li>
 * <li>searchForPeople: friends, groups and other users whose name or id contains keyWords;</li>
 * <li>the history searches (searchPrivateChat with chatKey, searchGroupChat with groupId, searchFileChat):
 * keyword ("search", in the text, or in a file's name, a card's name, a merged record's texts), kind
 * (searchType "" all, "2" pictures, "3" files, "4" links), senders (comma separated), startDatetime and
 * dateTime (upper bound, inclusive); newest first, pageSize at a time; dateTime in the answer is the cursor
 * for the next page and total the number of hits (without the cursor when no startDatetime is given);</li>
 * <li>forwarding: forwardConversation (recent chats as targets), api/message/searchForPeople (friends and
 * groups), forwardMessage (each message to each receiver as a new message of the user) and
 * mergeForwardMessage (one merged record, format 11, stored for getMergeForward, to each receiver); the new
 * messages go through ChatSocketServer.push like any sent message;</li>
 * <li>school mail and notices from StubData.mails / flows: getEmailList (paged), getFlowList (paged),
 * oneKeyReadFlow (id), readAllFlow.</li>
 * </ul>
 * Header Authorization is the chat (login) token; the acting user is the token's. Answers {code (200 = OK),
 * success, message, data}.
 */
public class ChatConversationsApi implements StubServer.Handler {

    public static final String ASSISTANT = "FILE_SEND_ASSISTANT:KEY:";
    private static final Set<String> PATHS = new HashSet<>(Arrays.asList(
            "api/chatMessage/getMessagePage", "api/chatMessage/getMessageList", "api/chatMessage/deleteEcho",
            "api/chatMessage/getToppedList", "api/chatMessage/getDisturbedList", "api/chatMessage/searchForPeople",
            "api/chatMessage/searchPrivateChat", "api/chatMessage/searchGroupChat", "api/chatMessage/searchFileChat",
            "api/message/getMergeForward", "api/message/forwardConversation", "api/message/searchForPeople",
            "api/message/forwardMessage", "api/message/mergeForwardMessage", "api/chatMessage/getEmailList",
            "api/chatMessage/getFlowList", "api/chatMessage/oneKeyReadFlow", "api/chatMessage/readAllFlow"));

    private final StubData data;
    private final ChatSocketServer socket;
    /** user + "|" + chat key -> when the user deleted the chat from the list */
    private final Map<String, Long> deleted = new ConcurrentHashMap<>();
    /** merge id -> {id, title, contentText} */
    private final Map<String, Map<String, Object>> merges = new ConcurrentHashMap<>();
    private final AtomicLong lastTime = new AtomicLong();

    public ChatConversationsApi(StubData data, ChatSocketServer socket) {
        this.data = data;
        this.socket = socket;
    }

    @Override
    public void handle(String path, StubExchange ex) throws IOException {
        if (!PATHS.contains(path)) {
            return;
        }
        String me = ex.chatUser(data);
        if (me == null) {
            return;
        }
        switch (path) {
            case "api/chatMessage/getMessagePage":
            case "api/chatMessage/getMessageList": {
                List<Map<String, Object>> all = conversations(me);
                int size = ex.intParam("pageSize", all.size());
                int from = (ex.intParam("page", 1) - 1) * size;
                List<Object> items = new ArrayList<>();
                for (int i = Math.max(0, from); i < all.size() && i < from + size; i++) items.add(all.get(i));
                ex.json(ok("", obj("items", items, "total", all.size(), "timeStamp", System.currentTimeMillis())));
                break;
            }
            case "api/chatMessage/deleteEcho": {
                String chatKey = ex.param("chatKey");
                if (chatKey == null || chatKey.isEmpty()) {
                    ex.json(fail(400, "chatKey不能为空"));
                } else {
                    deleted.put(me + "|" + chatKey, System.currentTimeMillis());
                    ex.json(ok("删除成功", null));
                }
                break;
            }
            case "api/chatMessage/getToppedList":
            case "api/chatMessage/getDisturbedList": {
                boolean top = path.endsWith("getToppedList");
                Set<String> keys = (top ? data.chatTops : data.chatDisturbs).get(me);
                List<Object> list = new ArrayList<>();
                if (keys != null) {
                    for (String k : new ArrayList<>(keys)) list.add(obj("chatKey", k, top ? "isTop" : "isDisturb", "1"));
                }
                ex.json(ok("", list));
                break;
            }
            case "api/chatMessage/searchForPeople":
                searchPeople(me, ex);
                break;
            case "api/chatMessage/searchPrivateChat":
            case "api/chatMessage/searchGroupChat":
            case "api/chatMessage/searchFileChat":
                searchHistory(me, path, ex);
                break;
            case "api/message/getMergeForward": {
                Map<String, Object> merge = merges.get(orEmpty(ex.param("id")));
                ex.json(merge == null ? fail(404, "聊天记录不存在") : ok("", merge));
                break;
            }
            case "api/message/forwardConversation": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> c : conversations(me)) {
                    list.add(obj("userId", c.get("userId"), "type", c.get("type"), "chatKey", c.get("chatKey"),
                            "name", c.get("name"), "header", c.get("header")));
                }
                ex.json(ok("", list));
                break;
            }
            case "api/message/searchForPeople": {
                String key = orEmpty(ex.param("keyWords")).trim();
                List<Object> friends = new ArrayList<>();
                List<Object> groups = new ArrayList<>();
                if (!key.isEmpty()) {
                    for (String f : new ArrayList<>(data.friendsOf(me))) {
                        if (matches(f, key)) {
                            friends.add(obj("userId", f, "type", "3", "chatKey", StubData.privateChatKey(me, f),
                                    "name", name(f), "header", avatar(f)));
                        }
                    }
                    for (JsonObject g : myGroups(me)) {
                        if (orEmpty(str(g, "name")).contains(key)) {
                            String id = str(g, "groupId");
                            groups.add(obj("userId", id, "type", "4", "chatKey", id, "name", str(g, "name"),
                                    "header", orEmpty(str(g, "avatar"))));
                        }
                    }
                }
                ex.json(ok("", obj("friends", friends, "groups", groups)));
                break;
            }
            case "api/message/forwardMessage":
            case "api/message/mergeForwardMessage":
                forward(me, path.endsWith("mergeForwardMessage"), ex);
                break;
            case "api/chatMessage/getEmailList":
                emails(me, ex);
                break;
            case "api/chatMessage/getFlowList":
                flows(me, ex);
                break;
            case "api/chatMessage/oneKeyReadFlow":
            case "api/chatMessage/readAllFlow": {
                String id = ex.param("id");
                boolean all = path.endsWith("readAllFlow");
                synchronized (data.flows) {
                    for (JsonObject f : data.flows) {
                        if (me.equals(str(f, "yhm")) && (all || (id != null && id.equals(str(f, "id"))))) {
                            f.addProperty("sfyd", "1");
                        }
                    }
                }
                ex.json(ok("已读", null));
                break;
            }
            default:
        }
    }

    // ---- conversations ----

    /** A chat's messages in order, a later message with the same id in the earlier one's place. */
    private Map<String, List<MessageProto.Model>> chats() {
        Map<String, Map<String, MessageProto.Model>> byKey = new LinkedHashMap<>();
        int n = 0;
        for (MessageProto.Model m : socket.messages()) {
            if (m.getChatKey().isEmpty() || "38".equals(m.getMethod())) {
                continue;
            }
            byKey.computeIfAbsent(m.getChatKey(), k -> new LinkedHashMap<>())
                    .put(m.getId().isEmpty() ? "#" + n++ : m.getId(), m);
        }
        Map<String, List<MessageProto.Model>> chats = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, MessageProto.Model>> e : byKey.entrySet()) {
            chats.put(e.getKey(), new ArrayList<>(e.getValue().values()));
        }
        return chats;
    }

    private static boolean isGroup(MessageProto.Model m) {
        return !m.getGroupId().isEmpty() || "4".equals(m.getMessageType());
    }

    /** Whether the user may see the chat of this message. */
    private boolean mine(String chatKey, MessageProto.Model m, String me) {
        if (chatKey.startsWith(ASSISTANT)) {
            return chatKey.equals(ASSISTANT + me);
        }
        if (isGroup(m)) {
            return data.groupMembers(m.getGroupId().isEmpty() ? chatKey : m.getGroupId()).contains(me);
        }
        return me.equals(m.getSender()) || Arrays.asList(m.getReceiver().split(",")).contains(me)
                || Arrays.asList(chatKey.split(":")).contains(me);
    }

    /** The user's conversations, newest first: the last message with the chat's name, avatar and counts. */
    private List<Map<String, Object>> conversations(String me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<MessageProto.Model>> e : chats().entrySet()) {
            String chatKey = e.getKey();
            List<MessageProto.Model> history = e.getValue();
            MessageProto.Model last = history.get(history.size() - 1);
            if (!mine(chatKey, last, me)) {
                continue;
            }
            Long gone = deleted.get(me + "|" + chatKey);
            if (gone != null && gone >= last.getTimestamp()) {
                continue;
            }
            long read = readTime(me, chatKey);
            for (MessageProto.Model m : history) {
                if (me.equals(m.getSender())) read = Math.max(read, m.getTimestamp());
            }
            int unread = 0;
            for (MessageProto.Model m : history) {
                if (!me.equals(m.getSender()) && m.getTimestamp() > read) unread++;
            }
            Map<String, Object> item = ChatSocketServer.json(last);
            String type;
            String userId;
            String name;
            String header;
            if (chatKey.startsWith(ASSISTANT)) {
                type = "7";
                userId = me;
                name = "文件传输助手";
                header = "";
            } else if (isGroup(last)) {
                JsonObject g = data.groups.get(last.getGroupId().isEmpty() ? chatKey : last.getGroupId());
                type = "4";
                userId = g == null ? chatKey : str(g, "groupId");
                name = g == null ? chatKey : orEmpty(str(g, "name"));
                header = g == null ? "" : orEmpty(str(g, "avatar"));
                item.put("bmys", g == null ? "" : orEmpty(str(g, "bmys")));
            } else {
                type = "3";
                userId = peer(chatKey, history, me);
                name = name(userId);
                header = avatar(userId);
            }
            item.put("type", type);
            item.put("userId", userId);
            item.put("name", name);
            item.put("header", header);
            item.put("senderName", name(last.getSender()));
            item.put("senderHeader", avatar(last.getSender()));
            item.put("unreadCount", unread);
            item.put("hasRead", "3".equals(type) && me.equals(last.getSender())
                    && readTime(userId, chatKey) >= last.getTimestamp());
            item.put("needTop", data.chatTops.containsKey(me) && data.chatTops.get(me).contains(chatKey));
            list.add(item);
        }
        list.sort((a, b) -> Long.compare((Long) b.get("timestamp"), (Long) a.get("timestamp")));
        return list;
    }

    /** The other side of a private chat. */
    private static String peer(String chatKey, List<MessageProto.Model> history, String me) {
        for (int i = history.size() - 1; i >= 0; i--) {
            MessageProto.Model m = history.get(i);
            if (!m.getSender().isEmpty() && !me.equals(m.getSender())) return m.getSender();
            if (me.equals(m.getSender()) && !m.getReceiver().isEmpty() && !me.equals(m.getReceiver())) return m.getReceiver();
        }
        for (String part : chatKey.split(":")) {
            if (!part.equals(me)) return part;
        }
        return me;
    }

    private long readTime(String user, String chatKey) {
        Long t = data.chatReads.get(user + "|" + chatKey);
        return t == null ? 0 : t;
    }

    private List<JsonObject> myGroups(String me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : new ArrayList<>(data.groups.values())) {
            if (data.groupMembers(str(g, "groupId")).contains(me)) list.add(g);
        }
        list.sort((a, b) -> orEmpty(str(a, "groupId")).compareTo(orEmpty(str(b, "groupId"))));
        return list;
    }

    // ---- search ----

    private boolean matches(String yhm, String key) {
        return yhm.contains(key) || name(yhm).contains(key);
    }

    private void searchPeople(String me, StubExchange ex) throws IOException {
        String key = orEmpty(ex.param("keyWords")).trim();
        List<Object> friends = new ArrayList<>();
        List<Object> colleagues = new ArrayList<>();
        List<Object> groups = new ArrayList<>();
        if (!key.isEmpty()) {
            Set<String> myFriends = data.friendsOf(me);
            List<String> names = new ArrayList<>(data.users.keySet());
            names.sort(String::compareTo);
            for (String u : names) {
                if (u.equals(me) || !matches(u, key)) continue;
                JsonObject user = data.users.get(u);
                Map<String, Object> found = obj("userId", u, "xm", name(u), "avatar", avatar(u),
                        "bmmc", orEmpty(str(user, "DWMC")), "jgdm", orEmpty(str(user, "DWH")),
                        "chatKey", StubData.privateChatKey(me, u));
                (myFriends.contains(u) ? friends : colleagues).add(found);
            }
            for (JsonObject g : myGroups(me)) {
                if (orEmpty(str(g, "name")).contains(key)) {
                    groups.add(obj("groupId", str(g, "groupId"), "name", str(g, "name"), "avatar", orEmpty(str(g, "avatar"))));
                }
            }
        }
        ex.json(ok("", obj("friends", friends, "groups", groups, "colleagues", colleagues)));
    }

    private void searchHistory(String me, String path, StubExchange ex) throws IOException {
        String chatKey;
        if (path.endsWith("searchGroupChat")) {
            chatKey = orEmpty(ex.param("groupId"));
            if (!data.groupMembers(chatKey).contains(me)) {
                ex.json(fail(403, "你已不在该群中"));
                return;
            }
        } else if (path.endsWith("searchFileChat")) {
            chatKey = ASSISTANT + me;
        } else {
            chatKey = orEmpty(ex.param("chatKey"));
            List<MessageProto.Model> history = chats().get(chatKey);
            boolean side = Arrays.asList(chatKey.split(":")).contains(me)
                    || (history != null && !history.isEmpty() && mine(chatKey, history.get(0), me));
            if (!side) {
                ex.json(fail(403, "无权查看该聊天"));
                return;
            }
        }
        String key = orEmpty(ex.param("search")).trim();
        String kind = orEmpty(ex.param("searchType"));
        Set<String> senders = new HashSet<>();
        for (String s : orEmpty(ex.param("senders")).split(",")) if (!s.trim().isEmpty()) senders.add(s.trim());
        Long start = time(ex.param("startDatetime"));
        Long end = time(ex.param("dateTime"));
        int pageSize = ex.intParam("pageSize", 50);

        List<MessageProto.Model> history = chats().get(chatKey);
        List<MessageProto.Model> hits = new ArrayList<>();
        int total = 0;
        if (history != null) {
            for (int i = history.size() - 1; i >= 0; i--) {
                MessageProto.Model m = history.get(i);
                if (!ofKind(m, kind) || (!key.isEmpty() && !text(m).contains(key))
                        || (!senders.isEmpty() && !senders.contains(m.getSender()))
                        || (start != null && m.getTimestamp() < start)) {
                    continue;
                }
                boolean inRange = end == null || m.getTimestamp() <= end;
                if (inRange || start == null) total++;
                if (inRange && hits.size() < pageSize) hits.add(m);
            }
        }
        List<Object> orders = new ArrayList<>();
        for (MessageProto.Model m : hits) {
            Map<String, Object> item = ChatSocketServer.json(m);
            item.put("name", name(m.getSender()));
            item.put("senderName", name(m.getSender()));
            item.put("senderHeader", avatar(m.getSender()));
            orders.add(item);
        }
        long cursor = hits.isEmpty() ? (end == null ? System.currentTimeMillis() : end) : hits.get(hits.size() - 1).getTimestamp() - 1;
        ex.json(ok("", obj("orders", orders, "total", total,
                "dateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(cursor)))));
    }

    /** "" all, "2" pictures, "3" files, "4" links. */
    private static boolean ofKind(MessageProto.Model m, String kind) {
        switch (kind) {
            case "2":
                return "4".equals(m.getFormat());
            case "3":
                return "5".equals(m.getFormat());
            case "4":
                return ("3".equals(m.getFormat()) || "6".equals(m.getFormat()))
                        && (m.getContent().contains("http://") || m.getContent().contains("https://") || m.getContent().contains("www."));
            default:
                return true;
        }
    }

    /** The searchable text: the text itself, or a JSON content's words (names, titles, texts; no addresses). */
    private static String text(MessageProto.Model m) {
        String content = m.getContent();
        if ("3".equals(m.getFormat()) || "6".equals(m.getFormat()) || !content.trim().startsWith("{")) {
            return content;
        }
        StringBuilder words = new StringBuilder();
        try {
            collect(JsonParser.parseString(content), null, words);
        } catch (RuntimeException e) {
            return content;
        }
        return words.toString();
    }

    private static void collect(JsonElement e, String name, StringBuilder words) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) collect(f.getValue(), f.getKey(), words);
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) collect(item, name, words);
        } else if (e.isJsonPrimitive() && name != null) {
            String lower = name.toLowerCase(Locale.ROOT);
            if (!lower.endsWith("url") && !lower.contains("avatar") && !lower.contains("portrait") && !lower.endsWith("id")) {
                words.append(e.getAsString()).append('\n');
            }
        }
    }

    /** "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" as ms; null when empty or unreadable. */
    private static Long time(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
                f.setLenient(false);
                return f.parse(s.trim()).getTime();
            } catch (ParseException ignored) {
                // the next form
            }
        }
        return null;
    }

    // ---- forwarding ----

    private void forward(String me, boolean merge, StubExchange ex) throws IOException {
        List<JsonObject> receivers = ex.listParam("receivers", JsonElement::getAsJsonObject);
        List<JsonObject> messages = receivers == null ? null : ex.listParam("messages", JsonElement::getAsJsonObject);
        if (messages == null) {
            return;
        }
        if (receivers.isEmpty()) {
            ex.json(fail(400, "请选择接收人"));
            return;
        }
        if (messages.isEmpty()) {
            ex.json(fail(400, "没有要转发的消息"));
            return;
        }
        List<MessageProto.Model> targets = new ArrayList<>();
        for (JsonObject r : receivers) {
            MessageProto.Model target = target(me, r);
            if (target == null) {
                ex.json(fail(403, "无法发送给 " + orEmpty(str(r, "name"))));
                return;
            }
            targets.add(target);
        }
        if (merge) {
            String mergeId = id();
            String title = orEmpty(ex.param("title"));
            if (title.isEmpty()) title = "聊天记录";
            JsonArray stored = new JsonArray();
            JsonArray preview = new JsonArray();
            for (JsonObject m : messages) {
                JsonObject copy = m.deepCopy();
                String sender = orEmpty(str(m, "sender"));
                copy.addProperty("name", name(sender));
                copy.addProperty("senderName", name(sender));
                copy.addProperty("senderHeader", avatar(sender));
                if (str(m, "createdTime") == null || str(m, "createdTime").isEmpty()) {
                    long ts = m.has("timestamp") ? m.get("timestamp").getAsLong() : System.currentTimeMillis();
                    copy.addProperty("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ts)));
                }
                stored.add(copy);
                if (preview.size() < 4) {
                    JsonObject line = new JsonObject();
                    line.addProperty("sender", name(sender));
                    line.addProperty("text", preview(m));
                    preview.add(line);
                }
            }
            merges.put(mergeId, obj("id", mergeId, "title", title, "contentText", stored.toString()));
            JsonObject content = new JsonObject();
            content.addProperty("tittle", title);
            content.add("messages", preview);
            JsonObject extra = new JsonObject();
            extra.addProperty("mergeId", mergeId);
            for (MessageProto.Model t : targets) {
                socket.push(t.toBuilder().setId(id()).setFormat("11").setContent(content.toString())
                        .setExtra(extra.toString()).setTimestamp(now()).build());
            }
        } else {
            for (MessageProto.Model t : targets) {
                for (JsonObject m : messages) {
                    String format = orEmpty(str(m, "format"));
                    String extra = "11".equals(format) ? orEmpty(str(m, "extra")) : "";
                    if ("6".equals(format)) format = "3"; // a quote or @ is forwarded as its plain text
                    if (format.isEmpty()) format = "3";
                    socket.push(t.toBuilder().setId(id()).setFormat(format).setContent(orEmpty(str(m, "content")))
                            .setExtra(extra).setTimestamp(now()).build());
                }
            }
        }
        ex.json(ok("发送成功", null));
    }

    /** The message frame for a receiver {type "3"/"4"/"7", userId}, or null when the user may not send there. */
    private MessageProto.Model target(String me, JsonObject r) {
        String type = orEmpty(str(r, "type"));
        String userId = orEmpty(str(r, "userId"));
        String chatKey = orEmpty(str(r, "chatKey"));
        MessageProto.Model.Builder b = MessageProto.Model.newBuilder().setSender(me).setContent("").setExtra("").setFormat("3");
        if ("7".equals(type) || userId.equals(me) || chatKey.equals(ASSISTANT + me)) {
            return b.setChatKey(ASSISTANT + me).setMessageType("7").setMethod("71").setTitle("文件传输消息")
                    .setGroupId("").setReceiver(me).build();
        }
        if ("4".equals(type) || data.groups.containsKey(userId)) {
            String groupId = userId.isEmpty() ? chatKey : userId;
            if (!data.groupMembers(groupId).contains(me)) return null;
            return b.setChatKey(groupId).setMessageType("4").setMethod("4").setTitle("群聊消息")
                    .setGroupId(groupId).setReceiver("").build();
        }
        if (!data.users.containsKey(userId)) return null;
        return b.setChatKey(StubData.privateChatKey(me, userId)).setMessageType("3").setMethod("3").setTitle("普通消息")
                .setGroupId("").setReceiver(userId).build();
    }

    private static String preview(JsonObject m) {
        switch (orEmpty(str(m, "format"))) {
            case "4":
                return "[图片]";
            case "5":
                return "[文件]";
            case "7":
                return "[个人名片]";
            case "8":
                return "[群名片]";
            case "9":
                return "[数字名片]";
            case "10":
                return "[语音]";
            case "11":
                return "[聊天记录]";
            case "12":
                return "[动画表情]";
            default:
                return orEmpty(str(m, "content"));
        }
    }

    /** Increasing times, so that forwarded messages keep their order. */
    private long now() {
        return lastTime.updateAndGet(prev -> Math.max(prev + 1, System.currentTimeMillis()));
    }

    // ---- mail and notices ----

    private void emails(String me, StubExchange ex) throws IOException {
        List<JsonObject> mine = new ArrayList<>();
        int unread = 0;
        synchronized (data.mails) {
            for (JsonObject m : data.mails) {
                if (me.equals(str(m, "yhm"))) {
                    mine.add(m);
                    if (!"0".equals(str(m, "contentType"))) unread++;
                }
            }
        }
        List<Object> items = new ArrayList<>();
        for (JsonObject m : newestPage(mine, ex)) {
            JsonObject content = new JsonObject();
            content.addProperty("fsrxm", str(m, "fsrxm"));
            content.addProperty("zt", str(m, "zt"));
            content.addProperty("emailListUrl", str(m, "emailListUrl"));
            items.add(obj("id", str(m, "id"), "content", content.toString(), "contentType", orEmpty(str(m, "contentType")),
                    "createdTime", str(m, "createdTime")));
        }
        JsonObject school = data.basicData;
        String more = school == null || str(school, "xxym") == null ? "" : str(school, "xxym") + "/page/emailList";
        ex.json(ok("", obj("totalCount", String.valueOf(mine.size()), "unreadCount", unread, "mobileMoreUrl", more,
                "items", items)));
    }

    private void flows(String me, StubExchange ex) throws IOException {
        List<JsonObject> mine = new ArrayList<>();
        int unread = 0;
        synchronized (data.flows) {
            for (JsonObject f : data.flows) {
                if (me.equals(str(f, "yhm"))) {
                    mine.add(f);
                    if (!"1".equals(str(f, "sfyd"))) unread++;
                }
            }
        }
        List<Object> items = new ArrayList<>();
        for (JsonObject f : newestPage(mine, ex)) {
            JsonObject content = new JsonObject();
            content.addProperty("title", str(f, "title"));
            content.addProperty("content", str(f, "content"));
            content.addProperty("url", str(f, "url"));
            items.add(obj("id", str(f, "id"), "content", content.toString(), "sender", str(f, "sender"),
                    "createdTime", str(f, "createdTime"), "sfyd", orEmpty(str(f, "sfyd")), "sfyb", orEmpty(str(f, "sfyb"))));
        }
        ex.json(ok("", obj("totalCount", mine.size(), "unreadCount", unread, "items", items)));
    }

    // ---- helpers ----

    /** The asked page (page from 1, pageSize 10) of list, newest first. */
    private static List<JsonObject> newestPage(List<JsonObject> list, StubExchange ex) throws IOException {
        list.sort((a, b) -> orEmpty(str(b, "createdTime")).compareTo(orEmpty(str(a, "createdTime"))));
        int size = ex.intParam("pageSize", 10);
        int from = (ex.intParam("page", 1) - 1) * size;
        List<JsonObject> page = new ArrayList<>();
        for (int i = Math.max(0, from); i < list.size() && i < from + size; i++) page.add(list.get(i));
        return page;
    }

    private String name(String yhm) {
        JsonObject u = yhm == null ? null : data.users.get(yhm);
        return u != null && str(u, "XM") != null ? str(u, "XM") : orEmpty(yhm);
    }

    private String avatar(String yhm) {
        JsonObject u = yhm == null ? null : data.users.get(yhm);
        return orEmpty(str(u, "avatar"));
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
