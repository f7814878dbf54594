package com.ximalaya.ting.kid.domain.model.payment;

/** How an order is paid: Alipay, WeChat Pay or the account's points (HICOIN). */
public enum PayMode {
    ALIPAY,
    WECHAT,
    HICOIN
}
