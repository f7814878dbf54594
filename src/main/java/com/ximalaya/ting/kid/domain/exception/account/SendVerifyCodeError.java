/*
 * Exception for a failed verify-code send; both constructors take a code, and the message is
 * optional depending on which one is used.
 */
package com.ximalaya.ting.kid.domain.exception.account;

import com.ximalaya.ting.kid.domain.exception.BaseException;

public class SendVerifyCodeError extends BaseException {
    public SendVerifyCodeError(int code) {
        super(code);
    }

    public SendVerifyCodeError(int code, String message) {
        super(code, message);
    }
}
