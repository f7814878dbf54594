/*
 * Looks up six named entries through getPrivacyStr, one key at a time, and requires each to equal
 * its fixed expected string. It throws on the first mismatch. The lookups run in order and reuse
 * one variable for each result.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

class GetPrivacyStrCheckItem extends BaseCheckItem {
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {

        // All six checks throw the same message, so only the stack trace line shows which key did
        // not match.
        String camera = encryptUtil.getPrivacyStr(context,"dnscache_key");
        if(!camera.equals("<DNSCACHE_KEY>")){
            throw new RuntimeException("checkPrivacyStrNativeIsRight 错误");
        }
        camera = encryptUtil.getPrivacyStr(context,"apm_key");
        if(!camera.equals("<APM_KEY>")){
            throw new RuntimeException("checkPrivacyStrNativeIsRight 错误");
        }
        camera = encryptUtil.getPrivacyStr(context,"xlog_pub_key");
        // Unlike the other entries, this expected value is a long hex string; it still needs an
        // exact, case-sensitive match.
        if(!camera.equals("572d1e2710ae5fbca54c76a382fdd44050b3a675cb2bf39feebe85ef63d947aff0fa4943f1112e8b6af34bebebbaefa1a0aae055d9259b89a1858f7cc9af9df1")){
            throw new RuntimeException("checkPrivacyStrNativeIsRight 错误");
        }
        camera = encryptUtil.getPrivacyStr(context,"xlog_comm_key");
        if(!camera.equals("<XLOG_COMM_KEY>")){
            throw new RuntimeException("checkPrivacyStrNativeIsRight 错误");
        }
        camera = encryptUtil.getPrivacyStr(context,"xmtrace_key");
        if(!camera.equals("<XMTRACE_KEY>")){
            throw new RuntimeException("checkPrivacyStrNativeIsRight 错误");
        }
        camera = encryptUtil.getPrivacyStr(context,"mmkv_key");
        if(!camera.equals("<MMKV_KEY>")){
            throw new RuntimeException("checkPrivacyStrNativeIsRight 错误");
        }
        return true;
    }
}
