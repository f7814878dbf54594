/*
 * Checks getJsSdkSignature by what it leaves in the map it receives rather than by a return value.
 * The expected string must be stored under the sig key of paramMaps after the call.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

class GetJsSdkSignatureCheckItem extends BaseCheckItem {
    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        Map<String,String> params = new HashMap<>();
        params.put("Env1","envV1");
        params.put("Eav2","envV2");
        params.put("env3","envV3");
        params.put("eev4","eevV4");
        params.put("eav5","eavV5");
        HashMap<String,String> paramMaps =  new HashMap<>(params);
        encryptUtil.getJsSdkSignature(context,paramMaps);
        if(!"d662e99043be5786996e68620eae6c36b6f8fe7f".equals(paramMaps.get("sig"))){
            // params is the untouched original, so the appended size is 5 here, whatever the call
            // added to paramMaps.
            throw new RuntimeException("getJsSdkSignatureNative 错误"+params.size());
        }
        return true;
    }
}
