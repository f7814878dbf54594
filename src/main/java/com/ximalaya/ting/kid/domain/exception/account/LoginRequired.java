package com.ximalaya.ting.kid.domain.exception.account;

import com.ximalaya.ting.kid.domain.exception.BaseException;

/** The backend answered that the request needs a signed-in account. */
public class LoginRequired extends BaseException {

    public LoginRequired() {
        super();
    }
}
