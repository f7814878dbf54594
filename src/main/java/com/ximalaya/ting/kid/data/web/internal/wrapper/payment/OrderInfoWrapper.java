package com.ximalaya.ting.kid.data.web.internal.wrapper.payment;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.domain.model.payment.OrderInfo;
import com.ximalaya.ting.kid.domain.model.payment.PayMode;

/** The answer to placing an order: the channel it is paid through and what that channel needs. */
public class OrderInfoWrapper extends BaseWrapper<OrderInfoWrapper.Data> {

    public static class Data {
        /** 1 is Alipay, 8 is points, anything else WeChat Pay (as placeOrder sends them). */
        public int channelTypeId;
        public String payInfo;
    }

    public OrderInfo convert() {
        PayMode payMode = data.channelTypeId == 1 ? PayMode.ALIPAY
                : data.channelTypeId == 8 ? PayMode.HICOIN : PayMode.WECHAT;
        return new OrderInfo(payMode, data.payInfo);
    }
}
