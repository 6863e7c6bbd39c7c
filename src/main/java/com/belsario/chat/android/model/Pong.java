package com.belsario.chat.android.model;

import java.nio.charset.StandardCharsets;

/**
 * The client's answer to a {@link Ping} (frame type 0); its body is the ASCII text "PONG".
 */
public class Pong implements BinaryBody {

    /**
     * Frame type sent with the body; 0 marks a pong, as 3 marks a SentBody.
     */
    public static final byte TYPE = 0;

    private static final Pong INSTANCE = new Pong();

    private Pong() {
    }

    public static Pong getInstance() {
        return INSTANCE;
    }

    @Override
    public byte[] getByteArray() {
        // Builds a new array on each call, so a caller can change it without affecting later
        // pongs.
        return "PONG".getBytes(StandardCharsets.US_ASCII);
    }

    @Override
    public byte getType() {
        return TYPE;
    }
}
