/*
 * Wraps a native library that signs login request parameters and encrypts text with a public key.
 * One shared instance is reached through the nested Holder.
 */
package com.ximalaya.ting.android.loginservice;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

public class LoginEncryptUtil {

    static {
        // Runs once, when the class is initialized, so the library is loaded before any native
        // method here can be called. If it cannot load, class initialization fails.
        System.loadLibrary("login_encrypt");
    }

    public static LoginEncryptUtil getInstance() {
        return Holder.getInstance();
    }

    /**
     * A null or empty map returns null. Otherwise a TreeMap sorts the entries by key and joins
     * them as key=value&, keeping the trailing &, so {b=2, a=1} reaches the native signer as
     * a=1&b=2&. A null value is appended as the text null.
     */
    public String buildLoginSign(Context context, boolean needRSA, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            // sort
            Map<String, String> sorted = new TreeMap<>(params);
            // build "key=value&"
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : sorted.entrySet()) {
                builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            return getLoginParamsSign(context, needRSA, builder.toString());
        }
        return null;
    }

    public String encryptByPublicKey(String split){
        return encryptByPublicKeyNativeNative(split);
    }

    private native String encryptByPublicKeyNativeNative(String split);

    public static class Holder {

        public static final LoginEncryptUtil INSTANCE = new LoginEncryptUtil();

        public static LoginEncryptUtil getInstance() {
            return INSTANCE;
        }
    }

    private native String getSignatureNativeNative(Context context, Map<String, String> fields);

    private native String getLoginParamsSign(Context context, boolean needRSA, String params);
}
