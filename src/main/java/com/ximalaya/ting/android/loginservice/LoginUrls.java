/*
 * Builds passport endpoint URLs from a base host that is rewritten for LoginSettings.env. Every
 * URL getter starts from getBaseUrl. In env 1 the host is used as is; in env 2 or 3 a test or uat
 * label is inserted before the second-to-last host label. Some paths also have their own getters
 * so LoginUtils can match them inside arbitrary URIs. Nonce URLs end with the current time in
 * milliseconds, so each call yields a new URL.
 */
package com.ximalaya.ting.android.loginservice;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 登录相关接口地址，非正式环境时按环境替换域名
 */
public class LoginUrls {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    public static volatile LoginUrls instance;
    public static String passportHost = "https://passport.service.example/";
    public static String wwwHost = "https://www.service.example/";

    /**
     * Example in env 2: a three-label host a.b.c has topHost b and becomes a.test.b.c. A two-label
     * host a.b becomes test.a.b. A one-label host is left alone.
     */
    private static String rewriteHostForEnv(String url) {
        if (1 == LoginSettings.env) {
            return url;
        }

        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String host = null;
        String[] hostStrArray = null;
        try {
            host = Uri.parse(url).getHost();
            // If the URL has no host, getHost returns null and split throws. The exception is
            // printed, hostStrArray stays null, and the URL is returned unchanged.
            hostStrArray = host.split("\\.");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Env values outside 1 to 3 give an empty prefix, which also leaves the URL untouched.
        if (hostStrArray != null && !TextUtils.isEmpty(getEnvSubdomain())) {
            if (hostStrArray.length == 2) {
                url = url.replaceFirst(host,
                        getEnvSubdomain() + "." + host);
            } else if (hostStrArray.length >= 3) {
                // The label before the last one, e.g. b in a.b.c, is where the env prefix goes.
                String topHost = hostStrArray[hostStrArray.length - 2];
                url = url.replaceFirst(host,
                        host.replace(topHost,
                                getEnvSubdomain() + "." + topHost));
            }
        }

        return url;
    }

    /**
     * 返回测试环境 或 预上线的子域名前缀
     */
    private static String getEnvSubdomain() {
        // Maps env 2 to test and env 3 to uat; env 1 and any other value give no prefix.
        if (1 == LoginSettings.env) {
            return "";
        } else if (2 == LoginSettings.env) {
            return "test";
        } else if (3 == LoginSettings.env) {
            return "uat";
        } else {
            return "";
        }
    }

    /**
     * The outer check keeps later calls lock-free. The inner check stops two threads that both saw
     * null from each creating an instance.
     */
    public static LoginUrls getInstance() {
        if (instance == null) {
            synchronized (LoginUrls.class) {
                if (instance == null) {
                    instance = new LoginUrls();
                }
            }
        }
        return instance;
    }

    public String getAccessByTokenUrl(int thirdPartyId) {
        return getBaseUrl() + "thirdparty-mobile/v1/auth/" + thirdPartyId + "/accessByToken";
    }

    public String getMobileBindUrl() {
        return getBaseUrl() + "mobile/login/mobile/bind/v2";
    }

    public String getMobileCheckUrl() {
        return getBaseUrl() + getCheckPath();
    }

    /**
     * Kept without the host so isInternalUri can match it as a substring of any URI.
     */
    public String getCheckPath() {
        return "mobile/login/check";
    }

    public String getAccessByCodeUrl(int thirdPartyId) {
        return getBaseUrl() + "thirdparty-mobile/v1/auth/" + thirdPartyId + "/accessByCode";
    }

    public String getBindStatusUrl() {
        return getBaseUrl() + "mobile/v1/thirdparty/getBindStatus";
    }

    /**
     * Ends with System.currentTimeMillis(), so each call gives a different path.
     */
    public String getNonceUrl() {
        return getBaseUrl() + getNoncePath() + System.currentTimeMillis();
    }

    public String getNoncePath() {
        return "mobile/nonce/";
    }

    /**
     * Recomputed on every call, so changes to LoginSettings.env or passportHost at run time affect
     * every later URL.
     */
    public String getBaseUrl() {
        return rewriteHostForEnv(passportHost);
    }

    public String getPwdLoginUrl() {
        return getBaseUrl() + "mobile/login/pwd/v3";
    }

    public String getMobileValidateUrl() {
        return getBaseUrl() + "mobile/login/mobile/validate/v1";
    }

    public String getJgP1Url() {
        return getBaseUrl() + "authentication-server/mobile/get/jg/p1/v1";
    }

    public String getMobtechUrl() {
        return getBaseUrl() + "authentication-server/mobile/access/mobtech/v1";
    }

    public String getAuthNonceUrl() {
        return getBaseUrl() + "authentication-server/nonce/" + System.currentTimeMillis();
    }

    public String getLightningLoginUrl() {
        return getBaseUrl() + "mobile/login/lightning/v1";
    }

    public String getQuickLoginUrl() {
        return getBaseUrl() + "mobile/login/quick/v2";
    }

    public String getTokenRefreshPath() {
        return "user-http-app/v1/token/refresh";
    }

    public String getSmsSendUrl() {
        return getBaseUrl() + "mobile/sms/v3/send";
    }

    public String getThirdPartyLoginUrl() {
        return getBaseUrl() + "mobile/login/thirdparty/v1";
    }

    public String getSmsVerifyUrl() {
        return getBaseUrl() + "mobile/sms/v2/verify";
    }

}
