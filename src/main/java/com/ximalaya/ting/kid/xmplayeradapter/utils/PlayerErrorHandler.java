package com.ximalaya.ting.kid.xmplayeradapter.utils;

import com.ximalaya.ting.kid.playerservice.PlayerHandle;

import java.util.concurrent.ExecutionException;

/**
 * Turns the errors met while getting or playing a media into the errors the player reports, and
 * tells when moving on after an error is safe.
 */
public class PlayerErrorHandler {

    private PlayerErrorHandler() {
    }

    /**
     * Unwraps errors that only carry another one (an execution failure, or a bare RuntimeException
     * around a checked cause), so the player reports the error that happened.
     */
    public static Throwable convert2PlayerError(Throwable throwable) {
        Throwable result = throwable;
        while (result != null && result.getCause() != null && result.getCause() != result
                && (result instanceof ExecutionException || result.getClass() == RuntimeException.class)) {
            result = result.getCause();
        }
        return result;
    }

    /**
     * Moving on with NEXT is safe only when there is a next media, so the player does not loop on
     * a failing one.
     */
    public static boolean isSafeScheduleNext(PlayerHandle handle) {
        return handle.hasNextMedia();
    }
}
