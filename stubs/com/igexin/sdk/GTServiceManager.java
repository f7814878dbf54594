package com.igexin.sdk;

import android.app.Activity;

/**
 * Stand-in for the Getui push SDK's GTServiceManager (not served): its keep-alive activity
 * hook. No SDK service runs here, so the guard activity just closes.
 */
public class GTServiceManager {
    private static final GTServiceManager INSTANCE = new GTServiceManager();

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onActivityCreate(Activity activity) {
        activity.finish();
    }
}
