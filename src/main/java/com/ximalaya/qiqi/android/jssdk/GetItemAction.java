/*
 * Handles a JS request to read one stored item. The "key" parameter is validated and the storage
 * domain is resolved from compId through getCompId. The bytes are then read from
 * HybridCacheManager on a ThreadPool thread and returned to the page as a UTF-8 string in a
 * {"key", "value"} object.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.text.TextUtils;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetItemAction extends BaseStorageAction {

    @Override
    public void doAction(IJsSdkContainer iJsSdkContainer, JSONObject params, BaseJsSdkAction.AsyncCallback callback, String compId) {
        super.doAction(iJsSdkContainer, params, callback, compId);

        String key = params.optString("key");
        // optString yields "" for an absent key, so a missing key and an empty key both fail here.
        if (TextUtils.isEmpty(key)) {
            callback.callback(NativeResponse.fail(-1L, "args is illegal:key is empty"));
            return;
        }

        final String realDomain = getCompId(compId);
        ThreadPool.execute(() -> {
            byte[] value = HybridCacheManager.getInstance().getItem(realDomain, key);
            try {
                JSONObject result = new JSONObject();
                result.put("key", key);
                // getItem returns null both when nothing is stored and when the read fails, so
                // both cases reach the page as an empty value rather than an error.
                if (value != null) {
                    result.put("value", new String(value, "UTF-8"));
                } else {
                    result.put("value", "");
                }
                callback.callback(NativeResponse.success(result));
            } catch (JSONException e) {
                e.printStackTrace();
                callback.callback(NativeResponse.fail(-1L, "get item JSONException"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                callback.callback(NativeResponse.fail(-1L, "get item encoding error"));
            }

        });
    }
}
