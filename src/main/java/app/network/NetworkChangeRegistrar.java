/*
 * Clears the shared DNS cache on every network change, so lookups resolved on the previous network
 * are not reused.
 */
package app.network;

import android.content.Context;
import android.content.Intent;

import com.ximalaya.ting.android.xmutil.INetworkChangeListener;
import com.ximalaya.ting.android.xmutil.NetworkType;

import dnscache.DnsCache;

public class NetworkChangeRegistrar {

    /**
     * Each call adds one more listener, so calling it twice clears the cache twice per change.
     */
    public static void registerNetworkListener() {
        NetworkType.addNetworkChangeListener(new INetworkChangeListener() {
            @Override
            public void onNetworkChanged(final Context context, Intent intent,
                                         final NetworkType.NetWorkType mType, int flag) {
                // The cache instance may not exist yet, so it is checked for null before clearing.
                if (DnsCache.getInstance() != null) {
                    DnsCache.getInstance().clearCache();
                }
            }
        });
    }

}
