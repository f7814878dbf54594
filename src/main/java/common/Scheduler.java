package common;

import java.lang.reflect.Method;

/**
 * Reads a system property (android.os.SystemProperties), giving the default where it can't be read.
 */
public class Scheduler {

    public static String getProperty(String key, String defValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }
}
