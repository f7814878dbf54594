/*
 * XuidManager.init stores its options before it asks for an XuInfo, so the configured device id is
 * seen there. Before init, only the Android id can apply.
 */
package xuidinfo;

import android.content.Context;
import android.provider.Settings;

import app.xuid.XuInfo;
import app.xuid.XuidConfig;
import app.xuid.XuidOptions;
import xuidcore.XuidManager;

/**
 * Builds the device's XuInfo from the configured device id (or the Android id) and the session.
 */
public class XuInfoProvider {
    private static final XuInfoProvider INSTANCE = new XuInfoProvider();

    /**
     * This is made once with the singleton, so every XuInfo in the process carries the same
     * session id.
     */
    private final String sessionId = java.util.UUID.randomUUID().toString();

    public static XuInfoProvider getInstance() {
        return INSTANCE;
    }

    public XuInfo getXuInfo(Context context) {
        XuInfo info = new XuInfo();
        XuidOptions options = XuidManager.getInstance().getOptions();
        XuidConfig config = options == null ? null : options.getConfig();
        String deviceId = config == null ? null : config.getDeviceId();
        // With no options, config or configured id, and no context, the device id stays null.
        if (deviceId == null && context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        info.setDeviceId(deviceId);
        info.setSessionId(sessionId);
        return info;
    }
}
