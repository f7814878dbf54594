package alipay;

import android.app.Activity;

import com.ximalaya.ting.android.pay.alipay.AliPayRequest;

import app.pay.PayProvider;
import app.pay.PayResult;

/**
 * Alipay pay provider. The Alipay SDK is not in this build, so it is not supported and every
 * payment is reported as not paid (-1).
 */
public class AliPayAction implements PayProvider<AliPayRequest> {
    private final Activity activity;

    public AliPayAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void pay(AliPayRequest data, PayCallback callback) {
        if (callback != null) {
            PayResult result = new PayResult();
            result.resultCode = -1;
            result.message = "Alipay is not available";
            result.orderId = "AliPay";
            callback.onPayResult(result);
        }
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
