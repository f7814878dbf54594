/*
 * Backs the payment module with a generic pay action, one action per payment channel, and
 * getSupportPayType, which a page can ask for the supported pay types.
 */
package com.ximalaya.qiqi.android.jssdk;

/** JS SDK module "payment". */
public class JsSdkPayProvider extends BaseJsSdkProvider {
    public JsSdkPayProvider() {
        addAction("pay", PaymentAction.class);
        addAction("wxpay", WxPayAction.class);
        addAction("alipay", AliPayAction.class);
        addAction("unionpay", UnionPayAction.class);
        addAction("abcpay", AbcPayAction.class);
        addAction("bocpay", BocPayAction.class);
        addAction("ccbpay", CcbSdkPayAction.class);
        addAction("spdbpay", SpdbPayAction.class);
        addAction("getSupportPayType", GetSupportPayTypeAction.class);
    }
}
