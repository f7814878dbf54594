package com.ximalaya.ting.kid.data.web.internal.wrapper;

/** A third-party app's access token, answered bare (no ret/msg envelope). */
public class SsoAuthWrapper {
    public String access_token;
    public String refresh_token;
    public long expires_in;
    public long uid;
    public String scope;
    public String device_id;
}
