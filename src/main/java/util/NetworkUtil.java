package util;

import com.talreto.common.android.lib.network.UtilNetwork;
import com.ximalaya.qiqi.android.MainApplication;

/**
 * Whether the device has a network now, for the upload threads that have no context of their own
 * (the application's is used).
 */
public class NetworkUtil {

    public static boolean isConnected() {
        return UtilNetwork.INSTANCE.isConnected(MainApplication.Companion.getInstance());
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }
}
