/*
 * mmkvWithID gives each store id a numeric handle the first time that id is asked for, then builds
 * an MMKV through its long constructor, whose shadow binds the instance to that handle's map.
 * Every getter and setter reads or writes that map as strings, parsing them back for booleans,
 * ints and longs. Because the maps are static, every MMKV made for the same id sees the same
 * values within a run, until initialize is called with a different root. The put methods return
 * the real MMKV so that calls can be chained as on an editor.
 */
package account2;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

/** MMKV's native store can't load on the JVM: this keeps its values (strings, flags, ints, longs) in memory, per store id, for the root folder last initialized. */
@Implements(MMKV.class)
public class ShadowMMKV {

    /**
     * Maps each handle to its values; static so that the values outlive each MMKV instance.
     */
    private static final Map<Long, Map<String, String>> STORES = new HashMap<>();
    /**
     * Maps each store id to its handle; handles start at 1 and grow with each new id, so the first
     * id gets 1 and the second gets 2.
     */
    private static final Map<String, Long> IDS = new HashMap<>();
    /**
     * Null until the first initialize, so the first call always takes the clearing branch, which
     * clears nothing while no store exists.
     */
    private static String root;

    /**
     * The map of this instance's store, set in __constructor__.
     */
    private Map<String, String> values;

    /**
     * Robolectric injects the real MMKV being shadowed; the put methods return it as the editor.
     */
    @org.robolectric.annotation.RealObject
    private MMKV realMmkv;

    /**
     * Replaces MMKV's static initializer with nothing, so the class loads without running its own
     * static setup.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The native library can't load on the JVM: only the root folder is given back; another root (a new data folder) holds no values yet. */
    @Implementation
    protected static String initialize(android.content.Context context) {
        String dir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        if (!dir.equals(root)) {
            // The maps are cleared in place rather than removed, so MMKV instances that already
            // exist stay bound to the same map objects and now read as empty.
            STORES.values().forEach(Map::clear);
            root = dir;
        }
        return dir;
    }

    @Implementation
    protected static MMKV mmkvWithID(String id, int mode) {
        // computeIfAbsent assigns size + 1 only the first time an id is seen; a repeated id gets
        // its existing handle back.
        long handle = IDS.computeIfAbsent(id, k -> (long) IDS.size() + 1);
        STORES.computeIfAbsent(handle, k -> new HashMap<>());
        // Calls the MMKV(long) constructor, which Robolectric routes to __constructor__ below with
        // the same handle.
        return ReflectionHelpers.callConstructor(MMKV.class, ClassParameter.from(long.class, handle));
    }

    @Implementation
    protected void __constructor__(long handle) {
        // The handle is always present here, because mmkvWithID creates its map before calling the
        // constructor.
        values = STORES.get(handle);
    }

    @Implementation
    protected boolean encode(String key, String value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected String decodeString(String key) {
        return values.get(key);
    }

    @Implementation
    protected boolean getBoolean(String key, boolean defValue) {
        String value = values.get(key);
        // A missing key gives the default; any stored string other than "true", ignoring case,
        // reads as false through parseBoolean.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    @Implementation
    protected android.content.SharedPreferences.Editor putBoolean(String key, boolean value) {
        values.put(key, String.valueOf(value));
        return realMmkv;
    }

    @Implementation
    protected int getInt(String key, int defValue) {
        String value = values.get(key);
        return value == null ? defValue : Integer.parseInt(value);
    }

    @Implementation
    protected android.content.SharedPreferences.Editor putInt(String key, int value) {
        values.put(key, String.valueOf(value));
        return realMmkv;
    }

    @Implementation
    protected boolean encode(String key, boolean value) {
        values.put(key, String.valueOf(value));
        return true;
    }

    @Implementation
    protected boolean decodeBool(String key, boolean defValue) {
        // All booleans share one string form, so a value written by encode(key, boolean) or by
        // putBoolean can be read by either getter.
        return getBoolean(key, defValue);
    }

    @Implementation
    protected String decodeString(String key, String defValue) {
        // With getOrDefault, a missing key gives defValue, but a key stored with a null value
        // still gives null.
        return values.getOrDefault(key, defValue);
    }

    @Implementation
    protected void removeValueForKey(String key) {
        values.remove(key);
    }

    @Implementation
    protected android.content.SharedPreferences.Editor putString(String key, String value) {
        values.put(key, value);
        return realMmkv;
    }

    @Implementation
    protected String getString(String key, String defValue) {
        return values.getOrDefault(key, defValue);
    }

    @Implementation
    protected android.content.SharedPreferences.Editor putLong(String key, long value) {
        values.put(key, String.valueOf(value));
        return realMmkv;
    }

    @Implementation
    protected long getLong(String key, long defValue) {
        String value = values.get(key);
        return value == null ? defValue : Long.parseLong(value);
    }
}
