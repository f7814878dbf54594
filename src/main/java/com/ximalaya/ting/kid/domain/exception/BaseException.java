package com.ximalaya.ting.kid.domain.exception;

/**
 * Root of the domain's errors: an error code from the backend (or an HTTP status), a message, and
 * an optional tag that carries data the caller may still use.
 */
public class BaseException extends RuntimeException {

    private int code;

    private Object tag;

    public BaseException() {
        super();
    }

    public BaseException(int code) {
        super();
        this.code = code;
    }

    public BaseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public BaseException(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return code;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
