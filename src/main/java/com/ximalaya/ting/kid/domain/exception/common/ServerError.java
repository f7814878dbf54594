package com.ximalaya.ting.kid.domain.exception.common;

import com.ximalaya.ting.kid.domain.exception.BaseException;

/** The backend failed: a non-2xx status, or an answer whose ret is not success. */
public class ServerError extends BaseException {

    public ServerError() {
        super();
    }

    public ServerError(int code) {
        super(code);
    }

    public ServerError(int code, String message) {
        super(code, message);
    }
}
