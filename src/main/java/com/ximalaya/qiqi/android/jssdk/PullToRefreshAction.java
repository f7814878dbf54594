/*
 * Answers the page's pull-to-refresh call with an immediate empty success once the base class has
 * handled the request; no refresh work is done here.
 */
package com.ximalaya.qiqi.android.jssdk;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import org.json.JSONObject;

public class PullToRefreshAction extends BaseJsSdkAction{
    @Override
    public void doAction(IJsSdkContainer container, JSONObject request, AsyncCallback asyncCallback, String str) {
        super.doAction(container,request,asyncCallback,str);
        asyncCallback.callback(NativeResponse.success());
    }
}
