package lib.ui.monitor.common.base.util;

/**
 * Log output of the UI monitors, through the app's log helper. The message is a format filled
 * with the arguments; without arguments it is written as given.
 */
public class Logger {

    public static void info(String tag, String format, Object... args) {
        com.ximalaya.ting.android.xmutil.Logger.i(tag, format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        com.ximalaya.ting.android.xmutil.Logger.w(tag, format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        com.ximalaya.ting.android.xmutil.Logger.e(tag, format(format, args));
    }

    private static String format(String format, Object[] args) {
        // Messages without arguments may carry a '%' of their own (e.g. a stack text).
        return args.length == 0 ? format : String.format(format, args);
    }
}
