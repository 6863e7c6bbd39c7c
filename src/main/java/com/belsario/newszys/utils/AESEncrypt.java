package com.belsario.newszys.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the servers expect in encrypted form (the user name in the "userSecret" and
 * "mobileSecret" headers): AES/ECB/PKCS5Padding, then Base64 without line breaks.
 * The key is the system property "belsario.aes.key" (16, 24 or 32 characters) or, when it is not
 * set, DEFAULT_KEY. The local server stand-in reads the same property to decrypt, so both sides
 * always agree.
 */
public class AESEncrypt {

    public static final String KEY_PROPERTY = "belsario.aes.key";
    public static final String DEFAULT_KEY = "BelsarioNewszys1";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static AESEncrypt sInstance;

    private AESEncrypt() {
    }

    public static synchronized AESEncrypt getInstance() {
        if (sInstance == null) {
            sInstance = new AESEncrypt();
        }
        return sInstance;
    }

    /**
     * Returns the Base64 text of the encrypted UTF-8 bytes of plain. The key is read on each call,
     * so a property set later is honoured.
     */
    public String encrypt(String plain) throws Exception {
        // The key must be 16, 24 or 32 UTF-8 bytes, or init throws InvalidKeyException. A
        // non-ASCII character counts as more than one byte.
        byte[] key = System.getProperty(KEY_PROPERTY, DEFAULT_KEY).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the text on one line, as an HTTP header value requires.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
