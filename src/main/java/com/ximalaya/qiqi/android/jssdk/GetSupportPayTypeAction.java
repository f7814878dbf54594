/*
 * Answers a JS query for supported payment types: it runs the base ThirdPayAction setup, then
 * delegates to getSupportPayType with the container's activity and the callback.
 */
package com.ximalaya.qiqi.android.jssdk;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import org.json.JSONObject;

public class GetSupportPayTypeAction extends ThirdPayAction {

    @Override
    public void doAction(IJsSdkContainer jsSdkContainer, JSONObject params,
                         BaseJsSdkAction.AsyncCallback callback, String compId) {
        super.doAction(jsSdkContainer, params, callback, compId);
        getSupportPayType(jsSdkContainer.getActivityContext(), callback);
    }

}
