/*
 * Marks a JS payment request as type alipay and then passes it to PaymentAction.doAction. A null
 * params object is forwarded unchanged. A JSONException thrown while tagging or inside the parent
 * call reaches the page as failure code -1.
 */
package com.ximalaya.qiqi.android.jssdk;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付
 */
public class AliPayAction extends PaymentAction {
    @Override
    public void doAction(IJsSdkContainer hybridContainer, JSONObject params,
                         BaseJsSdkAction.AsyncCallback callback, String url) {
        try {
            if (params != null) {
                params.put("type", "alipay");
            }
            super.doAction(hybridContainer, params, callback, url);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.callback(NativeResponse.fail(-1L, "json exception"));
        }

    }
}
