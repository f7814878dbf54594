/*
 * Login failure carrying the code and message plus two public, mutable check fields set in the
 * constructor and read directly by callers.
 */
package com.ximalaya.ting.kid.domain.exception.account;

import com.ximalaya.ting.kid.domain.exception.BaseException;

public class LoginError extends BaseException {
    public String checkUUID;
    public String checkCodeUrl;

    public LoginError(int code, String message, String checkUUID, String checkCodeUrl) {
        super(code, message);
        this.checkUUID = checkUUID;
        this.checkCodeUrl = checkCodeUrl;
    }
}
