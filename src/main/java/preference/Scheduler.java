package preference;

import com.tencent.mmkv.MMKV;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named key-value store shared by the app's processes (one MMKV file per name). Each name has one
 * instance; reads give the default when the key was never saved.
 */
public final class Scheduler {

    private static final Map<String, Scheduler> INSTANCES = new ConcurrentHashMap<>();

    private final MMKV mmkv;

    private Scheduler(String name) {
        mmkv = MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE);
    }

    public static Scheduler getInstance(String name) {
        Scheduler scheduler = INSTANCES.get(name);
        if (scheduler == null) {
            scheduler = new Scheduler(name);
            Scheduler old = INSTANCES.putIfAbsent(name, scheduler);
            if (old != null) {
                scheduler = old;
            }
        }
        return scheduler;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mmkv.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mmkv.getLong(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        mmkv.putBoolean(key, value);
    }

    public void saveString(String key, String value) {
        mmkv.putString(key, value);
    }
}
