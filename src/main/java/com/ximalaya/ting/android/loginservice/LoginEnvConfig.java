/*
 * Returns fixed application ids chosen only by LoginSettings.env. Env 1 gives one set of values,
 * and any other env, including 2 and 3, gives the other.
 */
package com.ximalaya.ting.android.loginservice;

/**
 * 按登录环境返回对应的 id
 */
public class LoginEnvConfig {
    public static LoginEnvConfig getInstance() {
        return Holder.getInstance();
    }

    /**
     * The passport, mobile and OAuth ids share one pair (139 for env 1, 143 otherwise). The SMS
     * and mini ids share another (152 and 208).
     */
    public long getPassportAppId() {
        if (1 == LoginSettings.env) {
            return 139;
        } else {
            return 143;
        }
    }

    public long getMobileAppId() {
        if (1 == LoginSettings.env) {
            return 139;
        } else {
            return 143;
        }
    }

    public long getSmsAppId() {
        if (1 == LoginSettings.env) {
            return 152;
        } else {
            return 208;
        }
    }

    public long getOauthAppId() {
        if (1 == LoginSettings.env) {
            return 139;
        } else {
            return 143;
        }
    }

    public long getMiniAppId() {
        if (1 == LoginSettings.env) {
            return 152;
        } else {
            return 208;
        }
    }

    public static final class Holder {
        public static LoginEnvConfig INSTANCE = new LoginEnvConfig();
        public static LoginEnvConfig getInstance(){
            return INSTANCE;
        }
    }
}
