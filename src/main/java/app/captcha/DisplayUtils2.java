/*
 * Reads screen width and height from a WindowManager, preferring the Activity's own, and converts
 * dp to pixels with the display density; the size and dp methods fall back to fixed values when no
 * context is given.
 */
package app.captcha;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具类
 */
public class DisplayUtils2 {

    public static int getScreenHeight(Context context) {
        if (context == null) {
            // Returning 1 instead of 0 keeps a division by the result from hitting zero.
            return 1;
        }
        WindowManager manager = getWindowManager(context);
        if (manager == null) {
            return 1;
        }
        Point displayPoint = new Point();
        manager.getDefaultDisplay().getSize(displayPoint);
        return displayPoint.y;
    }

    public static WindowManager getWindowManager(Context context) {
        WindowManager windowManager = null;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null) {
                windowManager = activity.getWindowManager();
            }
        }
        // A null context fails the instanceof test and reaches getSystemService here, which
        // throws, so direct callers must pass a non-null context.
        return windowManager == null ? (WindowManager) context
                .getSystemService(Activity.WINDOW_SERVICE) : windowManager;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 1;
        }

        WindowManager manager = getWindowManager(context);
        if (manager == null) {
            return 1;
        }

        Point displayPoint = new Point();

        manager.getDefaultDisplay().getSize(displayPoint);
        return displayPoint.x;
    }

    public static int dpToPx(Context context, float dpValue) {
        if (context == null) {
            // Assumes density 1.5 and truncates without rounding: 10 dp gives 15.
            return (int) (dpValue * 1.5);
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5,
        // truncated to 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
