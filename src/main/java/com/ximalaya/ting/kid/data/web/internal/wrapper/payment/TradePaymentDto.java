package com.ximalaya.ting.kid.data.web.internal.wrapper.payment;

/** How a points order is paid, as it is sent: the payer and the channel (1 Alipay, 2 WeChat Pay). */
public class TradePaymentDto {

    public final long payerId;
    public final int channelTypeId;

    public TradePaymentDto(long payerId, int channelTypeId) {
        this.payerId = payerId;
        this.channelTypeId = channelTypeId;
    }
}
