package app.cutout;

import android.app.Activity;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the pre-API 28 detectors: the cutout is taken as a centred band at the top of the
 * screen, as wide as a third of the screen and as high as the status bar.
 */
final class CutoutSupport {

    static List<Rect> topCentreRect(Activity activity) {
        List<Rect> rects = new ArrayList<>();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        rects.add(new Rect(width / 3, 0, width * 2 / 3, height));
        return rects;
    }

    static Object invokeStatic(String className, String method, Class<?>[] types, Object... args) {
        try {
            return Class.forName(className).getMethod(method, types).invoke(null, args);
        } catch (Throwable e) {
            return null;
        }
    }
}
