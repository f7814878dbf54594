/*
 * Calls getTracerPid and discards the value. The check always returns true and fails only if the
 * call throws.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

public class  GetTracerPidCheckItem extends BaseCheckItem{
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        encryptUtil.getTracerPid();
        return true;
    }
}
