/*
 * A payment action that first runs the base handling, then takes the nested params object through
 * checkParams. It passes that object, together with the container's activity, to spdbPay.
 */
package com.ximalaya.qiqi.android.jssdk;

import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;

import org.json.JSONObject;

/**
 * 浦发银行支付
 ***/

public class SpdbPayAction extends ThirdPayAction {

    public SpdbPayAction() {
    }


    @Override
    public void doAction(
            IJsSdkContainer jsSdkContiner,
            JSONObject jsonObject,
            AsyncCallback AsyncCallback,
            String currentCmp) {
        super.doAction(jsSdkContiner, jsonObject, AsyncCallback, currentCmp);
        // When checkParams returns null for a missing params key, it has already answered the page
        // with failure -1, so nothing more is sent here.
        jsonObject = checkParams(jsonObject, AsyncCallback);
        if (jsonObject != null) {
            spdbPay(jsSdkContiner.getActivityContext(), jsonObject, AsyncCallback);
        }
    }

    private void spdbPay(final FragmentActivity activity, final JSONObject params, final AsyncCallback callback) {

    }
}
