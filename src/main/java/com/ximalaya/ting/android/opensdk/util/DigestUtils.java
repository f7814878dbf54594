/*
 * Both public methods go through one helper that hashes the input's UTF-8 bytes with the
 * platform's MessageDigest. Each digest byte is written as two lowercase hex digits; a null input
 * fails with a NullPointerException.
 */
package com.ximalaya.ting.android.opensdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hex digests of UTF-8 text, as the page encryption actions ask for them. */
public final class DigestUtils {
    private DigestUtils() {
    }

    public static String md5Hex(String input) {
        return hex("MD5", input);
    }

    public static String sha1Hex(String input) {
        return hex("SHA-1", input);
    }

    private static String hex(String algorithm, String input) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so MD5 always gives 32 characters and SHA-1 gives 40.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5 and SHA-1, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
