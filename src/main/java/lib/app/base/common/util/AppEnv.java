package lib.app.base.common.util;

import com.ximalaya.qiqi.android.tool.DisplayMode;

/**
 * The app's environment, from the display mode: 0 is the debug (test) environment, 1 production
 * and 2 pre-release.
 */
public final class AppEnv {

    private AppEnv() {
    }

    public static int environment() {
        return DisplayMode.getMode();
    }

    public static boolean isDebug() {
        return DisplayMode.isModeZero();
    }

    public static boolean isPreRelease() {
        return environment() == 2;
    }
}
