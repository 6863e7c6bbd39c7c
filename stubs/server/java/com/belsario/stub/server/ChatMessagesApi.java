// Server stand-in for tests and the start command: the chat screen's REST paths under {base}chat/ (SP chatRestUrl), not part of the app.
package com.belsario.stub.server;

import com.belsario.chat.android.model.proto.MessageProto;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.belsario.stub.server.LoginApi.str;
import static com.belsario.stub.server.StubExchange.obj;
import static com.belsario.stub.server.StubExchange.fail;
import static com.belsario.stub.server.StubExchange.ok;

/**
 * What the chat screen asks besides the socket. The history of a conversation is the messages the chat
 * socket server stored for its chat key (a private chat's is StubData.privateChatKey, a group's its id, the
 * file assistant's "FILE_SEND_ASSISTANT:KEY:" + user), a later message with the same id (a recall notice)
 * standing in the original's place; pages are newest first, older than the "timeStamp" cursor, and the next
 * cursor is the oldest item's timestamp (the time of asking when there is none). Reading a private chat (its first page, or flushRead) marks it read
 * for the reader: the other side's messages up to then answer "hasRead", and the other side is told by a
 * method "38" message. Uploads (multipart "file") are kept and served back from {base}chat/upload/ID/NAME;
 * their format is the file's kind (4 image, 10 voice, 5 other). Recall (api/message/send, method 8): the
 * sender's message is replaced by a method "8" notice (text messages keep their text for re-editing).
 * recommendUserNew sends a contact card (format 7) with the client's id. Header Authorization is the chat
 * (login) token; the acting user is the token's. Answers {code (200 = OK), success, message, data}.
 */
public class ChatMessagesApi implements StubServer.Handler {

    public static final String ASSISTANT = "FILE_SEND_ASSISTANT:KEY:";
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final StubData data;
    private final ChatSocketServer socket;
    private final String baseUrl;
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    /** user + "|" + chat key -> when that user last read the chat (StubData.chatReads, which the conversation list counts from) */
    private final Map<String, Long> reads;

    public ChatMessagesApi(StubData data, ChatSocketServer socket, String baseUrl) {
        this.data = data;
        this.reads = data.chatReads;
        this.socket = socket;
        this.baseUrl = baseUrl;
    }

    private static class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    @Override
    public void handle(String path, StubExchange ex) throws IOException {
        if (path.startsWith("upload/")) {
            String[] parts = path.split("/");
            Upload upload = parts.length > 1 ? uploads.get(parts[1]) : null;
            if (upload == null) {
                ex.notFound();
            } else {
                ex.send(200, contentType(upload.name), upload.bytes);
            }
            return;
        }
        switch (path) {
            case "api/chatMessage/getChatKey":
            case "api/chatMessage/getPrivateChat":
            case "api/chatMessage/getGroupChat":
            case "api/chatMessage/fileAssistantList":
            case "api/chatMessage/flushRead":
            case "api/message/fileUpload":
            case "api/message/recommendUserNew":
                break;
            case "api/message/send":
                if ("8".equals(ex.param("method"))) {
                    break;
                }
                return;
            default:
                return;
        }
        // An upload's body is read here, before any parameter lookup reads (and decodes) it.
        byte[] body = path.equals("api/message/fileUpload") ? ex.body() : null;
        String me = ex.chatUser(data);
        if (me == null) {
            return;
        }
        switch (path) {
            case "api/chatMessage/getChatKey":
                chatKey(ex, me);
                break;
            case "api/chatMessage/getPrivateChat":
                privateChat(ex, me);
                break;
            case "api/chatMessage/getGroupChat": {
                String groupId = ex.param("groupId");
                if (!data.groupMembers(groupId).contains(me)) {
                    ex.json(fail(403, "你已不在该群中"));
                } else {
                    ex.json(ok("", page(groupId, ex, me, false)));
                }
                break;
            }
            case "api/chatMessage/fileAssistantList":
                ex.json(ok("", page(ASSISTANT + me, ex, me, false)));
                break;
            case "api/chatMessage/flushRead":
                markRead(me, ex.param("chatKey"));
                ex.json(ok("ok", null));
                break;
            case "api/message/fileUpload":
                upload(ex, body);
                break;
            case "api/message/send":
                recall(ex, me);
                break;
            case "api/message/recommendUserNew":
                recommend(ex, me);
                break;
            default:
        }
    }

    private void chatKey(StubExchange ex, String me) throws IOException {
        String receiver = ex.param("receiver");
        String key;
        if (receiver == null || receiver.isEmpty()) {
            ex.json(fail(400, "参数错误"));
            return;
        } else if (receiver.equals(me)) {
            key = ASSISTANT + me;
        } else if (data.groups.containsKey(receiver)) {
            key = receiver;
        } else if (data.users.containsKey(receiver)) {
            key = StubData.privateChatKey(me, receiver);
        } else {
            ex.json(fail(500, "用户不存在"));
            return;
        }
        ex.json(ok("", obj("chatKey", key)));
    }

    private void privateChat(StubExchange ex, String me) throws IOException {
        String chatKey = ex.param("chatKey");
        if (chatKey == null || !party(chatKey, me)) {
            ex.json(fail(403, "无权查看该聊天"));
            return;
        }
        if (cursor(ex) == 0) {
            markRead(me, chatKey);
        }
        ex.json(ok("", page(chatKey, ex, me, true)));
    }

    /** Whether the user is one of a private chat's two sides. */
    private boolean party(String chatKey, String user) {
        if (Arrays.asList(chatKey.split(":")).contains(user)) {
            return true;
        }
        for (MessageProto.Model m : socket.messages()) {
            if (chatKey.equals(m.getChatKey()) && (user.equals(m.getSender()) || user.equals(m.getReceiver()))) {
                return true;
            }
        }
        return false;
    }

    private static long cursor(StubExchange ex) throws IOException {
        String ts = ex.param("timeStamp");
        try {
            return ts == null || ts.isEmpty() ? 0 : Long.parseLong(ts);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A page of a chat's history, newest first, and the cursor for the page before it. */
    private Map<String, Object> page(String chatKey, StubExchange ex, String me, boolean readState) throws IOException {
        long before = cursor(ex);
        int pageSize = 50;
        try {
            pageSize = Integer.parseInt(ex.param("pageSize"));
        } catch (RuntimeException e) {
            // the default
        }
        List<MessageProto.Model> all = history(chatKey);
        List<Object> items = new ArrayList<>();
        long next = before > 0 ? before : System.currentTimeMillis();
        for (int i = all.size() - 1; i >= 0 && items.size() < pageSize; i--) {
            MessageProto.Model m = all.get(i);
            if (before > 0 && m.getTimestamp() >= before) {
                continue;
            }
            Map<String, Object> item = ChatSocketServer.json(m);
            item.put("hasRead", readState && isRead(m, me));
            items.add(item);
            next = m.getTimestamp();
        }
        return obj("items", items, "timeStamp", next);
    }

    /** A chat's messages in order, a later message with the same id in the earlier one's place. */
    private List<MessageProto.Model> history(String chatKey) {
        Map<String, MessageProto.Model> byId = new LinkedHashMap<>();
        int n = 0;
        for (MessageProto.Model m : socket.messages()) {
            if (chatKey.equals(m.getChatKey()) && !"38".equals(m.getMethod())) {
                byId.put(m.getId().isEmpty() ? "#" + n++ : m.getId(), m);
            }
        }
        return new ArrayList<>(byId.values());
    }

    /** Whether someone other than the sender read the (private) chat after the message came. */
    private boolean isRead(MessageProto.Model m, String me) {
        if (!me.equals(m.getSender())) {
            return true;
        }
        Long read = reads.get(m.getReceiver() + "|" + m.getChatKey());
        return read != null && read >= m.getTimestamp();
    }

    /** The user read a private chat: the other side's messages so far count as read, and it is told. */
    private void markRead(String me, String chatKey) {
        if (chatKey == null || chatKey.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        Long previous = reads.put(me + "|" + chatKey, now);
        String other = null;
        boolean unread = false;
        for (MessageProto.Model m : history(chatKey)) {
            if (!"3".equals(m.getMessageType()) || m.getSender().isEmpty() || m.getSender().equals(me)) {
                continue;
            }
            other = m.getSender();
            unread |= previous == null || m.getTimestamp() > previous;
        }
        if (other != null && unread) {
            socket.push(MessageProto.Model.newBuilder().setId(UUID.randomUUID().toString().replace("-", ""))
                    .setChatKey(chatKey).setMessageType("3").setMethod("38").setSender("").setReceiver(other)
                    .setGroupId("").setTitle("已读").setContent("").setExtra("").setFormat("3")
                    .setTimestamp(now).build());
        }
    }

    private void upload(StubExchange ex, byte[] body) throws IOException {
        String type = ex.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            ex.json(fail(400, "没有文件"));
            return;
        }
        String boundary = type.substring(at + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"file\"")) {
                continue;
            }
            Matcher m = FILE_NAME.matcher(part.substring(0, split));
            String name = m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "file";
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String id = UUID.randomUUID().toString().replace("-", "");
            uploads.put(id, new Upload(name, bytes));
            ex.json(ok("上传成功", obj("fileName", name, "fileUrl", baseUrl + "chat/upload/" + id + "/" + urlEncode(name),
                    "format", format(name), "fileSize", size(bytes.length), "duration", "")));
            return;
        }
        ex.json(fail(400, "没有文件"));
    }

    private void recall(StubExchange ex, String me) throws IOException {
        String id = ex.param("id");
        MessageProto.Model original = null;
        for (MessageProto.Model m : socket.messages()) {
            if (m.getId().equals(id) && !"8".equals(m.getMethod())) {
                original = m;
            }
        }
        if (original == null) {
            ex.json(fail(500, "消息不存在"));
            return;
        }
        if (!original.getSender().equals(me)) {
            ex.json(fail(403, "只能撤回自己的消息"));
            return;
        }
        boolean text = "3".equals(original.getFormat()) || "6".equals(original.getFormat());
        String extra = text ? StubExchange.GSON.toJson(obj("recall", obj("content", original.getContent()))) : "";
        socket.push(original.toBuilder().setMethod("8").setContent("撤回了一条消息").setExtra(extra).build());
        ex.json(ok("撤回成功", null));
    }

    private void recommend(StubExchange ex, String me) throws IOException {
        String friendId = ex.param("friendId");
        String id = ex.param("id");
        String receiver = ex.param("receiver") == null ? "" : ex.param("receiver");
        String groupId = ex.param("groupId") == null ? "" : ex.param("groupId");
        if (friendId == null || !data.users.containsKey(friendId) || id == null || id.isEmpty()) {
            ex.json(fail(400, "参数错误"));
            return;
        }
        MessageProto.Model.Builder card = MessageProto.Model.newBuilder().setId(id).setSender(me).setFormat("7")
                .setExtra("").setContent(StubExchange.GSON.toJson(user(friendId)));
        if (!groupId.isEmpty()) {
            if (!data.groupMembers(groupId).contains(me)) {
                ex.json(fail(403, "你已不在该群中"));
                return;
            }
            card.setChatKey(groupId).setGroupId(groupId).setReceiver("").setMessageType("4").setMethod("4").setTitle("群聊消息");
        } else if (receiver.equals(me)) {
            card.setChatKey(ASSISTANT + me).setGroupId("").setReceiver(me).setMessageType("7").setMethod("71").setTitle("文件传输消息");
        } else if (data.users.containsKey(receiver)) {
            card.setChatKey(StubData.privateChatKey(me, receiver)).setGroupId("").setReceiver(receiver)
                    .setMessageType("3").setMethod("3").setTitle("普通消息");
        } else {
            ex.json(fail(400, "参数错误"));
            return;
        }
        socket.push(card.build());
        ex.json(ok("发送成功", null));
    }

    private Map<String, Object> user(String yhm) {
        com.google.gson.JsonObject u = data.users.get(yhm);
        String xm = str(u, "XM");
        String avatar = str(u, "avatar");
        return obj("userId", yhm, "xm", xm == null ? yhm : xm, "avatar", avatar == null ? "" : avatar);
    }

    private static String format(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp").contains(ext)) {
            return "4";
        }
        if (Arrays.asList("amr", "mp3", "m4a", "aac", "wav", "ogg", "3gp").contains(ext)) {
            return "10";
        }
        return "5";
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return "image/" + ext;
            case "amr":
                return "audio/amr";
            case "txt":
                return "text/plain; charset=utf-8";
            default:
                return "application/octet-stream";
        }
    }

    private static String size(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0);
        }
        return String.format(Locale.ROOT, "%.1fMB", bytes / 1024.0 / 1024.0);
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
