/*
 * Checks two pay paths through PayService: the WeChat pay entry screen turning an SDK PayResp into
 * one PayResult for the registered callback, and DefaultPayActionManager's providers answering
 * when no pay app can take the request. Both tests build real activities under Robolectric and
 * collect results in lists through method-reference callbacks.
 */
package com.ximalaya.ting.android.pay.wxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.pay.PayProvider;
import app.pay.PayResult;
import app.pay.PayService;
import locator.ServiceLocator;
import pay.core.DefaultPayActionManager;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class XMWXPayEntryActivityTest {

    @Test
    public void reportsTheWeChatPayResponseOnceAndFinishes() {
        // PayService is bound to DefaultPayActionManager before the activity is built, so the
        // screen's report can reach the callback added below.
        ServiceLocator.getInstance().register(PayService.class, DefaultPayActionManager.class);
        PayService payService = ServiceLocator.getInstance().getService(PayService.class);
        List<PayResult> results = new ArrayList<>();
        PayProvider.PayCallback callback = results::add;
        payService.addCallback(callback);

        XMWXPayEntryActivity activity = Robolectric.buildActivity(XMWXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // A user cancel from the SDK, which the screen reports as result code -1 with orderId
        // "WxPay".
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);

        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).resultCode);
        assertEquals("WxPay", results.get(0).orderId);
        // After delivering its one result, the service no longer holds a callback.
        assertNull(payService.getCallback());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void billingAnswersUnpaidWhenNoPayAppIsThere() {
        DefaultPayActionManager manager = new DefaultPayActionManager();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.init(activity);
        List<PayResult> results = new ArrayList<>();
        PayProvider wx = manager.createProvider(activity, "WxPay");
        PayProvider ali = manager.createProvider(activity, "Alipay");
        // Neither provider is backed by a pay app on the Robolectric device. WeChat answers -3 and
        // Alipay, given a null request, answers -1, and both answers are already in the list when
        // pay returns, in call order.
        wx.pay(new WxPayRequest(), results::add);
        ali.pay(null, results::add);
        assertFalse(wx.isSupported());
        assertEquals(-3, results.get(0).resultCode);
        assertEquals(-1, results.get(1).resultCode);
    }
}
