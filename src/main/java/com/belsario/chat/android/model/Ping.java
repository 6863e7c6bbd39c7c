package com.belsario.chat.android.model;

/**
 * The server's heartbeat (frame type 1). It has no content, so one shared instance stands for every ping.
 */
public class Ping {

    /**
     * One shared instance, since a ping carries no data that could differ between two pings.
     */
    private static final Ping INSTANCE = new Ping();

    /**
     * Private, so getInstance() is the only way to obtain a Ping.
     */
    private Ping() {
    }

    public static Ping getInstance() {
        return INSTANCE;
    }
}
