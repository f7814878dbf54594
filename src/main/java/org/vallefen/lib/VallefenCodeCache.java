/*
 * Holds code-cache settings in static fields guarded by one lock and forwards them to native code.
 * configure and beginContext change the settings and mark native state stale. applyNativeConfig
 * snapshots the settings under the lock, then calls native code outside it with the cache
 * directory and primary ABI, and afterwards marks native state configured. getSummary and
 * endContext reach native code only while that mark is set, and endContext also clears it. clear
 * deletes the cache tree on disk without touching native state.
 */
package org.vallefen.lib;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Code-cache settings holder.
 *
 * <p>The enabled flag, the target bundle name and the current bundle name are
 * kept on the Java side and pushed into native state by
 * {@link #applyNativeConfig(Context)}, together with the cache directory and
 * the primary ABI.
 */
public final class VallefenCodeCache {
    private VallefenCodeCache() {
    }

    /**
     * Guards the four mutable fields below; every native call is made after releasing it.
     */
    private static final Object LOCK = new Object();
    private static final String CODE_CACHE_RELATIVE_PATH = "XMCocosManager"
            + File.separator
            + "CodeCache";

    private static boolean enabled;
    /**
     * Set only after nativeConfigure returns; any settings change resets it, so getSummary yields
     * "" until applyNativeConfig runs again.
     */
    private static boolean nativeConfigured;
    private static String targetBundleName = "";
    private static String currentBundleName = "";

    public static void configure(boolean isEnabled, String targetBundle) {
        synchronized (LOCK) {
            enabled = isEnabled;
            targetBundleName = safeValue(targetBundle);
            nativeConfigured = false;
        }
    }

    public static void beginContext(String bundleName) {
        synchronized (LOCK) {
            currentBundleName = safeValue(bundleName);
            nativeConfigured = false;
        }
    }

    public static void endContext() {
        boolean configured;
        synchronized (LOCK) {
            currentBundleName = "";
            // Reading and clearing the flag in one locked step means concurrent endContext calls
            // issue at most one nativeEndContext per configuration.
            configured = nativeConfigured;
            nativeConfigured = false;
        }
        if (configured) {
            nativeEndContext();
        }
    }

    public static void applyNativeConfig(Context context) {
        if (context == null) {
            return;
        }
        boolean snapshotEnabled;
        String snapshotTarget;
        String snapshotCurrent;
        synchronized (LOCK) {
            snapshotEnabled = enabled;
            snapshotTarget = targetBundleName;
            snapshotCurrent = currentBundleName;
        }
        // For example <codeCacheDir>/XMCocosManager/CodeCache, the same path clear removes.
        File cacheDir = new File(context.getCodeCacheDir(), CODE_CACHE_RELATIVE_PATH);
        nativeConfigure(
                snapshotEnabled,
                snapshotTarget,
                snapshotCurrent,
                cacheDir.getAbsolutePath(),
                currentAbi()
        );
        synchronized (LOCK) {
            nativeConfigured = true;
        }
    }

    public static String getSummary() {
        synchronized (LOCK) {
            if (!nativeConfigured) {
                return "";
            }
        }
        String summary = nativeGetSummary();
        return summary == null ? "" : summary;
    }

    public static boolean clear(Context context) {
        if (context == null) {
            return false;
        }
        File cacheDir = new File(context.getCodeCacheDir(), CODE_CACHE_RELATIVE_PATH);
        return deleteRecursively(cacheDir);
    }

    private static String currentAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        // Falls back to "unknown" when no ABI is reported; otherwise entry 0 is the device's
        // preferred ABI.
        if (abis == null || abis.length <= 0) {
            return "unknown";
        }
        return abis[0];
    }

    private static String safeValue(String value) {
        return value == null ? "" : value;
    }

    /**
     * Deletes children depth-first before their directory; a missing path counts as success, and
     * any failed listing or delete makes the result false.
     */
    private static boolean deleteRecursively(File target) {
        if (!target.exists()) {
            return true;
        }

        boolean ok = true;
        if (target.isDirectory()) {
            File[] children = target.listFiles();
            if (children == null) {
                ok = false;
            } else {
                for (File child : children) {
                    // The recursive call comes first so one failure does not short-circuit
                    // deletion of later siblings.
                    ok = deleteRecursively(child) && ok;
                }
            }
        }
        return target.delete() && ok;
    }

    private static native void nativeConfigure(boolean enabled,
                                               String targetBundleName,
                                               String currentBundleName,
                                               String cacheRoot,
                                               String abi);

    private static native String nativeGetSummary();

    private static native void nativeEndContext();
}
