/*
 * Hashes a string with MD5 and returns 32 lowercase hex digits; null input returns null.
 */
package com.ximalaya.qiqi.android.tool;

import com.ximalaya.ting.android.xmutil.Logger;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 描述:  Md5 util<br/>
 */

public class Md5Util {

    public static String md5(String str){
        String value = str;
        if (str != null){
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(str.getBytes());
                value = new BigInteger(1,md.digest()).toString(16);
                StringBuilder sb = new StringBuilder();
                // BigInteger drops leading zeros, so a digest whose first byte is 0x0a yields 31
                // hex digits and gets one "0" prepended.
                if (value.length() < 32) {
                    int count = 32 - value.length();
                    for (int i=0; i<count; i++){
                            sb.append("0");
                    }
                }
                sb.append(value);
                value = sb.toString();
            }catch (Exception e){
                Logger.d("MD5","md5加密出错"+e.getMessage());
            }
        }
        return value;
    }
}
