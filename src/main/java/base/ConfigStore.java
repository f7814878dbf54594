package base;

import android.content.Context;

/**
 * Start-up side of the shared remote configuration ({@link config.ConfigStore}, read through
 * {@link config.ConfigCenter}): {@link #init} ties it to the application before the first read and
 * reads into it what the configuration center's loads kept in the app's preferences; until a load
 * has answered once, every read gives the caller's default.
 */
public final class ConfigStore {

    private static volatile Context appContext;

    private ConfigStore() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config.ConfigStore.getInstance().keepIn(appContext.getSharedPreferences("config_center", Context.MODE_PRIVATE));
    }
}
