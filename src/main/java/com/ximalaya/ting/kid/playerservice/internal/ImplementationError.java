package com.ximalaya.ting.kid.playerservice.internal;

/**
 * Thrown where the player service is handed an implementation it cannot work with.
 */
public class ImplementationError extends Error {

    public ImplementationError(String message) {
        super(message);
    }
}
