/*
 * Logs the ABI name reported by EncryptUtil and always returns true; the check fails only if
 * getAbiName itself throws.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;
import android.util.Log;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

class GetAbiNameCheckItem extends BaseCheckItem {
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        Log.i("EncryptServiceCheckItem", "GetAbiNameCheckItem = "+encryptUtil.getAbiName());
        return true;
    }
}
