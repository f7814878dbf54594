/*
 * Answers notch queries from a system property read by reflection through CutoutSupport, and
 * reports one top-centre rect as the cutout.
 */
package app.cutout;

import android.app.Activity;

import app.notch.NotchDetector;

/**
 * ROMs that report the cutout through the system property ro.miui.notch (1 = notch).
 */
public class CustomCutoutDetector implements NotchDetector {

    @Override
    public boolean isNotchScreen(Activity activity) {
        // The 0 passed is getInt's default, so an unset property reads as no notch.
        Object value = CutoutSupport.invokeStatic("android.os.SystemProperties", "getInt",
                new Class<?>[]{String.class, int.class}, "ro.miui.notch", 0);
        // Calling equals on the constant gives false, not an exception, for a null or non-Integer
        // result.
        return Integer.valueOf(1).equals(value);
    }

    @Override
    public void fetchCutoutRects(Activity activity, RectsCallback callback) {
        callback.onRectsReceived(CutoutSupport.topCentreRect(activity));
    }
}
