/*
 * Chooses an encryption worker from a type name. Each supported type wraps a per-string transform
 * (MD5 hex, SHA-1 hex or public-key encryption through EncryptUtil) in a new EncryptWorker.
 * Workers take a map of inputs and report a result map through a callback.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.text.TextUtils;

import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.ting.android.encryptservice.EncryptUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.util.DigestUtils;

import java.util.Map;

public class EncryptDataManager {



    /**
     * A single transform from one input string to one output string.
     */
    public interface IEncryptString {
        public String encryptString(String input);
    }

    /**
     * Results and errors come back through the callback rather than a return value.
     */
    public interface IEncryptWorker {
        public void encryptData(Map<String, String> input, IDataCallBack<Map<String, String>> callBack);
    }


    /**
     * A new worker is created on each call. Matching ignores case, so "MD5" works, and a null type
     * matches nothing.
     */
    public static IEncryptWorker getEncryptWorkerByType(String type) {

        // md5 加密
        if ("md5".equalsIgnoreCase(type)) {
            return new EncryptWorker(new IEncryptString() {
                @Override
                public String encryptString(String input) {
                    // Null or empty input maps to an empty string and is not hashed.
                    return !TextUtils.isEmpty(input) ? DigestUtils.md5Hex(input) : "";
                }
            });
        }

        // sha1 加密
        if ("sha1".equalsIgnoreCase(type)) {
            return new EncryptWorker(new IEncryptString() {
                @Override
                public String encryptString(String input) {
                    return !TextUtils.isEmpty(input) ? DigestUtils.sha1Hex(input) : "";
                }
            });
        }

        // rsa 加密
        if ("rsa".equalsIgnoreCase(type)) {
            return new EncryptWorker(new IEncryptString() {
                @Override
                public String encryptString(String input) {
                    // The encryptor is fetched from the application context each time it is used.
                    return !TextUtils.isEmpty(input) ? EncryptUtil.getInstance(MainApplication.Companion.getContext()).encryptByPublicKey(input) : "";
                }
            });
        }


        // Unknown types give null, which the caller turns into an error.
        return null;
    }


}
