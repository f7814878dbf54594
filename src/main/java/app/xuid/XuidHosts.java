/*
 * Mutable static host names; the fields are not final, so any code can reassign them at runtime.
 */
package app.xuid;

//xuid hosts
public class XuidHosts {
    public static String TEST_SERVER_HOST = "xuid-server.test.edu-platform.example";
    public static String TRACKING_HOST = "xuid-tracking.edu-platform.example";
    public static String SERVER_HOST = "xuid-server.edu-platform.example";
    public static String ALT_TRACKING_HOST = "xuid-tracking.edu-platform.example";
}
