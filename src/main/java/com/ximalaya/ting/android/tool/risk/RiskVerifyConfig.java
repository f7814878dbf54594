/*
 * Carries four settings as public fields, filled through the chained Builder. Each setter writes
 * straight into the one config the builder owns and returns the builder.
 */
package com.ximalaya.ting.android.tool.risk;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Setup of the login risk control (the slide captcha page): environment (true: production), debug,
 * who the user is and how its requests are sent.
 */
public class RiskVerifyConfig {
    public boolean environment;
    public boolean isDebug;
    /**
     * Stays null when the builder's setter is not called; nothing here checks it.
     */
    public UserInfoProvider userInfoProvider;
    public RequestProvider requestProvider;

    public interface UserInfoProvider {
        String getDeviceId();

        /**
         * Takes the request url, so the cookie can differ from one address to another.
         */
        String getCookie(String url);

        long getUserId();
    }

    public interface RequestProvider {
        void addHeaders(Request.Builder builder);

        OkHttpClient getHttpClient();
    }

    public static class Builder {
        /**
         * build returns this same instance rather than a copy, so a setter called after build
         * still changes the config already handed out.
         */
        private final RiskVerifyConfig config = new RiskVerifyConfig();

        public Builder setEnvironment(boolean environment) {
            config.environment = environment;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.isDebug = debug;
            return this;
        }

        public Builder setUserInfoProvider(UserInfoProvider provider) {
            config.userInfoProvider = provider;
            return this;
        }

        public Builder setRequestProvider(RequestProvider provider) {
            config.requestProvider = provider;
            return this;
        }

        public RiskVerifyConfig build() {
            return config;
        }
    }
}
