/*
 * Supplies the pay-action factory for Alipay requests: each call to createPayAction builds a new
 * AliPayAction bound to the given activity.
 */
package com.ximalaya.ting.android.pay.alipay;

import android.app.Activity;

import com.ximalaya.ting.android.routeservice.service.pay.IPayActionFactory;

import app.pay.PayProvider;
import alipay.AliPayAction;

public class ReflectAliPayActionFactory implements IPayActionFactory<AliPayRequest> {
    @Override
    public PayProvider<AliPayRequest> createPayAction(Activity activity) {
        return new AliPayAction(activity);
    }
}
