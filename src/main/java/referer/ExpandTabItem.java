package referer;

/**
 * Reads a system property (android.os.SystemProperties), the default where it is missing or can't
 * be read; the same reader as {@link common.Scheduler#getProperty}.
 */
public final class ExpandTabItem {

    private ExpandTabItem() {
    }

    public static String getSystemProperty(String key, String defValue) {
        return common.Scheduler.getProperty(key, defValue);
    }
}
