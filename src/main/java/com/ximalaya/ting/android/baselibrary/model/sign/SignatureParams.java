package com.ximalaya.ting.android.baselibrary.model.sign;

/**
 * The account and device fields that are signed together with a request's own parameters when
 * the signer needs auth params. Empty or null fields are left out of the signature.
 */
public class SignatureParams {
    public String uid;
    public String token;
    public String device;
    public String deviceId;
    public String version;
    public String channel;
    public String impl;
}
