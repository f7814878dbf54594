/*
 * getInstance lazily builds one process-wide instance over the default file, using double-checked
 * locking on a volatile field. The public constructor still opens any other named file directly.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;

/**
 * The open SDK's preferences: a named file, or through getInstance the SDK's shared one.
 */
public class SharedPreferencesUtil extends BaseSharedPreferencesUtil {

    private static final String DEFAULT_FILE = "opensdk_data";

    private static volatile SharedPreferencesUtil sInstance;

    public SharedPreferencesUtil(Context context, String name, int mode) {
        super(context, name, mode);
    }

    public static SharedPreferencesUtil getInstance(Context context) {
        // Only the first call reads the context, and a null one fails there. Later calls return
        // the same instance whatever context they pass.
        if (sInstance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreferencesUtil(context.getApplicationContext(), DEFAULT_FILE, Context.MODE_PRIVATE);
                }
            }
        }
        return sInstance;
    }
}
