package flutter.touch;

import androidx.annotation.NonNull;

/**
 * Holds a wrapped object.
 *
 * @param <T> the type of the wrapped object.
 */
public interface Holder<T> {
  /**
   * get must not return null. What reset clears is up to the implementer.
   */
  @NonNull
  T get();

  void reset();
}
