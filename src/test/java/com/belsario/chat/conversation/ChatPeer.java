package com.belsario.chat.conversation;

import com.belsario.chat.android.model.proto.MessageProto;
import com.belsario.chat.android.model.proto.SentBodyProto;
import com.belsario.stub.server.StubData;
import com.belsario.stub.server.StubServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** The other side of a chat in the tests: a raw socket client in the app's frames, bound as a seed user. */
public class ChatPeer implements AutoCloseable {

    /**
     * Shared by all peers, so times from any peer strictly increase, even within one millisecond.
     */
    private static final AtomicLong LAST = new AtomicLong();

    public final String user;
    public final List<MessageProto.Model> received = new CopyOnWriteArrayList<>();
    private final Socket socket;

    public ChatPeer(StubServer server, String user) {
        this.user = user;
        try {
            socket = new Socket("127.0.0.1", server.chatSocket().port());
            // The bind frame (type 3) goes first, so the server ties this socket to the user
            // before any message.
            write(3, SentBodyProto.Model.newBuilder().setKey("client_bind").putData("account", user)
                    .putData("token", server.data().issueToken(StubData.LOGIN, user)).build().toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // A daemon thread, so it never keeps the JVM alive. It ends when close() makes the read
        // throw.
        Thread reader = new Thread(this::read, "chat-peer");
        reader.setDaemon(true);
        reader.start();
    }

    /** Sends a private text message to {@code to} (times strictly increasing); returns its id. */
    public String sendText(String to, String text) {
        // If the last time was 1000 and the clock still reads 1000, this message gets 1001.
        return sendText(to, text, LAST.updateAndGet(t -> Math.max(t + 1, System.currentTimeMillis())));
    }

    /** Sends a private text message to {@code to} with the given time (ms); returns its id. */
    public String sendText(String to, String text, long time) {
        String id = UUID.randomUUID().toString();
        write(2, MessageProto.Model.newBuilder().setId(id).setChatKey(StubData.privateChatKey(user, to))
                .setMessageType("3").setMethod("3").setTitle("普通消息").setFormat("3").setContent(text)
                .setSender(user).setReceiver(to).setTimestamp(time).build().toByteArray());
        return id;
    }

    /** The last message received with this format, else null. */
    public MessageProto.Model last(String format) {
        // Walks backwards, so the newest match wins.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).getFormat().equals(format)) return received.get(i);
        }
        return null;
    }

    /** Whether a message with this text came from {@code from}. */
    public boolean got(String from, String text) {
        for (MessageProto.Model m : received) {
            if (m.getSender().equals(from) && m.getContent().equals(text)) return true;
        }
        return false;
    }

    /**
     * Synchronized so that frames written from different threads never interleave.
     */
    private synchronized void write(int type, byte[] body) {
        try {
            OutputStream out = socket.getOutputStream();
            // Header is the type byte, then the body length as two little-endian bytes. For
            // example, 300 is sent as 44, 1. The length must fit in 16 bits.
            out.write(new byte[]{(byte) type, (byte) (body.length & 0xFF), (byte) (body.length >> 8 & 0xFF)});
            out.write(body);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void read() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int type = in.readUnsignedByte();
                // Low byte first, then high. Java evaluates the operands left to right, so the
                // order holds.
                byte[] body = new byte[in.readUnsignedByte() | in.readUnsignedByte() << 8];
                in.readFully(body);
                // Frames of other types are read in full and then dropped.
                if (type == 2) received.add(MessageProto.Model.parseFrom(body));
            }
        } catch (IOException e) {
            // closed
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
