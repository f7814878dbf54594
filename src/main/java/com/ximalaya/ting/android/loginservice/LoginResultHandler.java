/*
 * Extends ErrorCallback with onLoginResult, which LoginManager calls with the login model and the
 * XmLoginInfo used.
 */
package com.ximalaya.ting.android.loginservice;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;

/**
 * 登录结果的回调处理抽象类
 */
public abstract class LoginResultHandler  implements logincore.ErrorCallback {
    public abstract void onLoginResult(LoginInfoModelNew loginInfoModelNew , XmLoginInfo info);
}
