package com.ximalaya.ting.kid.data.web.internal.wrapper.payment;

/** One item of a points order as it is sent: the pack and how many. */
public class TradeOrderItemDtos {

    public final long itemId;
    public final int quantity;

    public TradeOrderItemDtos(long itemId, int quantity) {
        this.itemId = itemId;
        this.quantity = quantity;
    }
}
