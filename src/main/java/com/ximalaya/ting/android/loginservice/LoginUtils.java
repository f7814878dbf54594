/*
 * Helpers for the login flow: a fixed number mapping that LoginManager uses to pick login types,
 * public-key encryption through the native util, and a check that a URI targets the passport host
 * but not the token refresh, check or nonce endpoints.
 */
package com.ximalaya.ting.android.loginservice;

import android.net.Uri;

public class LoginUtils {

    /**
     * LoginManager passes third-party ids in and uses the result as a login type: 11→13, 13→12,
     * 1→7, 2→6, 4→5, and any other value gives 100.
     */
    public static int mapErrorCode(int errCode) {
        switch (errCode) {
            case 11:
                return 13;
            case 13:
                return 12;
            case 1:
                return 7;

            case 2:
                return 6;

            case 4:
                return 5;
            default:
        }
        return 100;
    }

    public static String encryptPublicKey(String need) {
        return LoginEncryptUtil.getInstance().encryptByPublicKey(need);
    }

    /**
     * uri 是否属于 passport 域名，且不是 token 刷新、登录检查或 nonce 接口
     */
    public static boolean isInternalUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        final String host = uri.getHost();
        // A substring test against the env-rewritten base URL, so a URI only matches the host of
        // the current env.
        if (LoginUrls.getInstance().getBaseUrl().contains(host)) {
            String uriStr = uri.toString();
            // The excluded paths are also matched as substrings anywhere in the URI text.
            if (uriStr.contains(LoginUrls.getInstance().getTokenRefreshPath())
                    || uriStr.contains(LoginUrls.getInstance().getCheckPath())
                    || uriStr.contains(LoginUrls.getInstance().getNoncePath())) {
                return false;
            }
            return true;
        }
        return false;
    }

}
