package dnsdb;

/**
 * Weights of the address-ranking plugins (speed, priority, successes, errors, last success), as
 * the DNS config sets them.
 */
public class PluginConfig {

    public static float speedtestPluginNum = 40f;
    public static float priorityPluginNum = 60f;
    public static float successNumPluginNum = 10f;
    public static float errNumPluginNum = 10f;
    public static float successTimePluginNum = 10f;

    private PluginConfig() {
    }
}
