package common.app.sdk.network.client.monitor;

import com.talreto.common.android.lib.network.QHttpClient;
import com.ximalaya.ting.android.xmnetmonitor.core.NetworkMonitorInterceptor;

/**
 * Sets up the network client's monitoring: the monitor interceptor joins the app's HTTP client
 * (QHttpClient builds its client again when one is added later), once per process.
 */
public final class SdkInitializer {

    private static boolean initialized;

    private SdkInitializer() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        QHttpClient.INSTANCE.addInterceptor(new NetworkMonitorInterceptor());
    }
}
