package com.ximalaya.ting.android.encryptservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's encryption service: request signatures, the device id and encryption of local data.
 * The signing keys and the keys of the content servers live in a native library that is not part
 * of this tree, so here: a signature is the MD5 of the sorted non-empty "key=value" pairs joined
 * by '&amp;'; data is encrypted with one AES key made on this install (kept in SharedPreferences),
 * so what the app encrypts it can decrypt again, while data encrypted for the native keys (paid
 * track ids, encrypted media headers) does not decrypt; keys held by the native library are not
 * available ("").
 */
public class EncryptUtil {
    private static final String PREFS = "encrypt_service";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_AES = "aes_key";

    private static volatile EncryptUtil sInstance;
    private Context context;
    private String deviceId;
    private SecretKeySpec aesKey;

    private EncryptUtil(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static EncryptUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (EncryptUtil.class) {
                if (sInstance == null) {
                    sInstance = new EncryptUtil(context);
                }
            }
        }
        if (sInstance.context == null && context != null) {
            sInstance.context = context.getApplicationContext();
        }
        return sInstance;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    private SharedPreferences prefs(Context context) {
        Context c = context != null ? context.getApplicationContext() : this.context;
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A random id made on first use and kept for this install. */
    public synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            SharedPreferences sp = prefs(context);
            deviceId = sp.getString(KEY_DEVICE_ID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            }
        }
        return deviceId;
    }

    public String getDeviceToken(Context context) {
        return getDeviceId(context);
    }

    /** The app key is held by the native library, which is not here. */
    public String getAppKey(Context context) {
        return "";
    }

    /** Keys by name (log keys, cache keys) are held by the native library, which is not here. */
    public String getKey(Context context, String name) {
        return "";
    }

    /** The casting permission key is held by the native library, which is not here. */
    public String getPermissionKey(Context context) {
        return "";
    }

    public String getSignature(Context context, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        return md5(joinSorted(params));
    }

    public String getCommonSignature(Context context, Map<String, String> params) {
        return getSignature(context, params);
    }

    public String getPlaySignature(Context context, Map<String, String> params) {
        return getSignature(context, params);
    }

    public String getPaySignature(Context context, Map<String, String> params) {
        return getSignature(context, params);
    }

    public String getGiftSignature(Context context, Map<String, String> params) {
        return getSignature(context, params);
    }

    public String getPluginSignature(Context context, Map<String, String> params) {
        return getSignature(context, params);
    }

    public String getReadSignature(Context context, Map<String, String> params) {
        return getSignature(context, params);
    }

    public String getRecordSignature(Context context, Map<String, String> params) {
        return getSignature(context, params);
    }

    /** Signs an image request: the signature is put into params under "signature". */
    public void addImageSignature(Context context, Map<String, String> params) {
        if (params != null) {
            params.put("signature", getSignature(context, params));
        }
    }

    /** The TracerPid line of /proc/self/status: non-zero while another process traces this one. */
    public int getTracerPid() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    return Integer.parseInt(line.substring("TracerPid:".length()).trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** Base64 of the text encrypted with this install's key; null when it fails. */
    public String encryptByPublicKey(String text) {
        try {
            return Base64.encodeToString(cipher(null, Cipher.ENCRYPT_MODE, text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String encryptByKey(Context context, String text) {
        return encryptByPublicKey(text);
    }

    /** Reverses encryptByPublicKey; null when the text was not encrypted with this install's key. */
    public String decryptByPrivateKey(String text) {
        try {
            return new String(cipher(null, Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decryptRc4ByPublicKey(Context context, String text) {
        return decryptByPrivateKey(text);
    }

    public String decryptRc4ByPublicKeyN(Context context, String text) {
        return decryptByPrivateKey(text);
    }

    /** Empty, never null, when the data was not encrypted with this install's key. */
    public byte[] decryptByKey(Context context, byte[] encryptedData) {
        try {
            return cipher(context, Cipher.DECRYPT_MODE, encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public byte[] decryptByKey2(Context context, byte[] encryptedData) {
        return decryptByKey(context, encryptedData);
    }

    public byte[] decrypt(Context context, byte[] encryptedData) {
        return decryptByKey(context, encryptedData);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String joinSorted(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(value);
        }
        return sb.toString();
    }

    private byte[] cipher(Context context, int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, aesKey(context));
        return cipher.doFinal(data);
    }

    private synchronized SecretKeySpec aesKey(Context context) {
        if (aesKey == null) {
            SharedPreferences sp = prefs(context);
            String stored = sp.getString(KEY_AES, null);
            byte[] raw;
            if (stored == null) {
                raw = new byte[16];
                new SecureRandom().nextBytes(raw);
                sp.edit().putString(KEY_AES, Base64.encodeToString(raw, Base64.NO_WRAP)).apply();
            } else {
                raw = Base64.decode(stored, Base64.NO_WRAP);
            }
            aesKey = new SecretKeySpec(raw, "AES");
        }
        return aesKey;
    }
}
