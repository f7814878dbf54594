package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.util.VivoPushException;

import java.util.UUID;

/**
 * Stand-in for the vivo push SDK's PushClient (not served). Push is supported only on a device
 * whose maker is vivo. There is no push server: turning push on makes the reg id on this device
 * (kept in SharedPreferences "vivo_push_stand_in"), hands it to the app's receiver as the SDK
 * does and answers state 0; turning it off drops the id.
 */
public class PushClient {
    private static volatile PushClient sInstance;
    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushClient getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PushClient.class) {
                if (sInstance == null) sInstance = new PushClient(context);
            }
        }
        return sInstance;
    }

    public void initialize() throws VivoPushException {
        initialized = true;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(102);
            return;
        }
        String regId = getRegId();
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString("regId", regId).apply();
        }
        context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
                .setPackage(context.getPackageName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId));
        listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        prefs().edit().remove("regId").apply();
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return prefs().getString("regId", null);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("vivo_push_stand_in", Context.MODE_PRIVATE);
    }
}
