/*
 * Calls getInfoNative for the context and only requires a non-empty result. A null or empty result
 * throws a RuntimeException; otherwise the method returns true.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

class GetInfoNativeCheckItem extends BaseCheckItem {
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        String uid =  encryptUtil.getInfoNative(context);
        if(TextUtils.isEmpty(uid)) {
            throw new RuntimeException("get installPackageListStr is empty");
        }
        return true;
    }
}
