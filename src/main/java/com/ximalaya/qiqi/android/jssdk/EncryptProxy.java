/*
 * Static pass-through to the EncryptUtil singleton, fetched on each call with either the given
 * context or the application context. Most of the signature helpers, namely the common, gift, pay,
 * play and plugin ones, merge extra information from ConfigureCenterControlUtil when asked and
 * sign the map that addIntoMap returns. They then store the result in the caller's map under
 * "signature". The common and plugin helpers skip both the merge and that write when addSecureInfo
 * is false, as do the read and record helpers. The caller's map must therefore be mutable on the
 * storing paths. The decrypt and encrypt helpers forward their arguments, and the two native ones
 * return empty or null input unchanged.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.ting.android.encryptservice.EncryptUtil;
import com.ximalaya.ting.android.opensdk.util.MyAsyncTask;

import java.util.Map;

public class EncryptProxy {

    /**
     * Used by the methods that take no context parameter.
     */
    private static Context getContext() {
        return MainApplication.Companion.getContext();
    }

    public static void addImageSignature(Context context, Map<String, String> params) {
        EncryptUtil.getInstance(context).addImageSignature(context, params);
    }

    /**
     * 读取 TracerPid，被调试或要求强制上传时上报
     */
    public static void checkAndUploadTracerPid(final boolean isUploadAnyway) {
        // Runs on a MyAsyncTask background thread. A zero pid sends nothing unless forced, and a
        // pid of 1234 sends an exception with message "TracerPid1234".
        MyAsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                int tracePid = EncryptUtil.getInstance(getContext()).getTracerPid();
                if (isUploadAnyway || tracePid != 0) {
                    CrashReport.postCatchedException(new Exception("TracerPid" + tracePid));
                }
            }
        });

    }

    public static byte[] decryptByKey(Context context, byte[] aesKey) {
        return EncryptUtil.getInstance(context).decryptByKey(context, aesKey);
    }

    public static byte[] decryptByKey2(Context context, byte[] aesKey) {
        return EncryptUtil.getInstance(context).decryptByKey2(context, aesKey);
    }

    public static String decryptByPrivateKeyNative(Context context, String value) throws Throwable {
        // Null or empty input is returned as it is, without calling the decryptor.
        if (!TextUtils.isEmpty(value)) {
            return EncryptUtil.getInstance(context).decryptByPrivateKey(value);
        }
        return value;
    }

    public static String decryptRc4ByPublicKeyN(Context context, String value) {
        return EncryptUtil.getInstance(context).decryptRc4ByPublicKey(context, value);
    }

    public static String encryptByKey(Context context, String src) {
        return EncryptUtil.getInstance(context).encryptByKey(context, src);
    }

    public static String encryptByPublicKeyNative(Context context, String value) throws Throwable {
        // Null or empty input is returned as it is, without calling the encryptor.
        if (!TextUtils.isEmpty(value)) {
            return EncryptUtil.getInstance(context).encryptByPublicKey(value);
        }
        return value;
    }

    public static String getCommonSignature(Map<String, String> map, boolean addSecureInfo) {
        if (addSecureInfo) {
            Map<String, String> newMap = ConfigureCenterControlUtil.createCommonSignatureInfo(getContext()).addIntoMap(map);
            String result = EncryptUtil.getInstance(getContext()).getCommonSignature(getContext(), newMap);
            // The signature is written back into the caller's map, not into newMap alone.
            map.put("signature", result);
            return result;
        } else {
            // Without secure info, the caller's map is signed as-is and no "signature" entry is
            // stored here.
            return EncryptUtil.getInstance(getContext()).getCommonSignature(getContext(), map);
        }
    }

    public static String getGiftSignature(Map<String, String> map) {
        // Gift, pay and play signatures always take the merged path and always store the result in
        // the caller's map.
        Map<String, String> newMap = ConfigureCenterControlUtil.createCommonSignatureInfo(getContext()).addIntoMap(map);
        String result = EncryptUtil.getInstance(getContext()).getGiftSignature(getContext(), newMap);
        map.put("signature", result);
        return result;
    }

    public static String getPaySignature(Map<String, String> map) {
        Map<String, String> newMap = ConfigureCenterControlUtil.createCommonSignatureInfo(getContext()).addIntoMap(map);
        String result = EncryptUtil.getInstance(getContext()).getPaySignature(getContext(), newMap);
        map.put("signature", result);
        return result;
    }

    public static String getPlaySignature(Map<String, String> map) {
        Map<String, String> newMap = ConfigureCenterControlUtil.createCommonSignatureInfo(getContext()).addIntoMap(map);
        String result = EncryptUtil.getInstance(getContext()).getPlaySignature(getContext(), newMap);
        map.put("signature", result);
        return result;
    }

    public static String getPluginSignature(Map<String, String> map, boolean addSecureInfo) {
        if (addSecureInfo) {
            Map<String, String> newMap = ConfigureCenterControlUtil.createCommonSignatureInfo(getContext()).addIntoMap(map);
            String result = EncryptUtil.getInstance(getContext()).getPluginSignature(getContext(), newMap);
            map.put("signature", result);
            return result;
        } else {
            // Without secure info, the caller's map is signed as-is and no "signature" entry is
            // stored here.
            return EncryptUtil.getInstance(getContext()).getPluginSignature(getContext(), map);
        }
    }

    public static String getReadSignature(Map<String, String> map) {
        // Read and record signatures use the map without merging and leave it without a stored
        // "signature" entry.
        return EncryptUtil.getInstance(getContext()).getReadSignature(getContext(), map);
    }

    public static String getRecordSignature(Map<String, String> map) {
        return EncryptUtil.getInstance(getContext()).getRecordSignature(getContext(), map);
    }
}
