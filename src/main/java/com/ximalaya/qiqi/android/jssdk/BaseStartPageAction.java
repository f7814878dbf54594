/*
 * Template for JS actions that open a page. The final doAction validates the call, lets the base
 * action run, hands off to the subclass through toStartPage and then hides the soft keyboard.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.ximalaya.ting.android.hybridview.IHybridContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.component.Component;
import com.ximalaya.ting.android.hybridview.provider.BaseAction;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import org.json.JSONObject;

public abstract class BaseStartPageAction extends BaseAction {

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    /**
     * Declared final so every subclass goes through the same checks. A failed lifecycle check
     * answers 50012 and a missing or empty url parameter answers 50001; neither case reaches
     * toStartPage.
     */
    @Override
    public final void doAction(IHybridContainer hybridContainer, JSONObject params,
                               BaseJsSdkAction.AsyncCallback mCallback, Component component, String url) {
        if (!hybridContainer.checkLifecycle()) {
            mCallback.callback(NativeResponse.fail(50012, "get context error"));
        } else {
            String link = params.optString("url", "");
            if (TextUtils.isEmpty(link)) {
                mCallback.callback(NativeResponse.fail(50001, "url is empty"));
            } else {
                // super.doAction runs before toStartPage, and this method sends no success
                // response of its own.
                super.doAction(hybridContainer, params, mCallback, component, url);
                toStartPage(hybridContainer, params, mCallback, component, url);

                // Hides the keyboard only when a view has focus. Any exception here is printed and
                // swallowed, so it cannot interrupt the page start that already happened.
                try {
                    Activity activity = hybridContainer.getActivityContext();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && activity.getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public abstract void toStartPage(IHybridContainer hybridContainer, JSONObject params, BaseJsSdkAction.AsyncCallback mCallback, Component component, String url);

}
