/*
 * Encrypts one fixed Chinese text with encryptByPublicKeyNative2 and counts any non-empty result
 * as success. A null or empty result throws instead of returning false, so the method can only
 * return true.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

class EncryptByPublicKeyNative2CheckItem extends BaseCheckItem {
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        String camera = encryptUtil.encryptByPublicKeyNative2("我们爱神的箭卡比兽的奥术大师,萨达开始的阿斯达,---阿斯达!!!!");
        if(TextUtils.isEmpty(camera)){
            throw new RuntimeException("EncryptByPublicKeyNative2CheckItem    加密失败");
        }
        return true;
    }
}
