/*
 * Asks EncryptUtil for the getDInfo string for this context. It throws a RuntimeException when
 * that string is null or empty, and otherwise returns true.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

class GetDInfoCheckItem extends BaseCheckItem {
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        String  dInfo = encryptUtil.getDInfo(context);
        if(TextUtils.isEmpty(dInfo)){
            throw new RuntimeException("新版生成uuidInfo(设备指纹)错误");
        }
        return true;
    }
}
