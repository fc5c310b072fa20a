package com.dorsator.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signatures and the keys of the local encrypted storage.
 */
public class KeyProvider {

    /** Lower-case hex MD5 of the UTF-8 string. */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The DES key stored values of the given kind are encrypted with. */
    public static String getKey(String id) {
        return sign("GBSDK-storage-" + id);
    }
}
