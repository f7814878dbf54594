package locator;

import com.ximalaya.qiqi.android.tool.AppContextHolder;
import com.ximalaya.ting.android.routeservice.base.IService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's service registry: an implementation class is registered for a service type at start-up
 * and made (through its no-argument constructor) the first time the service is asked for; a made
 * {@link IService} is handed the application context once, through init. Later lookups get the
 * same instance. A type with nothing registered gives null.
 */
public final class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Class<?>> implementations = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> instances = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> service, Class<? extends T> implementation) {
        implementations.put(service, implementation);
        instances.remove(service);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> service) {
        Object instance = instances.get(service);
        if (instance != null) {
            return (T) instance;
        }
        Class<?> implementation = implementations.get(service);
        if (implementation == null) {
            return null;
        }
        try {
            instance = implementation.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + implementation.getName(), e);
        }
        if (instance instanceof IService) {
            ((IService) instance).init(AppContextHolder.INSTANCE.getContext());
        }
        instances.put(service, instance);
        return (T) instance;
    }
}
