/*
 * Shows the container's loading tip with the text from the page, then answers success whether or
 * not showing the tip threw.
 */
package com.ximalaya.qiqi.android.jssdk;

import com.ximalaya.ting.android.hybridview.IHybridContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.component.Component;
import com.ximalaya.ting.android.hybridview.provider.BaseAction;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import org.json.JSONObject;

/**
 * 显示加载
 */

public class ShowLoadingAction extends BaseAction {
    @Override
    public void doAction(IHybridContainer container, JSONObject params, BaseJsSdkAction.AsyncCallback AsyncCallback, Component component, String url) {
        super.doAction(container, params, AsyncCallback, component, url);
        // optString gives an empty string, not null, when text is absent.
        String text = params.optString("text");
        try {
            // Any exception here, including a missing tip view, is printed and swallowed, so the
            // page still gets its callback.
            container.getTipView().showCompLoading(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncCallback.callback(NativeResponse.success());
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }
}
