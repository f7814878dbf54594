package com.ximalaya.ting.android.basequicklogin;

/**
 * Outcome of a quick-login verification: the carrier that verified and the token to log in with.
 */
public class VerifyResult {
    private String operator;
    private String token;

    public VerifyResult(String operator, String token) {
        this.operator = operator;
        this.token = token;
    }

    public String getOperator() {
        return operator;
    }

    public String getToken() {
        return token;
    }
}
