// Stand-in for the speech evaluation SDK's (SingSound, com.xs.utils) log helper, over android.util.Log.
package com.xs.utils;

import android.util.Log;

public class LocalLog {
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
