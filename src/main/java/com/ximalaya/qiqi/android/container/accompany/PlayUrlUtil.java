/*
 * Builds an audio download URL from a SecurityChainBean and the current user. buildDownloadUrl
 * decrypts the Base64 file id with EncryptUtil and decrypts the ep field into four dash-separated
 * values. It collects those values with the duration, api version and optional uid, then appends
 * the output of buildQueryString to a domain/download/apiVersion/fileId path. Both methods are
 * static and keep no state.
 */
package com.ximalaya.qiqi.android.container.accompany;

import android.text.TextUtils;
import android.util.Base64;

import com.talreto.common.android.lib.util.UtilLog;
import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.qiqi.android.model.info.SecurityChainBean;
import com.ximalaya.ting.android.encryptservice.EncryptUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class PlayUrlUtil {

    /**
     * A null bean gives null and an empty file id gives an empty string; any other bean goes on to
     * the URL-building steps.
     */
    public static String buildDownloadUrl(SecurityChainBean audioInfo) {
        if (audioInfo == null) {
            return null;
        }
        UtilLog.INSTANCE.d("PlayUrlUtil", "PlayInfoWrapper:" + audioInfo);
        MainApplication mainApplication = MainApplication.Companion.getInstance();
        String fid = null;
        try {
            if (!TextUtils.isEmpty(audioInfo.getFileId())) {
                fid = new String(EncryptUtil.getInstance(mainApplication).decryptByKey2(mainApplication, Base64.decode(audioInfo.getFileId(), Base64.DEFAULT)), StandardCharsets.UTF_8).trim();
                UtilLog.INSTANCE.d("PlayUrlUtil", "realFileId:" + fid);
            } else {
                return "";
            }
        } catch (Exception e) {
            UtilLog.INSTANCE.e("PlayUrlUtil", e);
        }
        // The decrypted ep must split into at least four parts on '-', or indexing throws
        // ArrayIndexOutOfBoundsException. The positions map as 0 buy_key, 1 sign, 2 token, 3
        // timestamp, which is not the order they are put below.
        String[] params = EncryptUtil.getInstance(mainApplication).decryptRc4ByPublicKeyN(mainApplication, audioInfo.getEp()).trim().split("-");
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("sign", params[1]);
        queryParams.put("buy_key", params[0]);
        queryParams.put("token", params[2]);
        queryParams.put("timestamp", params[3]);
        queryParams.put("duration", String.valueOf(audioInfo.getDuration()));
        queryParams.put("api_version", audioInfo.getApiVersion());
        long uid = MainApplication.Companion.getInstance().getUid();
        // A uid of 0 leaves the uid parameter out entirely.
        if (uid != 0) {
            queryParams.put("uid", String.valueOf(uid));
        }
        StringBuilder builder = new StringBuilder();
        builder.append(audioInfo.getDomain()).append("/download/").append(audioInfo.getApiVersion()).append("/")
                .append(fid).append("?")
                .append(buildQueryString(queryParams));
        return builder.toString();
    }

    /**
     * Joins the entries as key=value pairs separated by '&', sorted by key through a TreeMap, so
     * {b=2, a=1} becomes a=1&b=2; each value is written in its toString form.
     */
    public static String buildQueryString(Map<String, Object> params) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append(
                    "&");
        }
        // Drops the trailing '&' left by the loop; an empty map skips this step and returns an
        // empty string.
        if (!params.isEmpty()) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

}
