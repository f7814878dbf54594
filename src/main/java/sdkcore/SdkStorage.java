package sdkcore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the open SDK layer, kept in a private preferences file.
 */
public class SdkStorage {
    private static final String FILE = "open_sdk_storage";

    public static final class Holder {
        public static final SdkStorage INSTANCE = new SdkStorage();
    }

    private SharedPreferences prefs;

    /**
     * Opens the store; false when there is no context or the file can't be opened.
     */
    public synchronized boolean initialize(Context context) {
        if (context == null) {
            return false;
        }
        try {
            prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        } catch (RuntimeException e) {
            prefs = null;
        }
        return prefs != null;
    }

    /**
     * The stored value for key, or null when none is stored.
     */
    public synchronized String readValue(Context context, String key) {
        if (prefs == null && !initialize(context)) {
            return null;
        }
        return prefs.getString(key, null);
    }
}
