/*
 * Passes the context and the number 8 to getPList and fails with a RuntimeException only on a null
 * result. Any non-null value passes, even an empty one.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

class GetPListCheckItem extends BaseCheckItem {
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        if(null == encryptUtil.getPList(context,8)) {
            throw new RuntimeException("getPList 获取错误");
        }
        return true;
    }
}
