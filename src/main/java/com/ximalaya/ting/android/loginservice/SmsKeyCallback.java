/*
 * Final step of SMS login: reports the result of logging in with the SMS key to the
 * LoginResultHandler held by the SmsVerifyCallback that created it, together with that callback's
 * XmLoginInfo.
 */
package com.ximalaya.ting.android.loginservice;

import callback.ResultCallback;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;

/**
 * 短信 key 登录的回调
 */
public class SmsKeyCallback implements ResultCallback<LoginInfoModelNew> {
    /**
     * Used only to read the callback and loginInfo fields. A null callback turns every event into
     * a no-op.
     */
    private final SmsVerifyCallback verifyCallback;

    public SmsKeyCallback(SmsVerifyCallback smsVerifyCallback) {
        verifyCallback = smsVerifyCallback;
    }

    @Override
    public void onSuccess(LoginInfoModelNew response) {
        if (verifyCallback.callback != null) {
            verifyCallback.callback.onLoginResult(response, verifyCallback.loginInfo);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (verifyCallback.callback != null) {
            verifyCallback.callback.onError(new logincore.LoginError(code, message));
        }
    }

    /**
     * A ready-made LoginError is forwarded as is, while onError wraps code and message.
     */
    @Override
    public void onFailure(logincore.LoginError loginError) {
        if (verifyCallback.callback != null) {
            verifyCallback.callback.onError(loginError);
        }
    }
}
