package com.vivo.push.util;

/**
 * Stand-in for the vivo push SDK's VivoPushException (not served): thrown when the client can't
 * be initialised.
 */
public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
