/*
 * Contract for cutout detection: isNotchScreen answers yes or no, fetchCutoutRects hands cutout
 * rectangles to a RectsCallback, and NotchResult carries the outcome for a ResultCallback.
 */
package app.notch;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

public interface NotchDetector {

    boolean isNotchScreen(Activity activity);

    void fetchCutoutRects(Activity activity, RectsCallback callback);

    interface RectsCallback {
        void onRectsReceived(List<Rect> rects);
    }

    interface ResultCallback {
        void onResult(NotchResult result);
    }

    class NotchResult {
        public boolean hasNotch = false;
        public List<Rect> cutoutRects;
    }
}
