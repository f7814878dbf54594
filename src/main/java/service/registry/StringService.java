/*
 * Service contract that looks up a string by key.
 */
package service.registry;

public interface StringService extends ServiceContract {
  String getString(String key);
}
