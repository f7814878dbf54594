package net.obvara;

import okhttp3.EventListener;

/**
 * Base OkHttp EventListener of the network module.
 */
public abstract class BaseEventListener extends EventListener {
    /**
     * Adds no behavior; subclasses override only the OkHttp callbacks they need.
     */
    public BaseEventListener() {
    }
}
