package com.ximalaya.ting.android.xmccmanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Registry of the app's implementations of the course engine's service interfaces, by interface. */
public final class XMCCInterfaceManager {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private XMCCInterfaceManager() {
    }

    public static <T> void registerService(Class<T> service, T impl) {
        SERVICES.put(service, impl);
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(SERVICES.get(service));
    }
}
