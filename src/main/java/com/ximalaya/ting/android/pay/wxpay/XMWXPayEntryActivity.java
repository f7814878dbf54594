/*
 * Receives WeChat payment responses through OpenSDK intent handling and maps each errCode to a
 * PayResult. It delivers that result to the callback that WxPayAction stored in PayService, then
 * removes the callback and closes the activity.
 */
package com.ximalaya.ting.android.pay.wxpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.pay.PayProvider;
import app.pay.PayResult;
import app.pay.PayService;
import locator.ServiceLocator;
import config.WeChatConfig;

public class XMWXPayEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, WeChatConfig.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String str = null;
        if (baseResp instanceof PayResp) {
            PayResp payResp = (PayResp) baseResp;
            str = payResp.extData;
        }

        // The defaults are -1 and a failure message. Only ERR_OK gives 0 and only ERR_UNSUPPORT
        // gives -5. Cancel, comm and sent-failed keep -1 with their own messages, so
        // ERR_USER_CANCEL yields -1 with the cancelled message. Responses that are not payments
        // keep the defaults.
        int type = baseResp.getType();
        int code = -1;
        String message = "微信支付失败";
        if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    code = 0;
                    message = "微信支付成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    message = "微信支付已取消";
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    message = "微信支付时遇到错误";
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    message = "微信支付请求发送失败";
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    code = -5;
                    message = "微信支付未支持";
                    break;
            }
        }

        PayResult payResult = new PayResult();
        payResult.resultCode = code;
        payResult.message = message;
        payResult.orderId = "WxPay";

        // The stored callback is removed after delivery so it is not invoked a second time.
        PayService payService = ServiceLocator.getInstance().getService(PayService.class);
        if (payService != null) {
            PayProvider.PayCallback payCallback = payService.getCallback();
            if (payCallback != null) {
                payCallback.onPayResult(payResult);
                payService.removeCallback(payCallback);
            }
        }
        // The activity finishes whether or not a callback was found.
        finish();
    }
}
