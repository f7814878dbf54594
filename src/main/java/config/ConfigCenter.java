package config;

/**
 * The shared remote configuration, that is {@link ConfigStore}.
 */
public class ConfigCenter {

    public static ConfigStore sharedConfig() {
        return ConfigStore.getInstance();
    }
}
