/*
 * Service contract that builds a raw PayProvider for an activity and channel string, and registers
 * or removes result callbacks.
 */
package app.pay;

import android.app.Activity;

import com.ximalaya.ting.android.routeservice.base.IService;

public interface PayService extends IService {
    PayProvider createProvider(Activity activity, String channel);
    void addCallback(PayProvider.PayCallback payCallback);
    void removeCallback(PayProvider.PayCallback payCallback);
    PayProvider.PayCallback getCallback();
}
