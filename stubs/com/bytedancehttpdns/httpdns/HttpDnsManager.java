// Stand-in for the Volcano HTTPDNS SDK's manager (com.bytedancehttpdns.httpdns.HttpDnsManager),
// which is not served. Its handler takes the SDK's messages on the main thread; a network change
// (what 6, the manager in obj) is counted and logged: the stand-in caches no answers to refresh.
package com.bytedancehttpdns.httpdns;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HttpDnsManager {

    private static final HttpDnsManager INSTANCE = new HttpDnsManager();

    public static final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 6 && msg.obj instanceof HttpDnsManager) {
            ((HttpDnsManager) msg.obj).onNetworkChanged();
            return true;
        }
        return false;
    });

    private int networkChanges;

    public static HttpDnsManager getInstance() {
        return INSTANCE;
    }

    private void onNetworkChanged() {
        networkChanges++;
        Log.d("HttpDnsManager", "network changed (" + networkChanges + ")");
    }
}
