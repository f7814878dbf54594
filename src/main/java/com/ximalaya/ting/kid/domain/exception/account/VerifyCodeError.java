/*
 * Exception with no arguments; it always passes code 0 to BaseException.
 */
package com.ximalaya.ting.kid.domain.exception.account;

import com.ximalaya.ting.kid.domain.exception.BaseException;

public class VerifyCodeError extends BaseException {

    public VerifyCodeError() {
        super(0);
    }
}
