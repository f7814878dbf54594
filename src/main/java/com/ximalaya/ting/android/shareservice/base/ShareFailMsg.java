package com.ximalaya.ting.android.shareservice.base;

/**
 * Why a share failed: a code (e.g. 1 an SDK error, 2 cancelled, 6 failed) and a message for the user.
 */
public class ShareFailMsg {
    private final int errorCode;
    private final String errorMsg;

    public ShareFailMsg(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
