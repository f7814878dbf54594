package net.obvara;

/**
 * A listener kept in EventListenerRegistry to hear network call events.
 */
public interface NetworkEventListener {
}
