package app.rom;

import android.os.Build;

import java.util.Locale;

/**
 * Tells from the device maker which way a pre-API 28 device reports its screen cutout.
 */
public class RomChecker {

    private static String manufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    /** Makers whose ROM reports the cutout through its own notch API. */
    public static boolean isPrimaryOemRom() {
        String m = manufacturer();
        return m.contains("huawei") || m.contains("honor");
    }

    /** Makers whose ROM reports the cutout only as a system feature. */
    public static boolean isLegacyCutoutRom() {
        return manufacturer().contains("oppo");
    }

    /** Makers whose ROM reports the cutout through a feature query class. */
    public static boolean isSecondaryOemRom() {
        return manufacturer().contains("vivo");
    }

    /** Makers whose ROM reports the cutout through a system property. */
    public static boolean isCustomCutoutRom() {
        return manufacturer().contains("xiaomi");
    }
}
