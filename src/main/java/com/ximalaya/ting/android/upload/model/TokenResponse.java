package com.ximalaya.ting.android.upload.model;

/**
 * The upload server's answer to a token request: a return code, the token and the domain to
 * upload to.
 */
public class TokenResponse {
    private int ret;
    private String token;
    private String uploadDomain;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUploadDomain() {
        return uploadDomain;
    }

    public void setUploadDomain(String uploadDomain) {
        this.uploadDomain = uploadDomain;
    }
}
