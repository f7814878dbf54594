package m.common.lib.app.storage.kv;

import android.content.Context;
import android.content.SharedPreferences;

import com.ximalaya.qiqi.android.tool.AppContextHolder;

/** The app's string store, kept in the application's preferences file "key_value_store". */
public final class KeyValueStore {
    private static final KeyValueStore INSTANCE = new KeyValueStore();

    private KeyValueStore() {
    }

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** The stored value, or null when none is stored. */
    public String getString(String key) {
        return prefs().getString(key, null);
    }

    private SharedPreferences prefs() {
        return AppContextHolder.INSTANCE.getContext().getSharedPreferences("key_value_store", Context.MODE_PRIVATE);
    }
}
