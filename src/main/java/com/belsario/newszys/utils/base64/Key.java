package com.belsario.newszys.utils.base64;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of a password before it is sent, used when the school configuration asks for it
 * (preference "userPassword").
 */
public class Key {

    /**
     * Static helper only; no instances are made.
     */
    private Key() {
    }

    /**
     * Base64 (no line breaks) of the UTF-8 bytes of value; null stays null.
     */
    public static String eCode(String value) {
        // A null value passes through, so callers must handle a null result.
        if (value == null) {
            return null;
        }
        // NO_WRAP keeps the result on one line, e.g. "abc" becomes "YWJj".
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
