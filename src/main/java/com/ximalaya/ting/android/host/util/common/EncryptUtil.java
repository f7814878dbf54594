/*
 * Java front end to a native library named "encrypt". It signs request parameters, encrypts and
 * decrypts payloads, and returns device information strings. Instances come from two separate
 * paths: initial(Context) followed by getInstance() gives an instance that holds a context, while
 * getInstance(Context) loads the library and returns a holder instance built with no context. All
 * typed signature getters funnel into getSignatureNew, which writes its result back into the
 * caller's map under "signature". The try-based wrappers turn exceptions from the native calls
 * into null or an empty array.
 */
package com.ximalaya.ting.android.host.util.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.baselibrary.model.sign.SignatureParams;
import com.ximalaya.ting.android.baselibrary.util.NativeLibraryLoader;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EncryptUtil {
    public static boolean XI_OPEN = true;
    /**
     * Signature type codes passed to getSignatureNew. Each code selects which native signer runs,
     * and several codes share one signer.
     */
    public static final int PLAY = 0;
    public static final int PAY = 1;
    public static final int GIFT = 2;
    public static final int RECORD = 3;
    public static final int COMMON = 4;
    public static final int PLUGIN = 5;

    /**
     * Set once by initial(Context) and read by getInstance(). Until initial runs it stays null, so
     * getInstance() throws IllegalStateException.
     */
    private static EncryptUtil sInstance;
    /**
     * Read by getAccountSignature. It is set by the Context constructor or by init, and stays null
     * on the holder instance until init gets a non-null context.
     */
    private Context context;

    static {
        // Runs when the class is first initialized, so the native methods are linked before any
        // instance exists. A missing library throws UnsatisfiedLinkError here.
        System.loadLibrary("encrypt");
    }

    public static EncryptUtil getInstance() {
        EncryptUtil instance = sInstance;
        if (instance == null) {
            throw new IllegalStateException("init() must be called.");
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Later calls keep that
     * first instance and ignore their own context.
     */
    public static synchronized void initial(Context context) {
        if (sInstance == null) {
            sInstance = new EncryptUtil(context);
        }
    }

    /**
     * Rejects a null context up front, so the instance built by initial always has a non-null
     * context field.
     */
    private EncryptUtil(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        this.context = context;
    }
    /**
     * Used only by SingletonHolder, and it leaves context null.
     */
    private EncryptUtil(){

    }
    /**
     * A null context is ignored and nothing changes. Otherwise the context is replaced and the
     * library is loaded again through NativeLibraryLoader.
     */
    public void init(Context context){
        if (context == null) {
            return;
        }
        this.context = context;
        loadLb(context);
    }
    /**
     * The JVM creates INSTANCE once, thread-safely, on first access to this holder. It is a
     * different object from sInstance.
     */
    private static class SingletonHolder {
        private static final EncryptUtil INSTANCE = new EncryptUtil();
    }
    private static boolean hasLoadLib = false;
    /**
     * The flag is set before loading, so the loader is tried once per process even if that attempt
     * fails. Later calls go straight to the holder instance, and synchronization keeps two threads
     * from loading at the same time.
     */
    public static synchronized EncryptUtil getInstance(Context context) {
        if(!hasLoadLib){
            hasLoadLib = true;
            loadLb(context);

        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * If the native encryption throws, prints the stack trace and returns null.
     */
    public String encryptByKey(Context context, String text) {
        try {
            return encryptByPublicKey(context, text);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * On failure returns an empty array rather than null, so callers can test the length without a
     * null check.
     */
    public byte[] decryptByKey(Context context, byte[] encryptedData) {
        try {
            return decryptByPublicKey(context, encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Uses the stored context and no auth data, so only the given params are signed, with the PLAY
     * signer. The map must be mutable because the signature is written into it.
     */
    public String getAccountSignature(Map<String, String> params) {
        return getSignatureNew(context, null, params, PLAY, false);
    }

    /**
     * Each typed getter fixes the signature type and whether auth fields from data are merged.
     * Record signatures never merge them, play, pay and gift signatures always do, and plugin and
     * common signatures let the caller decide.
     */
    public String getPlaySignature(Context context, SignatureParams data, Map<String, String> params) {
        return getSignatureNew(context, data, params, PLAY, true);
    }

    public String getPaySignature(Context context, SignatureParams data, Map<String, String> params) {
        return getSignatureNew(context, data, params, PAY, true);
    }

    public String getGiftSignature(Context context, SignatureParams data, Map<String, String> params) {
        return getSignatureNew(context, data, params, GIFT, true);
    }

    public String getPluginSignature(Context context, SignatureParams data, Map<String, String> params, boolean isNeedAuth) {
        return getSignatureNew(context, data, params, PLUGIN, isNeedAuth);
    }

    public String getRecordSignature(Context context, SignatureParams data, Map<String, String> params) {
        return getSignatureNew(context, data, params, RECORD, false);
    }

    public String getCommonSignature(Context context, SignatureParams data, Map<String, String> params, boolean isNeedAuth) {
        return getSignatureNew(context, data, params, COMMON, isNeedAuth);
    }

    /**
     * Works like decryptByKey but calls the second native decryptor. When that throws, the preset
     * empty array is returned.
     */
    public byte[] decryptByKey2(Context context, byte[] encryptedData) {
        byte[] result = new byte[0];
        try {
            result = decryptByPublicKey2(context, encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the native RC4 decryption throws.
     */
    public String decryptRc4ByPublicKeyN(Context context, String text) {
        String result = null;
        try {
            result = decryptRc4ByPublicKey(context, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public byte[] decryptByKey2Weike(Context context, byte[] encryptedData) {
        byte[] result = new byte[0];
        try {
            result = decryptByPublicKey2Weike(context, encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public native byte[] decryptByPublicKey2Weike(Context context, byte[] encryptedData) throws Exception;

    public native String decryptByPublicKey3(Context context, String text) throws Exception;
    public String decryptRc4ByPublicKeyWeikeL(Context context, String text) {
        String result = null;
        try {
            result = decryptRc4ByPublicKeyWeike(context, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public native String decryptRc4ByPublicKeyWeike(Context context, String text) throws Exception;

    public String getInfoNative(Context context) {
        return getPInfoNative(context);
    }

    public String getXID(Context context) {
        return getXIDNative(context);
    }

    public String getDInfo(Context context) {
        return getDInfoNative(context);
    }

    /**
     * Loads through NativeLibraryLoader rather than System.loadLibrary. It is called by init and
     * by the first getInstance(Context).
     */
    private static void loadLb(Context context) {
        NativeLibraryLoader.loadLibrary(context, "encrypt");
    }

    private String getSignatureNew(Context context, SignatureParams p, Map<String, String> params, int signatureType, boolean needAuthParams) {
        // Working on a copy keeps uid, token and the device fields out of the caller's map. Only
        // the final signature is written back into it.
        Map<String, String> paramsTmp = new HashMap<>(params);
        if (needAuthParams && null != p) {
            if (!TextUtils.isEmpty(p.uid)) {
                paramsTmp.put("uid", p.uid);
                // A token is added only together with a non-empty uid.
                if (!TextUtils.isEmpty(p.token)) {
                    paramsTmp.put("token", p.token);
                }
            }

            // These are put even when null or empty. The loop below then drops them, because pairs
            // with an empty key or value are skipped.
            paramsTmp.put("device", p.device);
            paramsTmp.put("deviceId", p.deviceId);
            paramsTmp.put("version", p.version);
            paramsTmp.put("channel", p.channel);
            paramsTmp.put("impl", p.impl);

        }
        // index counts the pairs that are kept, and the natives receive it as the length. For
        // example {a=1, b=""} gives parKey ["a", null] and length 1. Pairs arrive in HashMap
        // iteration order, not sorted.
        int size = paramsTmp.size();
        String[] parKey = new String[size];
        String[] parValue = new String[size];
        int index = 0;
        for (Map.Entry<String, String> entry : paramsTmp.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            parKey[index] = key;
            parValue[index] = value;
            index++;
        }
        String sig = null;
        // GIFT is signed natively like PLAY, PLUGIN with the gift signer, COMMON like RECORD
        switch (signatureType) {
            case PLAY:
                sig = getPlaySignatureNative(context, parKey, parValue, index);
                break;
            case PAY:
                sig = getPaySignatureNative(context, parKey, parValue, index);
                break;
            case GIFT:
                sig = getPlaySignatureNative(context, parKey, parValue, index);
                break;
            case PLUGIN:
                sig = getGiftSignatureNative(context, parKey, parValue, index);
                break;
            case RECORD:
            case COMMON:
                sig = getRecordSignatureNative(context, parKey, parValue, index);
                break;
        }
        // Writes into the caller's map, so an unmodifiable map throws
        // UnsupportedOperationException here. The stored value is the same string that is
        // returned.
        params.put("signature", sig);
        return sig;
    }
    public native String getSNative(Context context, String params);
    /**
     * Joins key=value pairs with "&" in sorted key order and signs that string natively. For {b=2,
     * a=1} the input is "a=1&b=2", and a null value appears as "null". An empty map returns ""
     * without calling native code.
     */
    public String getSignature(Context context, Map<String, String> params) {
        if (params.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        String[] keys = new String[params.size()];
        params.keySet().toArray(keys);
        // Arrays.asList is backed by keys, so the sort below reorders that array in place.
        List<String> keyList = Arrays.asList(keys);

        // 按照Key排序
        Collections.sort(keyList);

        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            sb.append(key).append("=").append(params.get(key));
            if (i != keyList.size() - 1) {
                sb.append("&");
            }
        }

        String paramsStr = sb.toString();

        Log.i("MainActivityLog", "paramsStr:" + paramsStr);
        return getSNative(context, paramsStr);
    }

    private native byte[] decryptByPublicKey(Context context, byte[] encryptedData) throws Exception;

    private native byte[] decryptByPublicKey2(Context context, byte[] encryptedData) throws Exception;

    private native String encryptByPublicKey(Context context, String text) throws Exception;

    private native String encryptByPublicKey2(Context context, String text) throws Exception;

    private native String decryptRc4ByPublicKey(Context context, String text) throws Exception;

    private native String getJsSdkSignatureNative(Context context, Map<String, String> params);

    public native String encryptByPublicKeyNative(String text);

    public native String decryptByPrivateKeyNative(String text);

    public native String decryptByPublicKeyNative(String text);

    private native String getPlaySignatureNative(Context context, String[] parKey, String[] parValue, int length);

    private native String getPaySignatureNative(Context context, String[] parKey, String[] parValue, int length);

    private native String getGiftSignatureNative(Context context, String[] parKey, String[] parValue, int length);

    private native String getRecordSignatureNative(Context context, String[] parKey, String[] parValue, int length);

    public native String getPInfoNative(Context context);

    public native String getDInfoNative(Context context);

    public native String getXIDNative(Context context);

    /**
     * Null params returns without signing. Otherwise the whole map is passed to the native signer,
     * including any "sig" already present, and the result is stored under "sig".
     */
    public void getJsSdkSignature(Context context, Map<String, String> params) {
        if (params == null) {
            return;
        }
        params.put("sig", getJsSdkSignatureNative(context, params));
    }
}
