/*
 * Tags the request with type wxpay, then hands the tagged parameters to the PaymentAction base
 * doAction.
 */
package com.ximalaya.qiqi.android.jssdk;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 */
public class WxPayAction extends PaymentAction {

    @Override
    public void doAction(IJsSdkContainer jsSdkContainer, JSONObject jsonObject, AsyncCallback AsyncCallback,
            String currentCmp) {
        try {
            // A null object is passed on to the base untagged.
            if (jsonObject != null) {
                jsonObject.put("type", "wxpay");
            }
            super.doAction(jsSdkContainer, jsonObject, AsyncCallback, currentCmp);
        } catch (JSONException e) {
            e.printStackTrace();
            AsyncCallback.callback(NativeResponse.fail(-1, "json exception"));
        }

    }

}
