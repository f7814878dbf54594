package xuidutil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote switches of the xuid module (for example k_crtck, the closed ticket services), held in
 * memory as they arrive.
 */
public class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String defValue) {
        String value = key == null ? null : values.get(key);
        return value == null ? defValue : value;
    }
}
