/*
 * Signs a three-entry map of book, chapter and track ids with getReadSignature. It throws unless
 * the fixed expected string comes back.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

public class GetReadSignatureCheckItem extends BaseCheckItem {
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("bookId", "100074");
        paramsMap.put("chapterId", "100100");
        paramsMap.put("trackId", "45677");
        // This check gets its EncryptUtil from getInstance(context) instead of using the
        // encryptUtil argument. It also passes paramsMap itself rather than a copy.
        String signature = EncryptUtil.getInstance(context).getReadSignature(context,paramsMap);
        if (!"1ec699e6f1de5bd0d518fce4b19e9de7".equals(signature)) {
            throw new RuntimeException("getReadSignature 错误");
        }
        return true;
    }
}
