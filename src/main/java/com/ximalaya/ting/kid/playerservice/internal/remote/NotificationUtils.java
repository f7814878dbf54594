/*
 * Decides whether notification layouts should use the light theme. On Android Q and later this
 * follows the night-mode flag. Earlier versions build a sample notification with a known title and
 * inflate its content view, then find the title TextView by its text and check whether its color
 * is close to black. The answer is cached in a static Boolean until reset() clears it, and both
 * methods are synchronized on the class.
 */
package com.ximalaya.ting.kid.playerservice.internal.remote;

import android.app.Notification;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

public class NotificationUtils {

    private static final String NOTIFICATION_ICON = "notification_default";
    private static String NOTIFICATION_CONTENT = "notification_content";
    private static String NOTIFICATION_TITLE = "notification_title";

    private static final double COLOR_THRESHOLD = 180.0;
    private static Boolean sIsLightTheme;

    public static synchronized boolean isLightTheme(Context context) {
        if (sIsLightTheme == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                sIsLightTheme = !isNightMode(context);
            } else {
                // Before Q, the theme counts as light when the system draws title text close to
                // black.
                sIsLightTheme = isTextColorSimilar(Color.BLACK, getForegroundColor(context));
            }
        }
        return sIsLightTheme;
    }

    public static synchronized void reset() {
        sIsLightTheme = null;
    }

    private static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    private static int getForegroundColor(Context context) {
        Notification notification = buildNotification(context);
        // A missing content view falls back to black, which yields the light theme.
        if (notification.contentView == null) {
            return Color.BLACK;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(layoutParams);
        // RemoteViews.apply inflates the system layout into the container, so the title view
        // carries the system text color.
        ViewGroup contentView = (ViewGroup) notification.contentView.apply(context, container);

        TextView titleView = findTitleView(contentView);
        if (titleView == null) {
            return Color.BLACK;
        }

        return titleView.getCurrentTextColor();
    }

    private static Notification buildNotification(Context context) {
        // The icon id stays 0 if the drawable lookup throws.
        int iconResoureId = 0;
        try {
            iconResoureId = context.getResources().getIdentifier(
                    NOTIFICATION_ICON, "drawable", context.getPackageName());
        } catch (Exception ignore) {

        }
        return new NotificationCompat.Builder(context)
                .setSmallIcon(iconResoureId)
                .setContentTitle(NOTIFICATION_TITLE)
                .setContentText(NOTIFICATION_CONTENT)
                .build();
    }

    private static TextView findTitleView(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return null;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TextView) {
                TextView contentTextView = (TextView) view;
                // The title is matched by its text, depth-first, and the first match wins.
                if (contentTextView.getText().equals(NOTIFICATION_TITLE)) {
                    return contentTextView;
                }
            } else if (view instanceof ViewGroup) {
                TextView textView = findTitleView((ViewGroup) view);
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }

    private static boolean isTextColorSimilar(int baseColor, int color) {
        // Alpha is forced to opaque, so only the red, green and blue differences count.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
        int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
        int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
        // This is the Euclidean distance in RGB. A white title against black gives about 441.7, so
        // it is not similar and the theme is dark. A gray of 100,100,100 gives about 173.2, which
        // is below 180, so the theme is light.
        double value = Math.sqrt((baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue));
        return value < COLOR_THRESHOLD;
    }

}
