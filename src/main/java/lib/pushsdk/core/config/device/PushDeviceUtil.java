package lib.pushsdk.core.config.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The push client's id of this install: made once, then kept in the push prefs. */
public final class PushDeviceUtil {

    private PushDeviceUtil() {
    }

    public static synchronized String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("xm_push", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
