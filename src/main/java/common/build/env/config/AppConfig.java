package common.build.env.config;

import com.ximalaya.qiqi.android.tool.DisplayMode;

/** The build's environment: the display mode the app talks to (1 is production). */
public final class AppConfig {

    public static final int ENV = DisplayMode.getMode();

    private AppConfig() {
    }
}
