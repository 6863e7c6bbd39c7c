// Server stand-in for tests and the start command: the app's platform, login and school servers on 127.0.0.1, not part of the app.
package com.belsario.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP server; each of the app's domains lives under its own path prefix of {@link #baseUrl()}:
 * {@code platform/} (domain belsaRio), {@code login/} (login_url, SP loginUrl), {@code school/}
 * (school_custom, SP customSchoolYm) and {@code common/} (school_common, SP otherPageUrl).
 * More prefixes (e.g. {@code chat/}) can be added with {@link #addHandler}.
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
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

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
        data = StubData.load(Paths.get("stubs/server/seed.json"), baseUrl);
        handlers.put("platform", new PlatformApi(data));
        handlers.put("login", new LoginApi(data));
        handlers.put("school", new SchoolApi(data));
        handlers.put("common", new CommonApi(data));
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

    public void addHandler(String prefix, Handler handler) {
        handlers.put(prefix, handler);
    }

    /** Test hook: every token issued so far stops being valid. */
    public void expireTokens() {
        data.expireTokens();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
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
            Handler h = handlers.get(prefix);
            if (h != null) h.handle(rest, ex);
            if (!ex.answered()) ex.notFound();
        } catch (Exception e) {
            if (!ex.answered()) ex.send(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            hx.close();
        }
    }
}
