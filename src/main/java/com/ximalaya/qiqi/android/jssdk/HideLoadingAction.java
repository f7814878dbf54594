/*
 * Hides the container's component loading view on request and always reports success to the page.
 * Any exception thrown while reaching or hiding the tip view is printed and swallowed, so the
 * callback fires even when the loading view could not be hidden.
 */
package com.ximalaya.qiqi.android.jssdk;

import com.ximalaya.ting.android.hybridview.IHybridContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.component.Component;
import com.ximalaya.ting.android.hybridview.provider.BaseAction;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import org.json.JSONObject;

public class HideLoadingAction extends BaseAction {

    @Override
    public void doAction(IHybridContainer container, JSONObject jsonObject, BaseJsSdkAction.AsyncCallback callback, Component component, String s) {
        super.doAction(container, jsonObject, callback, component, s);

        try {
            container.getTipView().hideCompLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.callback(NativeResponse.success());
    }

    /**
     * Returns false, like the other BaseAction subclasses here.
     */
    @Override
    public boolean needStatRunloop() {
        return false;
    }

}
