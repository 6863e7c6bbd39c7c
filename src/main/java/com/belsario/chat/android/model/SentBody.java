package com.belsario.chat.android.model;

import com.belsario.chat.android.model.proto.SentBodyProto;

import java.util.HashMap;
import java.util.Map;

/**
 * A request from the client to the server (frame type 3), named by its key, e.g. {@link #BIND} with the
 * account and token. The server answers with a {@link ReplyBody} of the same key.
 */
public class SentBody implements BinaryBody {

    public static final byte TYPE = 3;

    /** Binds the connection to an account: data "account" (user name) and "token" (chat token). */
    public static final String BIND = "client_bind";

    private String key;
    private long timestamp;
    private final Map<String, String> data = new HashMap<>();

    /**
     * The timestamp is taken when the body is built, not when it is written to the socket.
     */
    public SentBody(String key) {
        this.key = key;
        this.timestamp = System.currentTimeMillis();
    }

    public String getKey() {
        return key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Drops null names and values, so the map never holds a null when the protobuf message is
     * built.
     */
    public void put(String name, String value) {
        if (name != null && value != null) {
            data.put(name, value);
        }
    }

    public String get(String name) {
        return data.get(name);
    }

    @Override
    public byte[] getByteArray() {
        // The key must not be null here, because generated protobuf setters reject null. Each call
        // builds a new array.
        return SentBodyProto.Model.newBuilder()
                .setKey(key)
                .setTimestamp(timestamp)
                .putAllData(data)
                .build()
                .toByteArray();
    }

    @Override
    public byte getType() {
        return TYPE;
    }
}
