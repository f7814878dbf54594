/*
 * Reflection helpers that call a method by name and parameter types, on an instance or a class.
 * Null argument and type arrays pass through BaseUtil.nullToEmpty, so a no-argument method can be
 * called with nulls.
 */
package com.ximalaya.ting.android.opensdk.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodUtil {
    /**
     * 反射调用对象的方法 with null-safe
     */
    public static Object invokeDeclaredMethod(Object object, String name, Object args[], Class<?>[] paramTypes) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        paramTypes = BaseUtil.nullToEmpty(paramTypes);
        Class cls = object.getClass();
        // getDeclaredMethod searches only the object's own class and includes private methods but
        // not inherited ones; setAccessible then allows calling a private one.
        final Method method = cls.getDeclaredMethod(name, paramTypes);
        args = BaseUtil.nullToEmpty(args);
        method.setAccessible(true);
        // An exception thrown by the target method arrives wrapped in InvocationTargetException.
        return method.invoke(object, args);
    }

    /**
     * 反射public的对象方法 with null-safe
     */
    public static Object invokeMethod(Object object, String name, Object args[], Class<?>[] paramTypes) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        paramTypes = BaseUtil.nullToEmpty(paramTypes);
        Class cls = object.getClass();
        // getMethod finds public methods, inherited ones included, and throws
        // NoSuchMethodException when none match.
        final Method method = cls.getMethod(name, paramTypes);
        args = BaseUtil.nullToEmpty(args);

        if (method == null) {
            throw new NoSuchMethodException(
                    "No such accessible method: " + name + "() on object: "
                            + cls.getName());
        }

        return method.invoke(object, args);
    }

    /**
     * 反射调用类的静态方法  with null-safe
     */
    public static Object invokeStaticMethod(Class cls, String name, Object args[], Class<?>[] paramTypes) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // A null class yields null, whereas the instance versions throw NullPointerException at
        // getClass on a null object.
        if (cls == null) {
            return null;
        }

        paramTypes = BaseUtil.nullToEmpty(paramTypes);
        args = BaseUtil.nullToEmpty(args);

        final Method method = cls.getMethod(name, paramTypes);

        if (method == null) {
            throw new NoSuchMethodException(
                    "No such accessible method: " + name + "() on object: "
                            + cls.getName());
        }

        // The receiver is null because the target is static.
        return method.invoke(null, args);
    }
}
