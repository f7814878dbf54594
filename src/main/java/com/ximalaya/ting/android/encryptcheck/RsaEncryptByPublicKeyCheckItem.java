/*
 * Encrypts two different plaintexts with the same Base64 public key string through
 * rsaEncryptByPublicKey. Only emptiness is checked: any non-empty output passes, and the
 * ciphertext is never compared with a fixed value.
 */
package com.ximalaya.ting.android.encryptcheck;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.encryptservice.EncryptUtil;

public class RsaEncryptByPublicKeyCheckItem extends BaseCheckItem{

    @Override
    boolean checkIsRight(Context context, EncryptUtil encryptUtil) {
        String rsaSign = encryptUtil.rsaEncryptByPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCQUuWT5WD9c5k6JI7tOumQQtiq2TQ1V3N/EAg4Wb00QAthHes/wPZ1Ei+0J5aBDBuV6mf0RWmSbjedDyW/NLP9q3U+SF6N7Fab4UPd2HeyjF8pY8yuDYQyTYtN+KVZd65L7WDDKtrRP3cfPmrbyF68qEMUUZukq+a3M6NwHLFf4wIDAQAB","试下");
        if(TextUtils.isEmpty(rsaSign)){
            throw new RuntimeException("rsaEncryptByPublicKey  出错了");
        }

        // The second input mixes letters, digits and symbols. Its error message carries a 2, so
        // the two failures can be told apart.
        rsaSign = encryptUtil.rsaEncryptByPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCQUuWT5WD9c5k6JI7tOumQQtiq2TQ1V3N/EAg4Wb00QAthHes/wPZ1Ei+0J5aBDBuV6mf0RWmSbjedDyW/NLP9q3U+SF6N7Fab4UPd2HeyjF8pY8yuDYQyTYtN+KVZd65L7WDDKtrRP3cfPmrbyF68qEMUUZukq+a3M6NwHLFf4wIDAQAB","q3eo32o4uouweo1232@#%$#");
        if(TextUtils.isEmpty(rsaSign)) {
            throw new RuntimeException("rsaEncryptByPublicKey 2 出错了");
        }
        return true;
    }
}
