package com.ximalaya.ting.android.xmutil.app;

import android.content.Context;

/**
 * Holds the application for the utility module, set once at start-up; helpers such as
 * {@link FileUtil} read through it.
 */
public final class XmAppHelper {

    private static volatile Context appContext;

    private XmAppHelper() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context getContext() {
        return appContext;
    }
}
