package sdkcore;

/**
 * Process-wide state of the open SDK layer, set by OpenSdkHelper.init.
 */
public class OpenSdkSettings {
    public static volatile boolean enabled = false;
    public static volatile boolean initialized = false;
}
