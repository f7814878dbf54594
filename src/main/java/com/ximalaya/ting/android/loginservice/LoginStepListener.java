/*
 * Callbacks for a multi-step login: finishing as a login or a registration, an intermediate step
 * that carries the config, action, fields and callbacks needed to continue, a bind-phone request,
 * an SMS countdown, and cancellation.
 */
package com.ximalaya.ting.android.loginservice;

import callback.ResultCallback;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;

import java.util.Map;

/**
 * 登录步骤监听器，当一步步登录操作完成后，回调此接口提供进度通知
 */
public interface LoginStepListener {
    void onLogin(LoginInfoModelNew model);
    void onRegister(LoginInfoModelNew model);
    void onLoginStep(LoginInfoModelNew model, logincore.LoginConfig config, String action, Map<String, String> fields, ResultCallback callback, loginprogress.LoginProgressListener progressListener, String encryptedName);

    void onBindPhone(LoginInfoModelNew weChatAuthInfo);

    void onCountdown(String phoneNum, long millis);

    void onCancel();
}
