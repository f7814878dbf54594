// Stand-in for the screen projection SDK's (com.hpplay) string helper.
package com.hpplay.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
