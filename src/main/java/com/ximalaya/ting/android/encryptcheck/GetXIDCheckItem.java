/*
 * Generates an ID through getXID for the context. It throws a RuntimeException when the ID is null
 * or empty, and otherwise returns true.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

class GetXIDCheckItem extends BaseCheckItem {
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        String  uuid = encryptUtil.getXID(context);
        if(TextUtils.isEmpty(uuid)){
            throw new RuntimeException("新版生成uuid错误");
        }
        return true;
    }
}
