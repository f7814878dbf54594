/*
 * Base of every share request. It holds the destination that ShareRequestHandler maps to a
 * platform name.
 */
package com.ximalaya.qiqi.android.share;

public abstract class ShareRequest {

    public enum Dest {
        WECHAT,
        MOMENT,
        QQ,
        QZONE
    }

    public final Dest destination;

    public ShareRequest(Dest destination) {
        this.destination = destination;
    }
}
