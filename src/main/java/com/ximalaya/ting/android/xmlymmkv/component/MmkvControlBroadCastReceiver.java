package com.ximalaya.ting.android.xmlymmkv.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import storage.mmkv.MmkvManager;

/**
 * Joins the app's processes for MMKV change events: each process announces its value service
 * (e), and every process that hears an announcement (registered with the filter from c) binds to
 * that service through MmkvManager.
 */
public class MmkvControlBroadCastReceiver extends BroadcastReceiver {

    private static final String ACTION_SUFFIX = ".xmlymmkv.SERVICE_READY";
    private static final String EXTRA_SERVICE_KEY = "service_key";

    private static String action(Context context) {
        return context.getPackageName() + ACTION_SUFFIX;
    }

    /** The filter for the announcements of the app's processes. */
    public static IntentFilter c(Context context) {
        return context == null ? null : new IntentFilter(action(context));
    }

    /** Announces this process's value service to the app's other processes. */
    public static void e(Context context) {
        Intent intent = new Intent(action(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_SERVICE_KEY, MmkvValueInfoCentreService.class.getName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent == null ? null : intent.getStringExtra(EXTRA_SERVICE_KEY);
        if (key != null) {
            MmkvManager.getInstance().register(context.getApplicationContext(), key);
        }
    }
}
