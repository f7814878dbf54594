/*
 * Maps a service interface to a ServiceFactory, and each factory to named implementation classes
 * whose instances it creates and caches by name. getService looks up the factory by the requested
 * class and asks it for the named implementation. A factory first tries a constructor taking
 * Context, then falls back to a no-argument constructor. ServiceRegistry is a lazily created
 * singleton behind double-checked locking.
 */
package service.registry;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {
  public static volatile ServiceRegistry instance;
  
  /**
   * Concurrent map, so lookups and registrations from different threads do not need the
   * singleton's lock.
   */
  public Map<Class<?>, ServiceFactory<?>> factories = new ConcurrentHashMap<>();
  
  public static ServiceRegistry getInstance() {
    if (instance != null)
      return instance; 
    synchronized (ServiceRegistry.class) {
      if (instance == null) {
        instance = new ServiceRegistry();
        return instance;
      } 
    } 
    return instance;
  }
  
  public <T extends ServiceContract> T getService(Class<T> serviceClass, String name, Context context) {
    ServiceFactory<?> factory = this.factories.get(serviceClass);
    if (factory == null)
      return null; 
    return (T)factory.create(context, name);
  }
  
  public static class ServiceFactory<T extends ServiceContract> {
    public Map<String, Class<? extends T>> classNames;
    
    /**
     * Weakly keyed by name, so a cached instance can vanish once the name string is no longer
     * strongly reachable, and the next call builds a new one.
     */
    public Map<String, T> instances = new WeakHashMap<>();
    
    public T create(Context context, String name) {
      // With no context, only the no-argument constructor can be used.
      if (context == null)
        return createDefault(name); 
      T cached = getCached(name);
      if (cached != null)
        return cached; 
      if (this.classNames == null)
        this.classNames = new ConcurrentHashMap<>(); 
      Class<? extends T> clazz = this.classNames.get(name);
      try {
        // A name with no registered class makes clazz null; the resulting exception is caught, and
        // the fallback path fails the same way and returns null.
        T service = (T)clazz.getDeclaredConstructor(new Class[] { Context.class }).newInstance(new Object[] { context });
        this.instances.put(name, service);
        return service;
      } catch (Exception exception) {
        exception.printStackTrace();
        return createDefault(name);
      } 
    }
    
    public T createDefault(String name) {
      T cached = getCached(name);
      if (cached != null)
        return cached; 
      if (this.classNames == null)
        this.classNames = new ConcurrentHashMap<>(); 
      Class<? extends T> clazz = this.classNames.get(name);
      try {
        T service = (T)clazz.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        this.instances.put(name, service);
        return service;
      } catch (Exception exception) {
        exception.printStackTrace();
        return null;
      } 
    }
    
    public T getCached(String name) {
      return this.instances.get(name);
    }
  }
}
