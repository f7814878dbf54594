/*
 * Feeds a fixed ##-separated string to encryptByRc6Native and only checks that some output comes
 * back. A null or empty result raises a RuntimeException; otherwise the method returns true.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

class EncryptByRc6NativeCheckItem extends BaseCheckItem {
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        String camera = encryptUtil.encryptByRc6Native("f44427ed-ebca-35ce-a1eb-96af6c433ec5##f41ccc5473641a6c####F0:C8:50:5D:78:77##4YY4C17412002149##1544524365006");
        if(TextUtils.isEmpty(camera)){
            throw new RuntimeException("encryptByRc6Native错误");
        }
        return true;
    }
}
