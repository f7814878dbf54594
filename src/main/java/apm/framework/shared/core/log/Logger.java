package apm.framework.shared.core.log;

/** Log output of the monitor modules, through the app's log helper. */
public class Logger {

    private static final String TAG = "Apm";

    public static void error(String msg) {
        com.ximalaya.ting.android.xmutil.Logger.e(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        com.ximalaya.ting.android.xmutil.Logger.d(tag, msg);
    }
}
