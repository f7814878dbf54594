/*
 * Sends a share result back to the bridge activity under a callback id. buildResult wraps only the
 * code and message in a NativeResponse and drops the JSON data. onResult forwards a
 * NativeResponse, and only when the id is non-empty; any other result type is ignored.
 */
package com.ximalaya.qiqi.android.share;

import android.app.Activity;
import android.text.TextUtils;

import com.albera.xmdisney.module.XMCocosBridgeActivity;
import com.albera.xmdisney.module.model.NativeResponse;

import org.json.JSONObject;

public class CocosShareCallback extends ShareRequestTask {

    public final String callbackId;

    public CocosShareCallback(Activity activity, String callbackId) {
        super(activity);
        this.callbackId = callbackId;
    }

    @Override
    public void onResult(Object result) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        if (result instanceof NativeResponse) {
            XMCocosBridgeActivity.finishShareCallback(callbackId, (NativeResponse) result);
        }
    }

    @Override
    public Object buildResult(int code, String msg, JSONObject data) {
        return new NativeResponse(code, msg, null);
    }
}
