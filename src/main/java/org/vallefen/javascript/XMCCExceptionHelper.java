/*
 * Forwards a location, message and stack by reflection to a static method looked up by class and
 * method name, then shows an error tip on the current activity. Any failure is caught and printed,
 * including a missing class or a context that is not an AppActivity.
 */
package org.vallefen.javascript;

import org.vallefen.lib.VallefenActivity;

import java.lang.reflect.Method;

public class XMCCExceptionHelper {

    private static final String DEFAULT_EXCEPTION_CLASS_NAME = "org.vallefen.xmccengine.XMCCLogHelper";
    private static final String DEFAULT_EXCEPTION_METHOD_NAME = "handleSeExceptionCallback";


    public static void handleSeExceptionCallback(String location, String message, String stack) {
        try {
            Class<?> xmccHelper = Class.forName(DEFAULT_EXCEPTION_CLASS_NAME);
            Method reflectRefreshMethod = xmccHelper.getMethod(DEFAULT_EXCEPTION_METHOD_NAME, String.class, String.class, String.class);
            // invoke with a null receiver only works on a static method. The tip is shown only if
            // this call returns normally.
            reflectRefreshMethod.invoke(null, location, message, stack);
            ((AppActivity)VallefenActivity.getContext()).showTips("应用运行出错啦！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
