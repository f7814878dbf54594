package com.ximalaya.ting.kid.domain.exception;

/** The backend answered, but refused the request with its own code and message. */
public class BusinessException extends BaseException {

    public BusinessException(int code, String message) {
        super(code, message);
    }
}
