/*
 * Keeps one chat connection per Application and moves frames between the socket, the calling
 * threads and the main thread. Callers get the connector through get(), then use connect(), send()
 * and close(). The instance fields are shared with the reader thread and are touched only under
 * the instance lock. The reader thread runs the connect-bind-read loop and is the only place a
 * channel is opened. The single writer thread sends frames in the order write() was called, and
 * decoded messages and the offline fetch reach CIMMessageDispatcher on the main looper.
 */
package com.belsario.chat.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belsario.chat.android.coder.ClientMessageDecoder;
import com.belsario.chat.android.coder.ClientMessageEncoder;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.model.BinaryBody;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.model.Ping;
import com.belsario.chat.android.model.Pong;
import com.belsario.chat.android.model.ReConnectEvent;
import com.belsario.chat.android.model.ReplyBody;
import com.belsario.chat.android.model.SentBody;
import com.belsario.chat.android.utils.SpTools;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat socket connection: a blocking SocketChannel read on its own thread ("cim-reader") and written
 * on another ("cim-writer"), in the frames of coder/. After connecting it sends a SentBody "client_bind"
 * (account, token); when the server's ReplyBody "client_bind" has code "200" the connection is bound,
 * waiting frames go out and the offline messages are fetched. Any other code stops the connector (bad or
 * expired token). A Ping is answered with a Pong. A lost connection is opened again after RETRY_MS
 * until close().
 */
final class CIMConnector {

    private static final String TAG = "CIMConnector";
    private static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * Pause between a lost or failed connection and the next attempt; connect() cuts it short
     * through notifyAll().
     */
    private static final long RETRY_MS = 5000;

    /**
     * Replaced only in get(), under the class lock.
     */
    private static CIMConnector instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ClientMessageEncoder encoder = new ClientMessageEncoder();
    private final ClientMessageDecoder decoder = new ClientMessageDecoder();
    /**
     * A single thread, so frames from send(), the reader and onFrame are never interleaved inside
     * one another; being a daemon it does not keep the JVM from exiting.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "cim-writer");
        t.setDaemon(true);
        return t;
    });

    // guarded by this
    private final List<BinaryBody> waiting = new ArrayList<>();
    /**
     * Set by the reader only once the socket is connected and the connector is not stopped;
     * cleared by close() or by the reader's finally, whichever comes first.
     */
    private SocketChannel channel;
    /**
     * Non-null while a reader thread runs; the thread clears it under the lock just before it
     * returns, so a later connect() starts a new one.
     */
    private Thread reader;
    /**
     * True from an accepted bind reply until the connection is lost or closed; while false, send()
     * queues instead of writing.
     */
    private boolean bound;
    /**
     * Starts true so nothing connects before connect() or send(); set by close(), a refused bind,
     * missing settings and an interrupt during the retry wait.
     */
    private boolean stopped = true;

    static synchronized CIMConnector get(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity: the same Application object keeps the existing connector.
        if (instance != null && instance.context != app) {
            // a new Application (a test's): the old connector is closed with its own settings
            instance.close();
            // Without this the discarded connector would still receive ReConnectEvent and send the
            // message as well.
            EventBus.getDefault().unregister(instance);
            instance = null;
        }
        if (instance == null) {
            instance = new CIMConnector(app);
        }
        return instance;
    }

    private CIMConnector(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    synchronized void connect() {
        stopped = false;
        notifyAll(); // a reader waiting to retry tries again now
        // Only one reader at a time; if one is already running, connect() only clears stopped and
        // wakes it.
        if (reader == null) {
            reader = new Thread(this::run, "cim-reader");
            reader.setDaemon(true);
            reader.start();
        }
    }

    void send(BinaryBody body) {
        SocketChannel ch;
        synchronized (this) {
            // Not bound yet, or the connection was lost: the frame is queued, and onFrame writes
            // it after the next accepted bind.
            if (!bound) {
                for (BinaryBody w : waiting) {
                    // the row's resend (ReConnectEvent) of a message that still waits: it goes out once
                    if (w instanceof Message && body instanceof Message
                            && ((Message) w).getId().equals(((Message) body).getId())) {
                        return;
                    }
                }
                waiting.add(body);
                // connect() takes this same lock again, which Java's reentrant monitors allow.
                connect();
                return;
            }
            // Read under the lock, written outside it: write() only enqueues, and if the channel
            // closes meanwhile, the writer's failed write just closes it again, which has no
            // further effect.
            ch = channel;
        }
        write(ch, body);
    }

    void close() {
        SocketChannel ch;
        synchronized (this) {
            stopped = true;
            bound = false;
            waiting.clear();
            ch = channel;
            // With channel already null, the reader's finally skips its own reset because channel
            // no longer equals its local ch.
            channel = null;
            // Wakes a reader in its retry wait so it sees stopped and returns.
            notifyAll();
        }
        // Closed outside the lock; a reader blocked in read() then gets an
        // AsynchronousCloseException, an IOException, and leaves its loop.
        closeQuietly(ch);
    }

    synchronized boolean isBound() {
        return bound;
    }

    /** Resends a message the chat screen gave up on (timeout or "重发"). */
    @Subscriber
    public void onReConnect(ReConnectEvent event) {
        if (event.getMessage() != null) {
            send(event.getMessage());
        }
    }

    private void run() {
        while (true) {
            // Read again on every attempt, so a changed host, account or token takes effect on the
            // next reconnect.
            String account = SpTools.getString(context, SpKey.USERNAME);
            String token = SpTools.getString(context, SpKey.TOKEN);
            InetSocketAddress address = address(SpTools.getString(context, UrlConstant.CIM_HOST));
            synchronized (this) {
                // If any setting is missing, the thread ends and queued frames are dropped; a
                // later connect() or send() starts a new reader.
                if (address == null || account.isEmpty() || token.isEmpty()) {
                    Log.w(TAG, "no chat socket address, account or token: not connecting");
                    stopped = true;
                    waiting.clear();
                }
                if (stopped) {
                    reader = null;
                    return;
                }
            }
            SocketChannel ch = null;
            try {
                ch = SocketChannel.open();
                // Blocking connect, limited to CONNECT_TIMEOUT_MS; a timeout or refusal is an
                // IOException and leads to the retry wait.
                ch.socket().connect(address, CONNECT_TIMEOUT_MS);
                synchronized (this) {
                    // close() ran during the connect: the socket is never published, and the
                    // finally closes it.
                    if (stopped) {
                        throw new IOException("closed");
                    }
                    channel = ch;
                }
                SentBody bind = new SentBody(SentBody.BIND);
                bind.put("account", account);
                bind.put("token", token);
                bind.put("channel", "android");
                // The bind is the first frame on each new connection, because send() writes
                // directly only once bound.
                write(ch, bind);
                // The loop fills all three header bytes, since one read() may return fewer, and a
                // -1 means end of stream; the decoder then reads the rest of the frame from the
                // channel.
                ByteBuffer header = ByteBuffer.allocate(3);
                while (true) {
                    header.clear();
                    while (header.hasRemaining()) {
                        if (ch.read(header) < 0) {
                            throw new EOFException("closed by the server");
                        }
                    }
                    onFrame(ch, decoder.doDecode(header, ch));
                }
            } catch (IOException e) {
                Log.i(TAG, "chat socket closed: " + e);
            } finally {
                synchronized (this) {
                    // Reset only if close() has not already cleared the channel, so the reader
                    // never clears state that belongs to someone else.
                    if (channel == ch) {
                        channel = null;
                        bound = false;
                    }
                }
                closeQuietly(ch);
            }
            synchronized (this) {
                // Retry only while not stopped; wait() releases the lock so connect() and close()
                // can notify it.
                if (!stopped) {
                    try {
                        wait(RETRY_MS);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread: the check at the top of the loop sees
                        // stopped and returns.
                        stopped = true;
                    }
                }
            }
        }
    }

    private void onFrame(SocketChannel ch, Object frame) throws IOException {
        if (frame instanceof Ping) {
            write(ch, Pong.getInstance());
        } else if (frame instanceof ReplyBody) {
            ReplyBody reply = (ReplyBody) frame;
            // Only the bind reply is acted on; other replies are ignored.
            if (!SentBody.BIND.equals(reply.getKey())) {
                return;
            }
            if (!ReplyBody.CODE_OK.equals(reply.getCode())) {
                Log.w(TAG, "bind refused: " + reply.getCode() + " " + reply.getMessage());
                synchronized (this) {
                    stopped = true;
                    waiting.clear();
                }
                // Throwing ends the read loop, and because stopped is set, no retry follows.
                throw new IOException("bind refused");
            }
            List<BinaryBody> out;
            synchronized (this) {
                bound = true;
                // Copied and cleared under the lock: sends that arrive from now on see bound and
                // write directly, and no queued frame is written twice.
                out = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (BinaryBody body : out) {
                write(ch, body);
            }
            // Posted to the main looper, like received messages, so the dispatcher runs on the UI
            // thread.
            main.post(() -> CIMMessageDispatcher.fetchOffline(context));
        } else if (frame instanceof Message) {
            Message message = (Message) frame;
            main.post(() -> CIMMessageDispatcher.receive(context, message));
        }
    }

    /**
     * A null channel means there is no connection; the frame is dropped here, not queued.
     */
    private void write(SocketChannel ch, BinaryBody body) {
        if (ch == null) {
            return;
        }
        writer.execute(() -> {
            try {
                ByteBuffer buffer = encoder.encode(body);
                while (buffer.hasRemaining()) {
                    ch.write(buffer);
                }
            } catch (IOException e) {
                // the reader sees the broken connection and opens a new one
                closeQuietly(ch);
            }
        });
    }

    /** "host:port", else null. */
    static InetSocketAddress address(String value) {
        // Splits at the last colon, e.g. "chat:9000" has its colon at index 4, giving host "chat"
        // and port 9000; no colon, or a colon at index 0, gives null.
        int colon = value.lastIndexOf(':');
        if (colon <= 0) {
            return null;
        }
        return new InetSocketAddress(value.substring(0, colon), Integer.parseInt(value.substring(colon + 1)));
    }

    private static void closeQuietly(SocketChannel ch) {
        if (ch != null) {
            try {
                ch.close();
            } catch (IOException ignored) {
            }
        }
    }
}
