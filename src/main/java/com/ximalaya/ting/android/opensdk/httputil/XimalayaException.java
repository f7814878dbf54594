package com.ximalaya.ting.android.opensdk.httputil;

/**
 * A failure of the SDK's HTTP layer with its own error code and message.
 */
public class XimalayaException extends Exception {

    private final int errorCode;
    private final String errorMessage;

    public XimalayaException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
