/*
 * Keeps one process-wide set of screen listeners and a single broadcast receiver for screen on and
 * off. The receiver is registered with the application context from ContextHolder when the first
 * listener is added, and unregistered when the last one is removed. Each broadcast is turned into
 * a SystemState and passed to every listener in the set, and every method that touches the set
 * synchronizes on the monitor.
 */
package com.ximalaya.ting.kid.playerservice.internal.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells listeners when the screen turns on or off. The system broadcasts are listened to only
 * while at least one listener is registered.
 */
class SystemStateMonitor {

    enum SystemState {
        SCREEN_ON,
        SCREEN_OFF
    }

    interface SystemStateListener {

        void onSystemStateChanged(SystemState systemState);
    }

    private static final SystemStateMonitor sInstance = new SystemStateMonitor();

    /**
     * A HashSet, so adding the same listener twice keeps one entry and one callback per broadcast.
     */
    private final Set<SystemStateListener> listeners = new HashSet<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored; only the two screen actions in the filter map to a
            // state.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                notifyListeners(SystemState.SCREEN_ON);
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                notifyListeners(SystemState.SCREEN_OFF);
            }
        }
    };

    static SystemStateMonitor getInstance() {
        return sInstance;
    }

    private SystemStateMonitor() {
    }

    synchronized void addSystemStateListener(SystemStateListener listener) {
        // add returns false for a listener already present, so the receiver is registered only on
        // the step from zero listeners to one, never twice.
        if (listeners.add(listener) && listeners.size() == 1) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            ContextHolder.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    synchronized void removeSystemStateListener(SystemStateListener listener) {
        // remove returns false for an unknown listener, so the receiver is unregistered only when
        // the last listener actually present leaves.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            ContextHolder.getApplicationContext().unregisterReceiver(receiver);
        }
    }

    /**
     * Holds the same lock as add and remove, so no other thread changes the set mid-loop; a
     * listener should not add or remove listeners inside its own callback, since that would change
     * the set during this loop.
     */
    private synchronized void notifyListeners(SystemState state) {
        for (SystemStateListener listener : listeners) {
            listener.onSystemStateChanged(state);
        }
    }
}
