/*
 * Builds the shared five-entry test map and passes a copy to getPaySignature. It throws unless the
 * result matches the fixed expected string.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

class GetPlaySignatureCheckItem extends BaseCheckItem {
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        Map<String,String> params = new HashMap<>();
        params.put("Env1","envV1");
        params.put("Eav2","envV2");
        params.put("env3","envV3");
        params.put("eev4","eevV4");
        params.put("eav5","eavV5");
        String sign = encryptUtil.getPaySignature(context,new HashMap<>(params));
        // Comparing from the literal's side means a null signature fails the check rather than
        // throwing NullPointerException.
        if(!"388cd658b2d036266c3880cc1465e881".equals(sign)){
            throw new RuntimeException("Pay 签名so错误");
        }
        return true;
    }
}
