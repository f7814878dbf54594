/*
 * Network callback that passes each newly available network to DUHelper with the flag value 1,
 * using the Context given at construction.
 */
package deviceid.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import cn.shuzilm.core.DUHelper;

// 网络回调，当网络可用时通知 DUHelper
public class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {
    public final Context context;

    public NetworkAvailableCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onAvailable(Network network) {
        // The base implementation runs first. Any Throwable from DUHelper is then swallowed so it
        // never propagates into the system callback thread.
        super.onAvailable(network);
        try {
            DUHelper.onNetworkAvailable(this.context, network, 1);
        } catch (Throwable e) {
            // 忽略异常，避免影响系统网络回调线程
        }
    }
}
