/*
 * Tracks the connection type as "wifi", "mobile" or an empty string when offline, and notifies
 * listeners only when that value changes. init must run before any notice arrives: it records the
 * starting type and registers a receiver for connectivity broadcasts on the application context.
 * Each broadcast re-reads the type and compares it with the stored one.
 */
package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the device's network ("wifi", "mobile" or "" when offline) and tells its listeners each
 * time the type changes.
 */
public class NetworkStateMonitor {

    public interface Listener {
        void onNetworkChanged(String currentNetwork);
    }

    private static final NetworkStateMonitor INSTANCE = new NetworkStateMonitor();

    /**
     * Copy-on-write, so listeners can be added or removed while the receiver loops over them
     * without a ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private String current;
    private boolean initialized;

    public static NetworkStateMonitor getInstance() {
        return INSTANCE;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any connected type other than wifi, such as ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** Registers for connectivity changes once; later calls do nothing. */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        final Context app = context.getApplicationContext();
        current = getNetworkType(app);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String type = getNetworkType(app);
                // A broadcast that leaves the type the same, for example wifi to wifi, triggers no
                // callbacks.
                if (!type.equals(current)) {
                    current = type;
                    for (Listener l : listeners) {
                        l.onNetworkChanged(type);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
