/*
 * Intercepts calls made through the runtime's static libcore.io.Libcore.os field by swapping it
 * for a dynamic proxy. start saves the current object and installs the proxy. Each proxied call
 * goes straight to the saved object when capture is disabled. Otherwise it is handed to the
 * Visitor with the main-thread flag, method name, parameter types, arguments and a callback that
 * performs the real call. stop puts the saved object back, so it only has something to restore
 * after start has run.
 */
package com.ximalaya.ting.android.iomonitor.proxy;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.Keep;

import apm.lib.core.runtime.app.AppStateUtil;
import apm.lib.core.runtime.module.MonitorListener;
import apm.lib.core.runtime.io.ProxyHook;
import apm.lib.core.runtime.io.result.SkipResult;
import kotlin.jvm.functions.Function0;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@Keep
public class IOProxy implements ProxyHook {

    /**
     * The real os object read by start; both the proxy and stop depend on it, and it stays null
     * until start reads the field.
     */
    private Object obj = null;
    private final Application application;
    private final Visitor visitor;

    public IOProxy(MonitorListener reporter, Application context) {
        this.application = context;
        visitor = new Visitor(reporter);
    }

    /**
     * 获取一个类的所有接口
     */
    private Class<?>[] getAllInterface(Object o) {
        if (o == null) {
            return new Class[0];
        }
        Class<?> clazz = o.getClass();
        List<Class> classes = new LinkedList<>();
        classes.add(clazz);
        Class<?> superclass = clazz.getSuperclass();
        while (superclass != null) {
            classes.add(superclass);
            superclass = superclass.getSuperclass();
        }
        List<Class> result = new LinkedList<>();
        // Only interfaces declared directly on each class in the chain are gathered; a proxy
        // implementing an interface also implements the ones it extends.
        for (Class c : classes) {
            result.addAll(Arrays.asList(c.getInterfaces()));
        }
        Class[] ret = new Class[result.size()];
        for (int i = 0; i < result.size(); i++) {
            ret[i] = result.get(i);
        }
        return ret;
    }

    /**
     * 用动态代理替换 Libcore.os，拦截 IO 调用
     */
    @Override
    public void start() {
        // If any reflective step throws, the exception is dropped and the field keeps whatever it
        // held.
        try {
            Class<?> klass = Class.forName("libcore.io.Libcore");
            Field field = klass.getField("os");
            obj = field.get(null);
            // The proxy is defined in Libcore's class loader and implements every gathered
            // interface, so it can be assigned to the os field.
            field.set(null, Proxy.newProxyInstance(klass.getClassLoader(), getAllInterface(obj), new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                    try {
                        // When isCaptureDisabled returns true, the call goes straight to the
                        // saved object and skips the visitor.
                        if (AppStateUtil.isCaptureDisabled(application)) {
                            return method.invoke(obj, args);
                        }
                        // The callback returns an exception instead of throwing it, so the visitor
                        // always gets a value back; a failing real call arrives as the returned
                        // InvocationTargetException.
                        Object result = visitor.accept(Looper.myLooper() == Looper.getMainLooper(), method.getName(), method.getParameterTypes(), args, new Function0<Object>() {
                            @Override
                            public Object invoke() {
                                try {
                                    return method.invoke(obj, args);
                                } catch (Exception e) {
                                    return e;
                                }
                            }
                        });
                        // Wrapping in a new Exception sends the failure to the catch below, which
                        // unwraps it.
                        if (result instanceof Throwable) {
                            Throwable throwable = (Throwable) result;
                            throw new Exception(throwable);
                        }
                        if (result instanceof SkipResult) {
                            // Only the shared skip instance from VisitorKt maps to null; any other
                            // SkipResult object is returned as is.
                            if (result == VisitorKt.getSkipResult()) {
                                return null;
                            }
                        }
                        return result;
                    } catch (Exception e) {
                        // Callers see the real call's own exception. For a callback failure the
                        // cause is the InvocationTargetException, and its target is thrown. On the
                        // direct path, the caught InvocationTargetException's cause already is
                        // that target.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            if (cause instanceof InvocationTargetException) {
                                throw ((InvocationTargetException) cause).getTargetException();
                            }
                            throw cause;
                        }
                        throw e;
                    }
                }

            }));
        } catch (Exception e) {
        }
    }

    @Override
    public void stop() {
        try {
            // Returns without touching the field if start never captured the original.
            if (obj == null) {
                return;
            }
            Class<?> klass = Class.forName("libcore.io.Libcore");
            Field field = klass.getField("os");
            field.set(null, obj);
        } catch (Exception e) {
        }
    }
}
