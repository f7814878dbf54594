package com.ximalaya.ting.android.opensdk.player.service;

/**
 * A player error: what is the error code (for example 612 for a missing play address) and extra
 * its detail.
 */
public class XmPlayerException extends Exception {

    private final int what;
    private final int extra;

    public XmPlayerException(int what, int extra, String message) {
        super(message);
        this.what = what;
        this.extra = extra;
    }

    public int getWhat() {
        return what;
    }

    public int getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "XmPlayerException{what=" + what + ", extra=" + extra + ", message=" + getMessage() + "}";
    }
}
