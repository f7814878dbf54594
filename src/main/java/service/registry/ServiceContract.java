package service.registry;

/**
 * Marker for the services that ServiceRegistry creates and hands out by class.
 */
public interface ServiceContract {
}
