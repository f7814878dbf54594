package com.ximalaya.ting.android.loginservice;

/**
 * What a login run carries to its result: the account and password or code typed in
 * (normalLoginInfo) or a third party's authorization (authInfo).
 */
public class XmLoginInfo {
    public NormalLoginInfo normalLoginInfo;
    public AuthInfo authInfo;

    public static class NormalLoginInfo {
        public String account;
        public String password;

        public NormalLoginInfo(String account, String password) {
            this.account = account;
            this.password = password;
        }
    }

    /** A third party's answer: an access token with its refresh token, expiry and open id, or a code. */
    public static class AuthInfo {
        private String access_token;
        private String refreshToken;
        private String expires_in;
        private String openid;
        private String backCode;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public String getExpires_in() {
            return expires_in;
        }

        public void setExpires_in(String expires_in) {
            this.expires_in = expires_in;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getBackCode() {
            return backCode;
        }

        public void setBackCode(String backCode) {
            this.backCode = backCode;
        }
    }

    /** What the user typed: account (or mobile) and password (or code); the mobile may come encrypted. */
    public static class InputLoginInfo {
        private String name;
        private String pass;
        private String encryptedName;

        public InputLoginInfo(String name, String pass) {
            this.name = name;
            this.pass = pass;
        }

        public String getName() {
            return name;
        }

        public String getPass() {
            return pass;
        }

        public String getEncryptedName() {
            return encryptedName;
        }

        public void setEncryptedPhone(String encryptedName, String pass) {
            this.encryptedName = encryptedName;
            this.pass = pass;
        }
    }
}
