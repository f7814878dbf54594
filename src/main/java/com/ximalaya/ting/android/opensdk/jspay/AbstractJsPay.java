package com.ximalaya.ting.android.opensdk.jspay;

/**
 * The pay object a web page reaches through its JavaScript interface: it pays the request and
 * tells the fragment the outcome.
 */
public abstract class AbstractJsPay {

    public void appPay(String appPayRequest, String paySucLocalPath, IWebFragment fragment) {
        new PayActionHelper(fragment).appPay(appPayRequest, result -> {
            if (fragment == null) {
                return;
            }
            if (result != null && result.resultCode == 0) {
                fragment.onPaySuccess();
            } else {
                fragment.onPayFail(appPayRequest, result == null ? -1 : result.resultCode,
                        result == null ? "" : result.message);
            }
        });
    }

    /** Auto renewal is paid like any other order. */
    public void autoRenew(String appPayRequest, String paySucLocalPath, IWebFragment fragment) {
        appPay(appPayRequest, paySucLocalPath, fragment);
    }
}
