/*
 * Answers both questions by reflection, so the code runs on devices lacking the classes.
 * isHarmonyOs reads the brand from a vendor build class, and isHarmonyVersionOver3 reads a system
 * property through the platform's SystemProperties.get.
 */
package app.util;

/**
 * Tells whether the device runs HarmonyOS, and from which major version, from the system's build
 * properties.
 */
public class HarmonyOsUtil {

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(osBrand));
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isHarmonyVersionOver3() {
        String version = systemProperty("hw_sc.build.platform.version");
        if (version == null || version.isEmpty()) {
            return false;
        }
        try {
            // Only the text before the first dot counts. "3.0.0" gives 3 and true, "2.0.1" gives 2
            // and false, and a non-numeric start gives false.
            return Integer.parseInt(version.split("\\.")[0]) >= 3;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String systemProperty(String key) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            return (String) props.getMethod("get", String.class).invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }
}
