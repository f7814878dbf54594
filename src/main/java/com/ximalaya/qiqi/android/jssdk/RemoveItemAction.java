/*
 * Removes a stored item for the calling component and returns its former value. The key is checked
 * on the calling thread. Removal then runs on ThreadPool, keyed by the component id from
 * getCompId, and that worker invokes the callback.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.text.TextUtils;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveItemAction extends BaseStorageAction {

    @Override
    public void doAction(IJsSdkContainer container, final JSONObject params, final BaseJsSdkAction.AsyncCallback asyncCallback, String str) {
        super.doAction(container, params, asyncCallback, str);
        final String key = params.optString("key");
        // An absent key reads as an empty string from optString and is rejected before any storage
        // work.
        if (TextUtils.isEmpty(key)) {
            asyncCallback.callback(NativeResponse.fail(-1L, "args is illegal:key is empty"));
            return;
        }
        final String compId = getCompId(str);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                byte[] removed = HybridCacheManager.getInstance().removeItem(compId, key);
                // A null result is reported as a failure; otherwise the removed bytes are decoded
                // as UTF-8 and returned with the key through makeReturnJson.
                if (removed != null) {
                    try {
                        asyncCallback.callback(NativeResponse.success(RemoveItemAction.this.makeReturnJson(key, new String(removed, "UTF-8"))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        asyncCallback.callback(NativeResponse.fail(-1L, "remove item JSONException"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        asyncCallback.callback(NativeResponse.fail(-1L, "remove item encoding error"));
                    }
                } else {
                    asyncCallback.callback(NativeResponse.fail(-1L, "remove item value is null"));
                }
            }
        });
    }
}
