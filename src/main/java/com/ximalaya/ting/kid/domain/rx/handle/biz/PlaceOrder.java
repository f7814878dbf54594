/*
 * Places an order for a product with a chosen pay mode. The two setters fill in the request, and
 * then execute or executeSync runs paymentService.placeOrder with them and yields the OrderInfo.
 */
package com.ximalaya.ting.kid.domain.rx.handle.biz;

import com.ximalaya.ting.kid.domain.model.biz.ProductId;
import com.ximalaya.ting.kid.domain.model.payment.OrderInfo;
import com.ximalaya.ting.kid.domain.model.payment.PayMode;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.PaymentService;

import javax.inject.Inject;

public class PlaceOrder extends PaymentHandle<OrderInfo> {

    /**
     * Both fields stay null until they are set, and doAction passes them on unchanged, so the
     * setters should be called before executing.
     */
    private ProductId productId;
    private PayMode payMode;

    @Inject
    public PlaceOrder(WorkExecutorProvider workExecutorProvider,
                      ResultSchedulerProvider resultSchedulerProvider,
                      PaymentService paymentService) {
        super(workExecutorProvider, resultSchedulerProvider, paymentService);
    }

    public PlaceOrder setProductId(ProductId productId) {
        this.productId = productId;
        return this;
    }

    public PlaceOrder setPayMode(PayMode payMode) {
        this.payMode = payMode;
        return this;
    }

    @Override
    protected OrderInfo doAction() throws Throwable {
        return paymentService.placeOrder(productId, payMode);
    }
}
