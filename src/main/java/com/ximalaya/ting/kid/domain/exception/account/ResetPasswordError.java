/*
 * Exception for a failed password reset, holding only the code and message given to BaseException.
 */
package com.ximalaya.ting.kid.domain.exception.account;

import com.ximalaya.ting.kid.domain.exception.BaseException;

public class ResetPasswordError extends BaseException {
    public ResetPasswordError(int code, String message) {
        super(code, message);
    }
}
