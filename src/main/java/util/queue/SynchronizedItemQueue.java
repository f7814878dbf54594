/*
 * Same duplicate-free queue, with add, clear and poll serialized on a private lock object.
 */
package util.queue;

public class SynchronizedItemQueue<T> extends ItemQueue<T> {
  public final Object lock = new Object();
  
  @Override
  public boolean addIfAbsent(T item) {
    synchronized (lock) {
      return super.addIfAbsent(item);
    } 
  }
  
  @Override
  public void clear() {
    synchronized (lock) {
      super.clear();
      return;
    } 
  }
  
  @Override
  public T poll() {
    synchronized (lock) {
      return super.poll();
    } 
  }
}
