/*
 * Adapts LoginStepListener so that a subclass only has to supply showMessage. onLoginStep passes
 * the model's message text to showMessage, and onLogin does nothing. The countdown, register,
 * bind-phone and cancel callbacks only write a debug log line. Any callback can still be
 * overridden.
 */
package com.galtefen.android.loginbusiness.callback;

import android.annotation.SuppressLint;
import android.util.Log;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.LoginStepListener;

import java.util.Map;

import logincore.LoginConfig;
import callback.ResultCallback;
import loginprogress.LoginProgressListener;

/**
 * LoginStepListener 的适配器,
 * 增加一个抽象 showMessage 接口
 */
@SuppressLint("LongLogTag")
public abstract class LoginRequestCodeAdapter implements LoginStepListener {
    @Override
    public void onLoginStep(LoginInfoModelNew loginInfoModelNew, LoginConfig loginConfig, String account, Map<String, String> params, ResultCallback resultCallback, LoginProgressListener loginProgressListener, String extra) {
        Log.d("HandleRequestCodeAdapter", "alreadyBinded >> ");
        // Only the model's message is used; every other argument is ignored, and a null model
        // would throw here.
        showMessage(loginInfoModelNew.getMsg());
    }

    @Override
    public void onLogin(LoginInfoModelNew loginInfoModelNew) {
    }

    @Override
    public void onCountdown(String msg, long uid) {
        Log.d("HandleRequestCodeAdapter", "accountFroze >> " + msg + " uid >> " + uid);
    }

    @Override
    public void onRegister(LoginInfoModelNew loginInfoModelNew) {
        Log.d("HandleRequestCodeAdapter", "noBindPhone >> ");
    }

    @Override
    public void onBindPhone(LoginInfoModelNew loginInfoModelNew) {
        Log.d("HandleRequestCodeAdapter", "gotoVerficate >> ");
    }

    @Override
    public void onCancel() {
        Log.d("HandleRequestCodeAdapter", "noSetPswd >> ");
    }

    /**
     * Called only from onLoginStep in this class, with the text taken from the login model.
     */
    public abstract void showMessage(String msg);
}
