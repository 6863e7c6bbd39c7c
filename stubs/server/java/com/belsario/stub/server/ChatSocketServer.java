// Server stand-in for tests and the start command: the chat socket server (SP chatPreUrl "127.0.0.1:PORT") and its offline-message REST paths under {base}chat/, not part of the app.
package com.belsario.stub.server;

import com.belsario.chat.android.model.proto.MessageProto;
import com.belsario.chat.android.model.proto.ReplyBodyProto;
import com.belsario.chat.android.model.proto.SentBodyProto;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static com.belsario.stub.server.StubExchange.obj;

/**
 * Speaks the app's chat frames: [type][length low byte][length high byte][protobuf body], types 0 pong
 * (client), 1 ping (server), 2 message (both ways), 3 sent body (client request), 4 reply body (server answer).
 * A connection is bound to a user by the SentBody "client_bind" {account, token}, the token being a login
 * token of that account (the chat "token"); the ReplyBody "client_bind" answers code "200", or "401" and the
 * connection is closed. Every message from a bound connection is stored (sender forced to the bound user),
 * echoed to the sender's connections (the app's delivery receipt) and relayed to the receiver, or to every
 * member of its group (groupId, StubData.groups). A user with no open connection gets it kept for the offline
 * REST paths: POST chat/api/chatMessage/getOffLineMessage (header Authorization: token) lists them oldest
 * first, chat/api/chatMessage/ackOffLineMessage (ids, comma separated) drops them. Pings go to every bound
 * connection every PING_SECONDS (and on {@link #pingAll()}).
 */
public class ChatSocketServer implements StubServer.Handler {

    public static final byte PONG = 0;
    public static final byte PING = 1;
    public static final byte MESSAGE = 2;
    public static final byte SENT_BODY = 3;
    public static final byte REPLY_BODY = 4;
    public static final String BIND = "client_bind";
    public static final int PING_SECONDS = 30;

    private final StubData data;
    private final ServerSocket server;
    private final ScheduledExecutorService pinger;
    private final Map<String, List<Connection>> online = new ConcurrentHashMap<>();
    private final List<MessageProto.Model> messages = new CopyOnWriteArrayList<>();
    private final Map<String, List<MessageProto.Model>> offline = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> pongs = new ConcurrentHashMap<>();

    public static ChatSocketServer start(StubData data, int port) {
        try {
            return new ChatSocketServer(data, port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ChatSocketServer(StubData data, int port) throws IOException {
        this.data = data;
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "chat-socket-accept");
        accept.setDaemon(true);
        accept.start();
        pinger = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "chat-socket-ping");
            t.setDaemon(true);
            return t;
        });
        pinger.scheduleAtFixedRate(this::pingAll, PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS);
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The value the app keeps under "chatPreUrl": "127.0.0.1:PORT". */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        pinger.shutdownNow();
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (List<Connection> list : online.values()) {
            for (Connection c : list) c.close();
        }
        online.clear();
    }

    /** The user a chat token belongs to (a live login or school login token), else null. */
    public String userOfToken(String token) {
        return data.chatUser(token);
    }

    public boolean isOnline(String user) {
        List<Connection> list = online.get(user);
        return list != null && !list.isEmpty();
    }

    /** Every message received or pushed so far, in arrival order. */
    public List<MessageProto.Model> messages() {
        return new ArrayList<>(messages);
    }

    /** The messages kept for a user who had no open connection, oldest first. */
    public List<MessageProto.Model> offline(String user) {
        List<MessageProto.Model> list = offline.get(user);
        return list == null ? new ArrayList<MessageProto.Model>() : new ArrayList<>(list);
    }

    /** How many pongs the user's connections have answered. */
    public int pongs(String user) {
        AtomicInteger n = pongs.get(user);
        return n == null ? 0 : n.get();
    }

    public void pingAll() {
        for (List<Connection> list : online.values()) {
            for (Connection c : list) c.write(PING, new byte[0]);
        }
    }

    /**
     * Stores a message and delivers it like one a client sent (to the sender's connections, and to the
     * receiver or the group's members); also for messages the chat REST stand-in originates.
     */
    public void push(MessageProto.Model message) {
        MessageProto.Model m = message.getTimestamp() > 0 ? message
                : message.toBuilder().setTimestamp(System.currentTimeMillis()).build();
        messages.add(m);
        Set<String> to = new LinkedHashSet<>();
        if (!m.getSender().isEmpty()) to.add(m.getSender());
        if (!m.getGroupId().isEmpty()) {
            to.addAll(data.groupMembers(m.getGroupId()));
        } else {
            for (String r : m.getReceiver().split(",")) if (!r.trim().isEmpty()) to.add(r.trim());
        }
        for (String user : to) deliver(user, m);
    }

    private void deliver(String user, MessageProto.Model m) {
        boolean sent = false;
        List<Connection> list = online.get(user);
        if (list != null) {
            for (Connection c : list) sent |= c.write(MESSAGE, m.toByteArray());
        }
        if (!sent) offline.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(m);
    }

    // REST: chat/api/chatMessage/getOffLineMessage and ackOffLineMessage
    @Override
    public void handle(String path, StubExchange ex) throws IOException {
        if (!path.equals("api/chatMessage/getOffLineMessage") && !path.equals("api/chatMessage/ackOffLineMessage")) {
            return;
        }
        String user = userOfToken(ex.header("Authorization"));
        if (user == null) {
            ex.json(obj("code", 401, "success", false, "message", "token无效"));
            return;
        }
        if (path.equals("api/chatMessage/getOffLineMessage")) {
            List<Object> list = new ArrayList<>();
            for (MessageProto.Model m : offline(user)) list.add(json(m));
            ex.json(obj("code", 200, "success", true, "message", "", "data", list));
        } else {
            String ids = ex.param("ids");
            Set<String> acked = new LinkedHashSet<>(Arrays.asList((ids == null ? "" : ids).split(",")));
            List<MessageProto.Model> list = offline.get(user);
            if (list != null) list.removeIf(m -> acked.contains(m.getId()));
            ex.json(obj("code", 200, "success", true, "message", "ok"));
        }
    }

    /** A message as the chat REST lists give it (the app's Message field names). */
    public static Map<String, Object> json(MessageProto.Model m) {
        return obj("id", m.getId(), "chatKey", m.getChatKey(), "messageType", m.getMessageType(),
                "groupId", m.getGroupId(), "method", m.getMethod(), "content", m.getContent(),
                "sender", m.getSender(), "receiver", m.getReceiver(), "title", m.getTitle(),
                "extra", m.getExtra(), "format", m.getFormat(), "timestamp", m.getTimestamp(),
                "createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(m.getTimestamp())));
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Connection c = new Connection(s);
                Thread t = new Thread(c::readLoop, "chat-socket-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return; // closed
            }
        }
    }

    private class Connection {
        final Socket socket;
        volatile String user;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int type = in.readUnsignedByte();
                    int length = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
                    byte[] body = new byte[length];
                    in.readFully(body);
                    onFrame(type, body);
                }
            } catch (IOException e) {
                // closed by either side
            } finally {
                close();
            }
        }

        void onFrame(int type, byte[] body) throws IOException {
            if (type == PONG) {
                if (user != null) pongs.computeIfAbsent(user, k -> new AtomicInteger()).incrementAndGet();
            } else if (type == SENT_BODY) {
                SentBodyProto.Model sent = SentBodyProto.Model.parseFrom(body);
                if (!BIND.equals(sent.getKey())) return;
                String account = sent.getDataOrDefault("account", "");
                String owner = userOfToken(sent.getDataOrDefault("token", ""));
                if (owner == null || !owner.equals(account)) {
                    reply(BIND, "401", "token无效");
                    close();
                    return;
                }
                user = owner;
                online.computeIfAbsent(owner, k -> new CopyOnWriteArrayList<>()).add(this);
                reply(BIND, "200", "ok");
            } else if (type == MESSAGE && user != null) {
                MessageProto.Model m = MessageProto.Model.parseFrom(body);
                push(m.toBuilder().setSender(user).build());
            }
        }

        void reply(String key, String code, String message) {
            write(REPLY_BODY, ReplyBodyProto.Model.newBuilder().setKey(key).setCode(code).setMessage(message)
                    .setTimestamp(System.currentTimeMillis()).build().toByteArray());
        }

        /** One frame; false when the connection is broken (it is then closed). */
        synchronized boolean write(byte type, byte[] body) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(new byte[]{type, (byte) (body.length & 0xFF), (byte) (body.length >> 8 & 0xFF)});
                out.write(body);
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            if (user != null) {
                List<Connection> list = online.get(user);
                if (list != null) list.remove(this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
