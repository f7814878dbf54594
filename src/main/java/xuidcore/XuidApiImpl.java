/*
 * Each call goes to the one XuidManager instance, so what is set here is shared across the
 * process.
 */
package xuidcore;

import android.content.Context;

import java.util.Map;

import app.xuid.XuidOptions;

/**
 * Hands init and extras on to the XuidManager.
 */
public class XuidApiImpl implements XuidApi {
    public final String tag = "XuidApi";

    public void init(Context context, XuidOptions options) {
        // XuidManager ignores this after its first init, and also when the context is null.
        XuidManager.getInstance().init(context, options);
    }

    public void setExtras(Map<String, String> extras) {
        XuidManager.getInstance().setExtras(extras);
    }
}
