package com.ximalaya.ting.android.firework.exception;

/**
 * Thrown in a debuggable build when a dialog did not call through to a method the popup
 * framework requires.
 */
public class NotCalledException extends RuntimeException {

    public NotCalledException(String message) {
        super(message);
    }
}
