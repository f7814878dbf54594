package com.ximalaya.ting.android.opensdk.util;

/**
 * Small null-safe helpers.
 */
public class BaseUtil {

    private static final Class<?>[] EMPTY_CLASSES = new Class<?>[0];
    private static final Object[] EMPTY_OBJECTS = new Object[0];

    /** The array, or an empty one for null. */
    public static Class<?>[] nullToEmpty(Class<?>[] array) {
        return array == null ? EMPTY_CLASSES : array;
    }

    /** The array, or an empty one for null. */
    public static Object[] nullToEmpty(Object[] array) {
        return array == null ? EMPTY_OBJECTS : array;
    }
}
