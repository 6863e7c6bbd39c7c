// Server stand-in for tests and the start command: one request/answer of the stub servers, not part of the app.
package com.belsario.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads query, form (urlencoded or multipart) and headers; writes JSON with Gson. */
public class StubExchange {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpExchange hx;
    private byte[] body;
    private Map<String, String> params;
    private boolean answered;

    public StubExchange(HttpExchange hx) {
        this.hx = hx;
    }

    public String header(String name) {
        return hx.getRequestHeaders().getFirst(name);
    }

    /** A query or form parameter (first value), or null. */
    public String param(String name) throws IOException {
        if (params == null) {
            params = new HashMap<>();
            parseUrlEncoded(hx.getRequestURI().getRawQuery(), params);
            byte[] body = body();
            String type = header("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
            }
        }
        return params.get(name);
    }

    /** The raw request body. */
    public byte[] body() throws IOException {
        if (body == null) body = readAll(hx.getRequestBody());
        return body;
    }

    public void json(Object o) throws IOException {
        send(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    public void send(int status, String contentType, byte[] body) throws IOException {
        answered = true;
        hx.getResponseHeaders().set("Content-Type", contentType);
        hx.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = hx.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    public void notFound() throws IOException {
        send(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    public boolean answered() {
        return answered;
    }

    /** A query or form parameter as a number, or {@code otherwise} when missing or not a number. */
    public int intParam(String name, int otherwise) throws IOException {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The chat user of the Authorization token; null, with a 401 answer sent, when the token is not live. */
    public String chatUser(StubData data) throws IOException {
        String me = data.chatUser(header("Authorization"));
        if (me == null) json(fail(401, "token无效"));
        return me;
    }

    /** The items of the JSON array in a parameter, each read by item; null, with a 400 answer sent, when it is not one. */
    public <T> List<T> listParam(String name, Function<JsonElement, T> item) throws IOException {
        List<T> list = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(orEmpty(param(name))).getAsJsonArray()) list.add(item.apply(e));
        } catch (RuntimeException e) {
            json(fail(400, "参数错误"));
            return null;
        }
        return list;
    }

    /** The chat servers' answers. */
    public static Map<String, Object> ok(String message, Object payload) {
        return obj("code", 200, "success", true, "message", message, "data", payload);
    }

    public static Map<String, Object> fail(int code, String message) {
        return obj("code", code, "success", false, "message", message);
    }

    public static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** A JSON object in key/value order: obj("code", 0, "msg", "ok"). */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = urlDecode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : urlDecode(pair.substring(eq + 1));
            if (!into.containsKey(k)) into.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher m = PART_NAME.matcher(part.substring(0, split));
            if (!m.find()) continue;
            String v = part.substring(split + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            if (!into.containsKey(m.group(1))) {
                into.put(m.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
