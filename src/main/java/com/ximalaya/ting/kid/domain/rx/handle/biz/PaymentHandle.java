/*
 * Base for handles that act through a PaymentService, which it stores for subclasses. Handle runs
 * their doAction on the work executor and delivers the result on the result scheduler. Unlike the
 * other bases, its constructor takes the service last.
 */
package com.ximalaya.ting.kid.domain.rx.handle.biz;

import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.rx.handle.Handle;
import com.ximalaya.ting.kid.domain.service.PaymentService;

public abstract class PaymentHandle<R> extends Handle<R> {

    protected PaymentService paymentService;

    public PaymentHandle(WorkExecutorProvider workExecutorProvider,
                         ResultSchedulerProvider resultSchedulerProvider,
                         PaymentService paymentService) {
        super(workExecutorProvider, resultSchedulerProvider);
        this.paymentService = paymentService;
    }

}
