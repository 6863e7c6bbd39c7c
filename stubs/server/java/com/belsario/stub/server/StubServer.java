// Server stand-in for tests and the start command: the app's platform, login, school and chat servers on 127.0.0.1, not part of the app.
package com.belsario.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP server; each of the app's domains lives under its own path prefix of {@link #baseUrl()}:
 * {@code platform/} (domain belsaRio), {@code login/} (login_url, SP loginUrl), {@code school/}
 * (school_custom, SP customSchoolYm) and {@code common/} (school_common, SP otherPageUrl).
 * The chat socket server runs alongside ({@link #chatSocket()}, SP chatPreUrl = its {@code address()});
 * {@code chat/} (SP chatRestUrl = baseUrl() + "chat/") answers its offline-message paths.
 * More prefixes can be added with {@link #addHandler}.
 */
public class StubServer {

    /** Answers the requests of one prefix; path is what follows "prefix/". */
    public interface Handler {
        void handle(String path, StubExchange ex) throws IOException;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final StubData data;
    private final Map<String, List<Handler>> handlers = new ConcurrentHashMap<>();
    private final ChatSocketServer chatSocket;

    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        int chatPort = http.getAddress().getPort() + 1000; // clear of the neighbouring test runs' ports
        data = StubData.load(Paths.get("stubs/server/seed.json"), baseUrl, "127.0.0.1:" + chatPort);
        addHandler("platform", new PlatformApi(data));
        addHandler("login", new LoginApi(data));
        addHandler("school", new SchoolApi(data));
        addHandler("common", new CommonApi(data));
        chatSocket = ChatSocketServer.start(data, chatPort);
        addHandler("chat", new ChatGroupsApi(data, chatSocket));
        addHandler("chat", new ChatMessagesApi(data, chatSocket, baseUrl));
        addHandler("chat", new ChatContactsApi(data, chatSocket));
        addHandler("chat", new ChatConversationsApi(data, chatSocket));
        addHandler("chat", chatSocket);
        addHandler("school", new SchoolDigitalApi(data));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** e.g. "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return baseUrl;
    }

    public StubData data() {
        return data;
    }

    /** The chat socket server started with this one (stopped with it). */
    public ChatSocketServer chatSocket() {
        return chatSocket;
    }

    /** Adds a handler for a prefix; a prefix's handlers are asked in turn until one answers. */
    public void addHandler(String prefix, Handler handler) {
        handlers.computeIfAbsent(prefix, k -> new CopyOnWriteArrayList<>()).add(handler);
    }

    /** Test hook: every token issued so far stops being valid. */
    public void expireTokens() {
        data.expireTokens();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        chatSocket.stop();
    }

    private void dispatch(HttpExchange hx) throws IOException {
        StubExchange ex = new StubExchange(hx);
        try {
            // Clients join "{base}login" + "/mobile/x" or "{base}login/" + "mobile/x": both land here.
            String path = hx.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.startsWith("/")) path = path.substring(1);
            int slash = path.indexOf('/');
            String prefix = slash < 0 ? path : path.substring(0, slash);
            String rest = slash < 0 ? "" : path.substring(slash + 1);
            for (Handler h : handlers.getOrDefault(prefix, new CopyOnWriteArrayList<>())) {
                if (!ex.answered()) h.handle(rest, ex);
            }
            if (!ex.answered()) ex.notFound();
        } catch (Exception e) {
            if (!ex.answered()) ex.send(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            hx.close();
        }
    }
}
