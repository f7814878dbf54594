/*
 * Builds a PayProvider bound to a given Activity for one payment action.
 */
package com.ximalaya.ting.android.routeservice.service.pay;

import android.app.Activity;

import app.pay.PayProvider;

public interface IPayActionFactory<T> {
    PayProvider<T> createPayAction(Activity activity);
}
