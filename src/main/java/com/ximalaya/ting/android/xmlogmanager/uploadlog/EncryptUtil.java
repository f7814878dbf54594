package com.ximalaya.ting.android.xmlogmanager.uploadlog;

/**
 * Encrypts the log upload's payload. Stand-in: the log service's own cipher and key are not in
 * the tree, so both forms hand their input back unencrypted.
 */
public final class EncryptUtil {
    private EncryptUtil() {
    }

    public static String encrypt(String content, String key) {
        return content;
    }

    public static byte[] encrypt(byte[] content, String key) {
        return content;
    }
}
