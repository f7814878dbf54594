/*
 * Handles a bank SDK payment call from the JS SDK. It runs the ThirdPayAction base step, takes the
 * checked parameters from checkParams, and calls ccbSdkPay with the activity and callback only
 * when those parameters are non-null.
 */
package com.ximalaya.qiqi.android.jssdk;

import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;

import org.json.JSONObject;

/**
 * 建行支付
 */
public class CcbSdkPayAction extends ThirdPayAction {
    private void ccbSdkPay(FragmentActivity fragmentActivity, JSONObject payParams,
                           BaseJsSdkAction.AsyncCallback callback) {
    }


    @Override
    public void doAction(IJsSdkContainer hybridContainer, JSONObject params,
                         BaseJsSdkAction.AsyncCallback callback, String url) {
        super.doAction(hybridContainer, params, callback, url);
        JSONObject payParams = checkParams(params, callback);
        if (payParams != null) {
            ccbSdkPay(hybridContainer.getActivityContext(), payParams, callback);
        }
    }
}
