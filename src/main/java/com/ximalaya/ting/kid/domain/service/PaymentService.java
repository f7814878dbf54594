package com.ximalaya.ting.kid.domain.service;

import com.ximalaya.ting.kid.domain.model.biz.ProductId;
import com.ximalaya.ting.kid.domain.model.paid.PaidAlbums;
import com.ximalaya.ting.kid.domain.model.payment.OrderInfo;
import com.ximalaya.ting.kid.domain.model.payment.PayMode;
import com.ximalaya.ting.kid.domain.model.payment.XiPointSku;

import java.util.List;

/**
 * Only placeOrder(ProductId, PayMode) blocks and throws. The deprecated overloads and the other
 * ordering calls answer through a Callback and return a cancellable Call.
 */
public interface PaymentService extends TingService {

    /**
     * 根据传入好的XiPointSku对象和需要的数量来生成订单
     *
     * @param xiPointSku XiPointSKu对象，含与该对象相关联的数据
     * @param number     所需要购买的数量
     * @param payMode    购买方式
     * @param callback    处理处理结果的回调
     */
    @Deprecated
    Call placeOrder(XiPointSku xiPointSku, final int number, PayMode payMode,
            Callback<OrderInfo> callback);

    /**
     * 专辑订购
     *
     * @param albumId 专辑id
     */
    @Deprecated
    Call placeOrder(long albumId, PayMode payMode, Callback<OrderInfo> callback);

    /**
     * 1.创建专辑订单
     * 2.创建叮叮币充值订单
     *
     * @param productId 商品Id
     */
    OrderInfo placeOrder(ProductId productId, PayMode payMode) throws Throwable;

    /**
     * 点读地图产品订购
     *
     * @param unitId 点读地图id
     */
    Call placePepOrder(long unitId, PayMode payMode, Callback<OrderInfo> callback);

    /**
     * @return XiPointSku 列表
     */
    Call getXiPointSkus(Callback<List<XiPointSku>> callback);

    Call queryPaidOrder(int pageNum, int pageSize, Callback<PaidAlbums> callback);
}
