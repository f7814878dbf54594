/*
 * Sorts login failures of a TingService callback into two handlers: a LoginError with code 211 or
 * 212 goes to onFreqLoginError, and everything else goes to onOtherLoginError.
 */
package com.ximalaya.ting.kid.domain.service.listener;

import com.ximalaya.ting.kid.domain.exception.account.LoginError;
import com.ximalaya.ting.kid.domain.service.TingService;

public abstract class LoginBaseCallBack<T> extends TingService.BaseCallback<T> {
    private static final int LOGIN_FREQUENT_CODE = 211;
    private static final int LOGIN_PWD_WRONG_CODE = 212;

    @Override
    protected final void doOnError(Throwable throwable) {
        if (throwable instanceof LoginError) {
            LoginError loginError = (LoginError) throwable;
            if (loginError.getCode() == LOGIN_FREQUENT_CODE || loginError.getCode() == LOGIN_PWD_WRONG_CODE) {
                onFreqLoginError(loginError);
            } else {
                onOtherLoginError(loginError);
            }
        } else {
            onOtherLoginError(throwable);
        }
    }

    public abstract void onFreqLoginError(LoginError error);

    public abstract void onOtherLoginError(Throwable thr);
}
