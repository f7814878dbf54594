package com.ximalaya.ting.android.pay.alipay;

/**
 * An Alipay order, the data type of the Alipay pay provider. Nothing in the tree reads its fields.
 */
public class AliPayRequest {
}
