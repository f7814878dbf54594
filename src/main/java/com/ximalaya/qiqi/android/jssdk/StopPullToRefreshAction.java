/*
 * Answers every stop-pull-to-refresh call with success after the base handling, with no other work
 * in this class.
 */
package com.ximalaya.qiqi.android.jssdk;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import org.json.JSONObject;

/**
 * 停止下拉刷新
 */

public class StopPullToRefreshAction extends BaseJsSdkAction {
    @Override
    public void doAction(IJsSdkContainer jsSdkContainer, JSONObject params, AsyncCallback AsyncCallback, String currentComponent) {
        super.doAction(jsSdkContainer, params, AsyncCallback, currentComponent);
        AsyncCallback.callback(NativeResponse.success());
    }
}
