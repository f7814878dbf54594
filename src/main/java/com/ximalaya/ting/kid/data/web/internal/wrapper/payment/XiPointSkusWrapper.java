/*
 * Here data is a bare JSON array of packs rather than an object, and convert turns each pack into
 * a XiPointSku.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.payment;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.domain.model.payment.XiPointSku;

import java.util.ArrayList;
import java.util.List;

/** The point packs that can be bought. */
public class XiPointSkusWrapper extends BaseWrapper<List<XiPointSkusWrapper.Sku>> {

    public static class Sku {
        public long itemId;
        public String name;
        public long price;
    }

    public List<XiPointSku> convert() {
        List<XiPointSku> skus = new ArrayList<>();
        // A missing array gives an empty list, never null, so the result can be iterated directly.
        if (data != null) {
            for (Sku sku : data) {
                skus.add(new XiPointSku(sku.itemId, sku.name, sku.price));
            }
        }
        return skus;
    }
}
