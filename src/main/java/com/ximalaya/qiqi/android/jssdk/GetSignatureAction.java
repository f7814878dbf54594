/*
 * Bridges a JS request for a payment signature to ThirdPayAction.getSignature, passing the
 * container's activity, the raw params and the callback after the base setup in super.doAction.
 */
package com.ximalaya.qiqi.android.jssdk;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import org.json.JSONObject;

public class GetSignatureAction extends ThirdPayAction {

    @Override
    public void doAction(IJsSdkContainer jsSdkContainer, JSONObject params,
                         BaseJsSdkAction.AsyncCallback callback, String compId) {
        super.doAction(jsSdkContainer, params, callback, compId);
        getSignature(jsSdkContainer.getActivityContext(), params, callback);
    }
}
