/*
 * Encrypts every value of a string map away from the calling thread and reports the result through
 * an IDataCallBack. encryptData first checks for an encrypter on the caller's thread. It then
 * queues the work on ThreadPool, where each non-empty value goes through the injected
 * IEncryptString and is stored under the same key in a new map. Every callback except the
 * missing-encrypter error therefore arrives on a pool thread.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.HashMap;
import java.util.Map;

public class EncryptWorker implements EncryptDataManager.IEncryptWorker {
    private final EncryptDataManager.IEncryptString mStringEncrypt;

    public EncryptWorker(EncryptDataManager.IEncryptString encrypt) {
        mStringEncrypt = encrypt;
    }

    @Override
    public void encryptData(final Map<String, String> data, final IDataCallBack<Map<String, String>> callBack) {
        // This error is reported on the caller's thread, before any work is queued.
        if (mStringEncrypt == null) {
            callBack.onError(-1, "not find encrypt method");
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The empty-map check runs on the pool thread, so this error also arrives
                // asynchronously.
                if (data == null || data.size() == 0) {
                    callBack.onError(-1, "no encrypt data");
                    return;
                }

                Map<String, String> encryptData = new HashMap<>(data.size());
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    String encryptValue = null;
                    if (!TextUtils.isEmpty(value)) {
                        encryptValue = mStringEncrypt.encryptString(value);
                    }

                    // Null and empty inputs, and encrypter results that come back empty, are all
                    // stored as "", so every input key appears in the output; e.g. {"a": ""}
                    // yields {"a": ""}.
                    if (TextUtils.isEmpty(encryptValue)) {
                        encryptValue = "";
                    }

                    encryptData.put(key, encryptValue);
                }

                callBack.onSuccess(encryptData);
            }
        });
    }
}
