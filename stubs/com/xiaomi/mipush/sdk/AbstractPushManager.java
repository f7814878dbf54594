package com.xiaomi.mipush.sdk;

/**
 * Stand-in for the MiPush SDK's AbstractPushManager (not served): a vendor channel the SDK
 * registers and unregisters.
 */
public interface AbstractPushManager {
    void register();

    void unregister();
}
