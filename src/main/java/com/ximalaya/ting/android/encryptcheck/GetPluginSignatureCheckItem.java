/*
 * Signs a copy of the fixed five-entry map with getPluginSignature and accepts only the exact
 * hard-coded result. GetRecordSignatureCheckItem expects the same value.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

class GetPluginSignatureCheckItem extends BaseCheckItem {
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        Map<String,String> params = new HashMap<>();
        params.put("Env1","envV1");
        params.put("Eav2","envV2");
        params.put("env3","envV3");
        params.put("eev4","eevV4");
        params.put("eav5","eavV5");
        String sign = encryptUtil.getPluginSignature(context,new HashMap<>(params));
        // Null or any other string throws a RuntimeException; the method never returns false.
        if(!"2dda0bd294b22f46ced15fc49aee6fff".equals(sign)){
            throw new RuntimeException("Plugin 签名so错误");
        }
        return true;
    }
}
