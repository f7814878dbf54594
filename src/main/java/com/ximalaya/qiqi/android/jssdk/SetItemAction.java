/*
 * Stores a string value under a key for the calling component and echoes the pair back. Key and
 * value must be non-empty. The value is encoded as UTF-8 on the calling thread, and the write runs
 * on ThreadPool, whose worker also invokes the callback.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.text.TextUtils;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SetItemAction extends BaseStorageAction {
    @Override
    public void doAction(IJsSdkContainer container, final JSONObject params, final BaseJsSdkAction.AsyncCallback asyncCallback, String str) {
        super.doAction(container, params, asyncCallback, str);
        final String key = params.optString("key");
        final String value = params.optString("value");
        if (TextUtils.isEmpty(key)) {
            asyncCallback.callback(NativeResponse.fail(-1L, "args is illegal:key is empty"));
        } else if (TextUtils.isEmpty(value)) {
            asyncCallback.callback(NativeResponse.fail(-1L, "args is illegal:value is empty"));
        } else {
            final String compId = getCompId(str);
            byte[] bytes = null;
            try {
                bytes = value.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // An encoding failure leaves bytes null and ends the call with a failure before any
            // storage work.
            if (bytes == null) {
                asyncCallback.callback(NativeResponse.fail(-1L, "value encoding fail"));
                return;
            }
            final byte[] valueBytes = bytes;
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // saveItem's result picks the reply: 0 is success with makeReturnJson(key,
                    // value), -2 and -3 give the value-size and domain-size messages, and any
                    // other code gives a generic storage failure.
                    int saveItem = HybridCacheManager.getInstance().saveItem(compId, key, valueBytes);
                    if (saveItem == 0) {
                        try {
                            asyncCallback.callback(NativeResponse.success(SetItemAction.this.makeReturnJson(key, value)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            asyncCallback.callback(NativeResponse.fail(-1L, "value JSONException"));
                        }
                    } else if (saveItem == -2) {
                        asyncCallback.callback(NativeResponse.fail(-1L, "value max size is 1M"));
                    } else if (saveItem == -3) {
                        asyncCallback.callback(NativeResponse.fail(-1L, "domain max size is 50M"));
                    } else {
                        asyncCallback.callback(NativeResponse.fail(-1L, "storage save fail"));
                    }
                }
            });
        }
    }
}
