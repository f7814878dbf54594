package com.ximalaya.ting.android.opensdk.jspay;

import android.app.Activity;

import com.google.gson.Gson;
import com.ximalaya.ting.android.pay.alipay.AliPayRequest;
import com.ximalaya.ting.android.pay.wxpay.WxPayRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.PayProvider;
import app.pay.PayResult;
import app.pay.PayService;
import locator.ServiceLocator;

/**
 * Pays a page's order (goods info JSON with "payType": 1 Alipay, 2 WeChat) through the pay
 * service's provider for that channel; a channel with no provider answers unpaid (-1).
 */
public class PayActionHelper {
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WXPAY = 2;

    private final IWebFragment fragment;

    public PayActionHelper(IWebFragment fragment) {
        this.fragment = fragment;
    }

    public void appPay(String goodsInfo, PayProvider.PayCallback callback) {
        String channel;
        int payType;
        try {
            payType = new JSONObject(goodsInfo).optInt("payType");
            channel = payType == PAY_TYPE_ALIPAY ? "Alipay" : payType == PAY_TYPE_WXPAY ? "WxPay" : null;
        } catch (JSONException e) {
            callback.onPayResult(unpaid("goods info is not json"));
            return;
        }
        if (channel == null) {
            callback.onPayResult(unpaid("payType not supported"));
            return;
        }
        PayService payService = ServiceLocator.getInstance().getService(PayService.class);
        Activity activity = fragment == null ? null : fragment.getActivityContext();
        PayProvider provider = payService == null || activity == null ? null : payService.createProvider(activity, channel);
        if (provider == null || !provider.isSupported()) {
            callback.onPayResult(unpaid(channel + " not available"));
            return;
        }
        // Each provider takes its own request type: WeChat's is the order's fields in the goods info.
        provider.pay(payType == PAY_TYPE_WXPAY ? new Gson().fromJson(goodsInfo, WxPayRequest.class) : new AliPayRequest(), callback);
    }

    private static PayResult unpaid(String message) {
        PayResult result = new PayResult();
        result.resultCode = -1;
        result.message = message;
        return result;
    }
}
