/*
 * Starts a WeChat OpenSDK payment from a WxPayRequest and registers the caller's callback with
 * PayService. The final result arrives later in the entry activity, which reaches the callback
 * through that registration. Failures that can be seen at once are reported straight away: -3 when
 * the app is missing or the SDK refuses the request, and -1 for a null request.
 */
package com.ximalaya.ting.android.pay.wxpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.pay.PayProvider;
import app.pay.PayResult;
import app.pay.PayService;
import locator.ServiceLocator;
import config.WeChatConfig;

public class WxPayAction implements PayProvider<WxPayRequest> {

    /**
     * Created once for each action with the configured app id and signature checking turned off.
     */
    public IWXAPI api;

    public WxPayAction(Context context){
        api = WXAPIFactory.createWXAPI(context, WeChatConfig.APP_ID,false);
    }

    @Override
    public void pay(WxPayRequest request, PayProvider.PayCallback callback) {
        // Checked before the request, so even a null request gets -3 here when the app is not
        // installed.
        if(!api.isWXAppInstalled()){
            PayResult result = new PayResult();
            result.resultCode = -3;
            result.message = "";
            result.orderId = "WxPay";
            callback.onPayResult(result);
            return;
        }

        if(request != null){
            // A request the SDK refuses to send is reported as -3 straight to the callback.
            if (!sendPayRequest(request)) {
                if (callback != null) {
                    PayResult result = new PayResult();
                    result.resultCode = -3;
                    result.message = "";
                    result.orderId = "WxPay";
                    callback.onPayResult(result);
                }
                return;
            }
            // The callback is registered only after a successful send, so that the entry activity
            // can deliver the result to it later.
            PayService payService = ServiceLocator.getInstance().getService(PayService.class);
            if (payService != null) {
                payService.addCallback(callback);
            }
        }else{
            if(callback != null){
                PayResult result = new PayResult();
                result.resultCode = -1;
                result.message = "微信支付IPayRequest必须是WxPayRequest";
                callback.onPayResult(result);
            }
        }
    }

    /**
     * 发送微信支付
     */
    public final boolean sendPayRequest(WxPayRequest request){
        PayReq payReq = new PayReq();
        payReq.appId = request.getAppid();
        payReq.partnerId = request.getPartnerid();
        payReq.prepayId = request.getPrepayid();
        payReq.nonceStr = request.getNoncestr();
        payReq.timeStamp = request.getTimestamp();
        payReq.packageValue = request.getPackageValue();
        payReq.sign = request.getSign();
        return api.sendReq(payReq);
    }

    /**
     * 支付是否受支持
     */
    @Override
    public boolean isSupported() {
        // Requires an API instance, an installed app, and a supported API level at or above the
        // fixed threshold.
        return api != null && api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345;
    }
}
