/*
 * Mutable holder for a single sign-on token, filled through setters and read through getters with
 * no checks between them. Every field starts null until it is set.
 */
package com.ximalaya.ting.kid.domain.model.sso;

/** The token granted to a third-party app through single sign-on. */
public class SsoAuth2AccessToken {

    private String token;
    private String refreshToken;
    /**
     * expiresIn is kept as text, so a reader that needs a number must parse it and handle a null
     * or non-numeric value.
     */
    private String expiresIn;
    private String uid;
    private String scope;
    /**
     * deviceId is stored beside the token so both can be read back together. Nothing here ties the
     * two to each other.
     */
    private String deviceId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
