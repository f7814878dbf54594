package com.ximalaya.ting.android.loginservice;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stands in for the native library login_encrypt that LoginEncryptUtil loads (not here, and it
 * can't load on the JVM). Without the library's public key the mobile goes out as given; the
 * request signature is the SHA-256 of the sorted parameter string (the local passport doesn't
 * check signatures).
 */
@Implements(LoginEncryptUtil.class)
public class ShadowLoginEncryptUtil {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String encryptByPublicKeyNativeNative(String split) {
        return split;
    }

    @Implementation
    protected String getLoginParamsSign(Context context, boolean needRSA, String params) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(params.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
