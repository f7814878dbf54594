/*
 * Exception with three constructors that forward nothing, a code, or a code and message to the
 * matching BaseException constructors.
 */
package com.ximalaya.ting.kid.domain.exception.common;

import com.ximalaya.ting.kid.domain.exception.BaseException;

public class TryoutTracksNotFound extends BaseException {

    public TryoutTracksNotFound() {
        super();
    }

    public TryoutTracksNotFound(int code) {
        super(code);
    }

    public TryoutTracksNotFound(int code, String message) {
        super(code, message);
    }
}
