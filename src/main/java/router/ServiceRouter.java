package router;

import android.app.Service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds the service class behind a service key (the key is the service's class name, as
 * ServiceHolder.getServiceName gives it) and runs value-change work off the caller's thread, one
 * task at a time.
 */
public class ServiceRouter {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mmkv-service-router");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        if (task != null) {
            EXECUTOR.execute(task);
        }
    }

    /**
     * The Service class named by the key; an unknown name fails with IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    public static Class<? extends Service> getServiceClass(String serviceKey) {
        try {
            return (Class<? extends Service>) Class.forName(serviceKey);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no service for key " + serviceKey, e);
        }
    }
}
