package common.app.client.core.util;

import com.ximalaya.qiqi.android.tool.DisplayMode;

/**
 * The build's environment as the crash reporter sees it: a release build is one that talks to the
 * production environment (display mode one).
 */
public final class AppEnv {

    private AppEnv() {
    }

    public static boolean isRelease() {
        return DisplayMode.isModeOne();
    }
}
