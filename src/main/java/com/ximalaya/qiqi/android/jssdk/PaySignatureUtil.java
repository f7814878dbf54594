/*
 * Produces a payment signature for a parameter map through EncryptProxy, returning null when the
 * context is null; getSignature additionally requires a logged-in account.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.content.Context;

import java.util.Map;

import account2.AccountManager;

public class PaySignatureUtil {

    public static String getSignature(Context context, Map<String, String> map) {
        if (context != null && AccountManager.getInstance().isLoggedIn()) {
            return EncryptProxy.getPaySignature(map);
        }
        return null;
    }

    public static String getSignatureNormal(Context context, Map<String, String> map) {
        if (context == null) {
            return null;
        }
        return EncryptProxy.getPaySignature(map);
    }
}
