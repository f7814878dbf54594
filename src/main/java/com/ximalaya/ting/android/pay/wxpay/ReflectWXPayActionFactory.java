/*
 * Hands out a new WxPayAction for each activity passed in, typed for WxPayRequest payloads.
 */
package com.ximalaya.ting.android.pay.wxpay;

import android.app.Activity;

import com.ximalaya.ting.android.routeservice.service.pay.IPayActionFactory;

import app.pay.PayProvider;

public class ReflectWXPayActionFactory implements IPayActionFactory<WxPayRequest> {
    @Override
    public PayProvider<WxPayRequest> createPayAction(Activity activity) {
        return new WxPayAction(activity);
    }
}
