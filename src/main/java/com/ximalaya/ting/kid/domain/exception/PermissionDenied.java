package com.ximalaya.ting.kid.domain.exception;

/** The account may not use the resource (HTTP 401/403, or not bought / not VIP). */
public class PermissionDenied extends BaseException {

    public PermissionDenied() {
        super();
    }

    public PermissionDenied(int code) {
        super(code);
    }
}
