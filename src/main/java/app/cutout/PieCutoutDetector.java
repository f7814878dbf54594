/*
 * Reads the display cutout from the decor view's root window insets, which are null until the view
 * is attached. Before that, calls see no notch and pass null rects.
 */
package app.cutout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.List;

import app.notch.NotchDetector;

/**
 * API 28 and above: reads the cutout from the decor view's window insets.
 */
@TargetApi(28)
public class PieCutoutDetector implements NotchDetector {

    private DisplayCutout cutout(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    @Override
    public boolean isNotchScreen(Activity activity) {
        DisplayCutout cutout = cutout(activity);
        // A cutout object with no bounding rects still counts as no notch.
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    @Override
    public void fetchCutoutRects(Activity activity, RectsCallback callback) {
        DisplayCutout cutout = cutout(activity);
        // When the activity, window, insets or cutout is missing, the callback gets null, not an
        // empty list.
        List<Rect> rects = cutout == null ? null : cutout.getBoundingRects();
        callback.onRectsReceived(rects);
    }
}
