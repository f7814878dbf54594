/*
 * Hashes two fixed inputs, one with Chinese text and one full of punctuation. Each result is
 * compared with a fixed 32-character hex string, the length of an MD5 hex digest.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

public class MD5CheckItem extends BaseCheckItem{

    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        String rsaSign = encryptUtil.md5("按时打卡啦12434");
        if(!"eff2a97628f1c3585222ab515fa04420".equals(rsaSign)){
            throw new RuntimeException("md5 错误");
        }

        rsaSign = encryptUtil.md5("123!@#$%^%&%&*@$%$(&^");
        if(!"f6afb2cb628c29d8c49edf3f5e119357".equals(rsaSign)){
            throw new RuntimeException("md5 2 错误");
        }
        return true;
    }
}
