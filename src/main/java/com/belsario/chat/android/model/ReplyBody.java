/*
 * Holds a server reply as plain fields set one by one, plus a string map of extra data. getData
 * returns the live map, so changes made through it show up in get.
 */
package com.belsario.chat.android.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's answer to a {@link SentBody} (frame type 4): the request's key, a code ("200" = done) and
 * a message, plus any data.
 */
public class ReplyBody implements Serializable {

    /**
     * A reply counts as done only when its code equals this string exactly.
     */
    public static final String CODE_OK = "200";

    private String key;
    private String code;
    private String message;
    private long timestamp;
    /**
     * Final and created with the object, so get never meets a null map; putAll adds to it and
     * replaces values of keys already present.
     */
    private final HashMap<String, String> data = new HashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void putAll(Map<String, String> values) {
        data.putAll(values);
    }

    public String get(String name) {
        return data.get(name);
    }

    public Map<String, String> getData() {
        return data;
    }
}
