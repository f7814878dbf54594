/*
 * Initializes the SDK storage once, then reports whether it is enabled and reads its stored OUID
 * value. isEnabled and getOuid throw until init has run.
 */
package app.sdk;

import android.content.Context;

import sdkcore.OpenSdkSettings;
import sdkcore.SdkStorage;

/**
 * sdk 层 是否可用
 */
public class OpenSdkHelper {

    public static void init(Context context) {
        // enabled takes the storage's initialize result. initialized becomes true even when that
        // result is false, so later calls report disabled rather than throw.
        OpenSdkSettings.enabled = SdkStorage.Holder.INSTANCE.initialize(context.getApplicationContext());
        OpenSdkSettings.initialized = true;
    }

    public static boolean isEnabled() {
        if (!OpenSdkSettings.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return OpenSdkSettings.enabled;
    }

    public static String getOuid(Context context) {
        if (!OpenSdkSettings.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        return SdkStorage.Holder.INSTANCE.readValue(context.getApplicationContext(), "OUID");
    }

}
