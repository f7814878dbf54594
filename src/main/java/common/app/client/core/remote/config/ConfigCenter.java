package common.app.client.core.remote.config;

import android.content.Context;

/**
 * Start-up entry of the remote configuration center: it prepares the shared store
 * ({@link base.ConfigStore}) that {@link config.ConfigCenter} reads.
 */
public final class ConfigCenter {

    private ConfigCenter() {
    }

    public static void init(Context context) {
        base.ConfigStore.init(context);
    }
}
