/*
 * Encrypts a fixed Chinese text with encryptByPublicKeyNative and only checks that output comes
 * back. A null or empty result raises a RuntimeException; otherwise the method returns true.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

class EncryptByPublicKeyNativeCheckItem extends BaseCheckItem {
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        String camera = encryptUtil.encryptByPublicKeyNative("我们爱神的箭卡比兽的奥术大师,萨达开始的阿斯达,---阿斯达!!!!");
        if(TextUtils.isEmpty(camera)){
            throw new RuntimeException("EncryptByPublicKeyNativeCheckItem    加密失败");
        }
        return true;
    }
}
