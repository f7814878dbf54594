package com.ximalaya.ting.kid.domain.model.payment;

/** A placed order: how it is paid and what the payment channel needs to start paying. */
public class OrderInfo {

    public final PayMode payMode;
    public final String payInfo;

    public OrderInfo(PayMode payMode, String payInfo) {
        this.payMode = payMode;
        this.payInfo = payInfo;
    }
}
