/*
 * First-in, first-out queue that refuses duplicates, checked with equals by a linear scan of the
 * linked list.
 */
package util.queue;

import java.util.LinkedList;

public class ItemQueue<T> {
  public final LinkedList<T> items = new LinkedList<>();
  
  public boolean addIfAbsent(T item) {
    return contains(item) ? false : items.add(item);
  }
  
  public void clear() {
    items.clear();
  }
  
  public final boolean contains(T item) {
    return items.contains(item);
  }
  
  public T poll() {
    return items.poll();
  }
}
