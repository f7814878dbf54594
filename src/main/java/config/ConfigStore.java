package config;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's remote configuration: values by group (e.g. "AppVersion", "SDKControl") and item name,
 * held in memory as they arrive (the configuration center's start-up loads them from the
 * backend) and kept on the device, so that the next start reads them before its own load has
 * answered; a missing or unreadable value gives the caller's default.
 */
public class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    private final Map<String, String> values = new ConcurrentHashMap<>();

    private volatile SharedPreferences kept;

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public static ConfigStore instance() {
        return INSTANCE;
    }

    public static ConfigStore settings() {
        return INSTANCE;
    }

    public static ConfigStore getSdkConfig() {
        return INSTANCE;
    }

    /**
     * Reads the values that the last loads kept in {@code prefs} (a value this process loaded
     * already stays), and keeps there what each load brings from now on.
     */
    public void keepIn(SharedPreferences prefs) {
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            values.putIfAbsent(entry.getKey(), String.valueOf(entry.getValue()));
        }
        kept = prefs;
    }

    /** Takes a group's items as the configuration center loaded them, and keeps them. */
    public void putGroup(String group, Map<String, String> items) {
        SharedPreferences.Editor editor = kept == null ? null : kept.edit();
        for (Map.Entry<String, String> item : items.entrySet()) {
            values.put(group + "/" + item.getKey(), item.getValue());
            if (editor != null) {
                editor.putString(group + "/" + item.getKey(), item.getValue());
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    private String value(String group, String key) {
        if (group == null || key == null) {
            return null;
        }
        return values.get(group + "/" + key);
    }

    public String getString(String group, String key, String defValue) {
        String value = value(group, key);
        return value == null ? defValue : value;
    }

    public String getStringConfig(String group, String key, String defValue) {
        return getString(group, key, defValue);
    }

    public String getConfig(String group, String key, String defValue) {
        return getString(group, key, defValue);
    }

    public int getInt(String group, String key, int defValue) {
        String value = value(group, key);
        try {
            return value == null ? defValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public float getFloat(String group, String key, float defValue) {
        String value = value(group, key);
        try {
            return value == null ? defValue : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public boolean getBool(String group, String key, boolean defValue) {
        String value = value(group, key);
        if (value == null) {
            return defValue;
        }
        String v = value.trim();
        if ("true".equalsIgnoreCase(v) || "1".equals(v)) {
            return true;
        }
        if ("false".equalsIgnoreCase(v) || "0".equals(v)) {
            return false;
        }
        return defValue;
    }

    public boolean getBoolean(String group, String key, boolean defValue) {
        return getBool(group, key, defValue);
    }

    /** The value as a JSON object, or null where there is none or it is no JSON object. */
    public JSONObject getJson(String group, String key) {
        String value = value(group, key);
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }
}
