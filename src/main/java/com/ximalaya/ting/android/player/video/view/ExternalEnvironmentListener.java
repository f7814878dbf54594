/*
 * Turns four system broadcasts into calls on the registered callbacks. One receiver, added in
 * startListen and removed in stopListen, sorts each intent by action and passes it to every
 * callback in the order they were registered. Callbacks can be added or removed at any time, but
 * they hear events only while listening is on. Repeated startListen or stopListen calls are
 * ignored.
 */
package com.ximalaya.ting.android.player.video.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the system events that should stop video sound: a headset plugged or pulled, an alarm
 * going off, and the phone ringing or picked up. Registered callbacks hear them between
 * startListen and stopListen.
 */
class ExternalEnvironmentListener {

    interface Callback {
        void onHeadsetStateChanged(boolean plugIn);

        void onAlarmAlert();

        void onPhoneOffHook();

        void onPhoneRinging();
    }

    private static final String ACTION_ALARM_ALERT = "com.android.deskclock.ALARM_ALERT";

    private final Context mContext;
    /**
     * Copy-on-write lets a callback unregister itself during dispatch without breaking the loop in
     * onReceive; addIfAbsent keeps a callback from being called twice.
     */
    private final CopyOnWriteArrayList<Callback> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Guards against registering the receiver twice and against unregistering it when it is not
     * registered, which throws IllegalArgumentException.
     */
    private boolean mListening;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            for (Callback callback : mCallbacks) {
                if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                    // The state extra is 1 when a headset is plugged in; 0 or a missing extra
                    // counts as unplugged.
                    callback.onHeadsetStateChanged(intent.getIntExtra("state", 0) == 1);
                } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                    // Audio becoming noisy, for example when a headset is pulled, is reported as
                    // an unplug.
                    callback.onHeadsetStateChanged(false);
                } else if (ACTION_ALARM_ALERT.equals(action)) {
                    callback.onAlarmAlert();
                } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    // Only the ringing and off-hook states are passed on; idle and any other state
                    // are dropped.
                    if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                        callback.onPhoneRinging();
                    } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                        callback.onPhoneOffHook();
                    }
                }
            }
        }
    };

    ExternalEnvironmentListener(Context context) {
        // Keeps the application context where there is one, so the receiver's registration does
        // not hold on to an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    void register(Callback callback) {
        mCallbacks.addIfAbsent(callback);
    }

    void unregister(Callback callback) {
        mCallbacks.remove(callback);
    }

    void startListen() {
        if (mListening) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(ACTION_ALARM_ALERT);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Exported: the alarm broadcast comes from the clock app.
        ContextCompat.registerReceiver(mContext, mReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        mListening = true;
    }

    void stopListen() {
        if (mListening) {
            mContext.unregisterReceiver(mReceiver);
            mListening = false;
        }
    }
}
