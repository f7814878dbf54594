package net.obvara;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry for NetworkEventListener instances.
 */
public class EventListenerRegistry extends BaseEventListener {

    public static final CopyOnWriteArrayList<NetworkEventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null and already present listeners are ignored. The copy-on-write list lets others iterate
     * while listeners are added.
     */
    public static void addListener(NetworkEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

}
