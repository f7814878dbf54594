/*
 * Unchecked exception built either from a message or from a wrapped throwable.
 */
package com.galtefen.startup.exception

class StartupException(msg: String) : RuntimeException(msg) {
    /**
     * The message becomes cause.toString().
     */
    constructor(cause: Throwable) : this(cause.toString()) {
        // Keeps the wrapped throwable reachable as the cause.
        initCause(cause)
    }
}
