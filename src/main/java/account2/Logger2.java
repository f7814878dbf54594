/*
 * Filters Android warnings by a static level and starts disabled, because the static block raises
 * the level to Integer.MAX_VALUE. Calling setLevel with Log.WARN or lower turns warn output on.
 */
package account2;

import android.util.Log;

public class Logger2 {

    public static int level = Log.VERBOSE;

    // Logging is switched off by default
    static {
        disable();
    }

    public static void disable() {
        setLevel(Integer.MAX_VALUE);
    }

    public static void setLevel(int level) {
        Logger2.level = level;
    }


    public static void warn(String tag, String msg) {
        if (level > Log.WARN) {
            return;
        }

        Log.w(buildTag(tag), msg);
    }

    public static String buildTag(String tag) {
        return "Logger - " + tag;
    }
}
