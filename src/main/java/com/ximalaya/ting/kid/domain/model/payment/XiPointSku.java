package com.ximalaya.ting.kid.domain.model.payment;

/** A pack of points that can be bought. */
public class XiPointSku {

    public final long itemId;
    public final String name;
    public final long price;

    public XiPointSku(long itemId, String name, long price) {
        this.itemId = itemId;
        this.name = name;
        this.price = price;
    }
}
