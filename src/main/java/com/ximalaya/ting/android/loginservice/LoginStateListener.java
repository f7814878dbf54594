package com.ximalaya.ting.android.loginservice;

/**
 * Hears a login's state: the login status of a screen, and the result code of a login run.
 */
public interface LoginStateListener {
    void onLoginStatus(int phoneNum);

    void onLoginResult(int code);
}
