/*
 * A payment action that runs the base handling, then takes the nested params object from
 * checkParams and hands it, with the container, to unionPay. When checkParams returns null,
 * nothing more happens here.
 */
package com.ximalaya.qiqi.android.jssdk;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;

import org.json.JSONObject;

/**
 * 银联支付
 */

public class UnionPayAction extends ThirdPayAction {

    public UnionPayAction() {
    }

    @Override
    public void doAction(
            IJsSdkContainer jsSdkContiner,
            JSONObject jsonObject,
            AsyncCallback AsyncCallback,
            String currentCmp) {
        super.doAction(jsSdkContiner, jsonObject, AsyncCallback, currentCmp);
        jsonObject = checkParams(jsonObject, AsyncCallback);
        if (jsonObject != null) {
            unionPay(jsSdkContiner, jsonObject, AsyncCallback);
        }

    }

    private void unionPay(IJsSdkContainer container, JSONObject params, AsyncCallback AsyncCallback) {
    }

}
