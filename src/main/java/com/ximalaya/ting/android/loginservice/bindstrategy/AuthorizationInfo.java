package com.ximalaya.ting.android.loginservice.bindstrategy;

import com.google.gson.annotations.SerializedName;

/**
 * The passport's answer to a third-party authorization: ret 0 with the key that the login with
 * that key exchanges, or an error code and message.
 */
public class AuthorizationInfo {
    @SerializedName(value = "ret", alternate = {"code"})
    private int code;
    private String key;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }
}
