/*
 * Runs a JS bridge encryption request. It reads a type name and a flat data object, copies each
 * field into a string map and asks EncryptDataManager for a worker matching the type. The worker's
 * result map is sent back to the page as a JSON object. Bad params, empty data, an unknown type, a
 * worker error and a null result are each reported as failures.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.hybridview.IHybridContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.component.Component;
import com.ximalaya.ting.android.hybridview.provider.BaseAction;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptAction extends BaseAction {
    @Override
    public void doAction(IHybridContainer iHybridContainer, JSONObject data, BaseJsSdkAction.AsyncCallback callback, Component component, String jsApi) {
        super.doAction(iHybridContainer, data, callback, component, jsApi);
        // optString gives "" for a missing type, so isEmpty catches absence as well.
        String type = data.optString("type");
        JSONObject inputData = data.optJSONObject("data");
        if (TextUtils.isEmpty(type) || inputData == null) {
            callback.callback(NativeResponse.fail(-1L, "params error"));
            return;
        }
        Iterator<String> iterator = inputData.keys();
        // Empty data is rejected before the type lookup, so an unknown type with empty data still
        // gets "no encrypt data".
        if (iterator == null || !iterator.hasNext()) {
            callback.callback(NativeResponse.fail(-1L, "no encrypt data"));
            return;
        }

        Map<String, String> toMap = new HashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // optString turns numbers and booleans into text and nested objects into their JSON
            // text; HashMap does not keep the JSON key order.
            String value = inputData.optString(key);
            toMap.put(key, value);
        }
        EncryptDataManager.IEncryptWorker encryptWorker = EncryptDataManager.getEncryptWorkerByType(type);
        if (encryptWorker == null) {
            // Only md5, sha1 and rsa, in any letter case, yield a worker.
            callback.callback(NativeResponse.fail(-1L, "only support type: md5, sha1,rsa"));
            return;
        }
        encryptWorker.encryptData(toMap, new IDataCallBack<Map<String, String>>() {
            @Override
            public void onError(int i, String s) {
                // Worker errors pass their code and message straight to the page.
                callback.callback(NativeResponse.fail(i, s));
            }

            @Override
            public void onSuccess(@Nullable Map<String, String> map) {
                if (map != null) {
                    JSONObject jsonObject = new JSONObject();
                    Set<Map.Entry<String, String>> entrySet = map.entrySet();
                    for (Map.Entry<String, String> entry : entrySet) {
                        try {
                            jsonObject.put(entry.getKey(), entry.getValue());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    callback.callback(NativeResponse.success(jsonObject));
                } else {
                    // A null result map is reported as a failure with no details.
                    callback.callback(NativeResponse.fail());
                }
            }
        });
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }
}
