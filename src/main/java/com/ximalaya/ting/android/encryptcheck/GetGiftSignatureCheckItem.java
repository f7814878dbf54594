/*
 * Signs a fixed five-entry map with getGiftSignature and requires an exact match with a hard-coded
 * string. Any mismatch, including a null result, throws.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

class GetGiftSignatureCheckItem extends BaseCheckItem {
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        Map<String,String> params = new HashMap<>();
        params.put("Env1","envV1");
        params.put("Eav2","envV2");
        params.put("env3","envV3");
        params.put("eev4","eevV4");
        params.put("eav5","eavV5");
        // A copy of the map is passed, so whatever the call does to its argument leaves params
        // unchanged.
        String sign = encryptUtil.getGiftSignature(context,new HashMap<>(params));
        if(!"b3485880f91d1af9afa24a0832856a02".equals(sign)){
            throw new RuntimeException("gift 签名so错误");
        }
        return true;
    }
}
