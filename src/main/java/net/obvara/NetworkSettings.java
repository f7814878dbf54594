/*
 * Keeps process-wide logging and trace flags in one lazily created object. getInstance uses
 * double-checked locking on the volatile field, so concurrent first calls share a single instance.
 */
package net.obvara;

import interceptor.EventInterceptor;

/**
 * Global network event settings singleton.
 */
public class NetworkSettings {

    public static volatile NetworkSettings instance;
    
    /**
     * Both flags stay false until their setters change them.
     */
    public boolean loggingEnabled = false;
    public boolean traceEnabled = false;

    public static NetworkSettings getInstance() {
        if (instance == null) {
            synchronized (NetworkSettings.class) {
                if (instance == null) {
                    instance = new NetworkSettings();
                }
            }
        }
        return instance;
    }

    public void setLoggingEnabled(boolean enabled) {
        this.loggingEnabled = enabled;
    }

    public void setInterceptor(EventInterceptor interceptor) {
        // Intentionally empty.
    }

    public void setTraceEnabled(boolean enabled) {
        this.traceEnabled = enabled;
    }
}
