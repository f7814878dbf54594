/*
 * Reports a notch only when the package manager lists the ROM's cutout feature string.
 */
package app.cutout;

import android.app.Activity;

import app.notch.NotchDetector;

/**
 * ROMs that declare the cutout as a system feature.
 */
public class LegacyCutoutDetector implements NotchDetector {

    @Override
    public boolean isNotchScreen(Activity activity) {
        return activity.getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public void fetchCutoutRects(Activity activity, RectsCallback callback) {
        // The rects are assumed, not measured: one band across the middle third of the width, as
        // high as the status bar.
        callback.onRectsReceived(CutoutSupport.topCentreRect(activity));
    }
}
