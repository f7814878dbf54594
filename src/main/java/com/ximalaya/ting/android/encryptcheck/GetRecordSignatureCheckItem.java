/*
 * Passes a copy of the shared five-entry test map to getRecordSignature and requires the exact
 * hard-coded result. GetPluginSignatureCheckItem expects the same string for the same input.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

class GetRecordSignatureCheckItem extends BaseCheckItem {
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {

        Map<String,String> params = new HashMap<>();
        params.put("Env1","envV1");
        params.put("Eav2","envV2");
        params.put("env3","envV3");
        params.put("eev4","eevV4");
        params.put("eav5","eavV5");
        HashMap<String,String> paramMaps =  new HashMap<>(params);
        String sign = encryptUtil.getRecordSignature(context,paramMaps);
        // A null signature fails the comparison and throws.
        if(!"2dda0bd294b22f46ced15fc49aee6fff".equals(sign)){
            throw new RuntimeException("RECORD 签名so错误");
        }
        return true;
    }
}
