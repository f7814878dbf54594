package com.ximalaya.ting.kid.domain.exception.common;

import com.ximalaya.ting.kid.domain.exception.BaseException;

/** The request did not reach the backend or its answer did not come back. */
public class NetworkAbnormally extends BaseException {

    public NetworkAbnormally(Throwable cause) {
        super(cause);
    }
}
