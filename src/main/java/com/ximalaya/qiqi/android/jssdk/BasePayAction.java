/*
 * Starts an in-app payment for a hybrid page through PayActionHelper and relays the result both to
 * the page's JS callback and to the attached IWebFragment.
 */
package com.ximalaya.qiqi.android.jssdk;

import android.text.TextUtils;

import com.ximalaya.qiqi.android.tool.TextCheckUtil;
import com.ximalaya.ting.android.hybridview.IJsSdkContainer;
import com.ximalaya.ting.android.hybridview.NativeResponse;
import com.ximalaya.ting.android.hybridview.provider.BaseJsSdkAction;
import com.ximalaya.ting.android.opensdk.jspay.IWebFragment;
import com.ximalaya.ting.android.opensdk.jspay.PayActionHelper;

import org.json.JSONException;

public class BasePayAction{


    /**
     * An empty goodsInfo returns at once with no callback. The attached fragment must be an
     * IWebFragment, or the cast throws ClassCastException.
     */
    public void appPay(String goodsInfo, IJsSdkContainer hybridContainer,
                       BaseJsSdkAction.AsyncCallback callback) throws JSONException {
        if (TextUtils.isEmpty(goodsInfo)) {
            return;
        }
        IWebFragment fragment = (IWebFragment) hybridContainer.getAttachFragment();
        PayActionHelper payActionHelper = new PayActionHelper(fragment);
        payActionHelper.appPay(goodsInfo, arkPayResult -> {
            if (arkPayResult != null) {
                int code = arkPayResult.resultCode;
                // Result code 0 is success: the page gets code 0 with the SDK message or a default
                // text. Any other code reaches the page as -1, while onPayFail still gets the
                // original code. A null result is handled the same way with code -1.
                if (code == 0) {
                    callback.callback(new NativeResponse(code, TextCheckUtil.isEmpty(arkPayResult.message) ? "支付成功" : arkPayResult.message));
                    fragment.onPaySuccess();
                } else {
                    callback.callback(new NativeResponse(-1, TextCheckUtil.isEmpty(arkPayResult.message) ? "支付失败" : arkPayResult.message));
                    fragment.onPayFail("", arkPayResult.resultCode, "支付失败");
                }
            } else {
                callback.callback(new NativeResponse(-1, "支付异常"));
                fragment.onPayFail("", -1, "支付异常");
            }
        });
    }

}
