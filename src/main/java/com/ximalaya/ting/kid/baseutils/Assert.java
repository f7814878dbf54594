/*
 * Static checks that throw AssertionError when a condition fails. Every check first reads one
 * shared flag, on by default; after setEnabled(false) all of them return without checking.
 */
package com.ximalaya.ting.kid.baseutils;

import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

public class Assert {

    private static boolean sIsEnabled = true;

    public static void setEnabled(boolean enabled) {
        sIsEnabled = enabled;
    }

    public static void assertInMainThread() {
        if (!sIsEnabled) {
            return;
        }
        // A thread with no Looper gets null here, which also fails.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AssertionError("method called from non ui thread!");
        }
    }

    public static void assertNotEmpty(String... strings) {
        if (!sIsEnabled) {
            return;
        }
        for (String value : strings) {
            // TextUtils.isEmpty treats null and "" alike, so either one fails.
            if (TextUtils.isEmpty(value)) {
                throw new AssertionError("empty string found!");
            }
        }
    }

    public static void assertNotContains(Object target, Object[] objects) {
        assertNotContains(target, objects, "target contains!");
    }

    public static void assertNotContains(Object target, Object[] objects, String errorMsg) {
        if (!sIsEnabled) {
            return;
        }
        // equals is called on each element, so objects and its elements must be non-null; target
        // may be null.
        for (Object object : objects) {
            if (object.equals(target)) {
                throw new AssertionError(errorMsg);
            }
        }
    }

    public static void assertNotNegative(int value) {
        if (!sIsEnabled) {
            return;
        }

        // Zero passes.
        if (value < 0) {
            throw new AssertionError("negative number found!");
        }
    }

    public static void assertNotEmpty(Map map) {
        if (!sIsEnabled) {
            return;
        }

        if (map == null || map.size() == 0) {
            throw new AssertionError("empty map found!");
        }
    }

    public static void assertNotNull(Object... objects) {
        if (!sIsEnabled) {
            return;
        }

        for (Object object : objects) {
            if (object == null) {
                throw new AssertionError("null object found!");
            }
        }
    }

    public static void assertEqual(Object v1, Object v2) {
        if (!sIsEnabled) {
            return;
        }
        if (v1 == null && v2 == null) {
            return;
        }
        // Two nulls pass, exactly one null fails, and otherwise the same reference or equals
        // decides.
        if (v1 == null || v2 == null || (v1 != v2 && !v1.equals(v2))) {
            throw new AssertionError("objects not equal!");
        }
    }

}
