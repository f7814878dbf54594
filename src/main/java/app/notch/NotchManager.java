/*
 * Picks one NotchDetector while the INSTANCE singleton is built, then answers notch queries
 * through it. The choice looks at the API level first and at RomChecker results after that, in a
 * fixed order, so on Android P and later no ROM check runs. checkNotch asks isNotchScreen, then
 * fetchCutoutRects, and returns a NotchResult through ResultCallback. Without a detector it
 * reports the default result at once.
 */
package app.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;

import java.util.List;

import app.cutout.CustomCutoutDetector;
import app.cutout.LegacyCutoutDetector;
import app.cutout.OemCutoutDetector;
import app.cutout.PieCutoutDetector;
import app.rom.RomChecker;

/**
 * Notch（刘海屏）判断工具类
 */
public class NotchManager {

    public static final NotchManager INSTANCE = new NotchManager();

    /**
     * Runs once while INSTANCE is constructed. If no branch matches, this stays null and
     * checkNotch reports no notch for every activity.
     */
    public final NotchDetector detector = createDetector();

    public static NotchManager getInstance() {
        return INSTANCE;
    }

    public final NotchDetector createDetector() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new PieCutoutDetector();
        } else if (RomChecker.isPrimaryOemRom()) {
            return new OemCutoutDetector();
        } else if (RomChecker.isLegacyCutoutRom()) {
            return new LegacyCutoutDetector();
        } else if (RomChecker.isSecondaryOemRom()) {
            return new OemCutoutDetector();
        } else if (RomChecker.isCustomCutoutRom()) {
            return new CustomCutoutDetector();
        }
        return null;
    }

    public void checkNotch(Activity activity, final NotchDetector.ResultCallback callback) {
        final NotchDetector.NotchResult result = new NotchDetector.NotchResult();
        if (detector != null && detector.isNotchScreen(activity)) {
            detector.fetchCutoutRects(activity, new NotchDetector.RectsCallback() {
                @Override
                public void onRectsReceived(List<Rect> rects) {
                    // A null or empty list leaves hasNotch false and cutoutRects null, even after
                    // isNotchScreen said yes.
                    if (rects != null && rects.size() > 0) {
                        result.hasNotch = true;
                        result.cutoutRects = rects;
                    }
                    callback.onResult(result);
                }
            });
        } else {
            callback.onResult(result);
        }
    }

}
