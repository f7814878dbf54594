// Stand-in for the live SDK's (com.baijiayun) request error: its code.
package com.baijiayun.livebase.context;

public class LPError {
    private final long code;

    public LPError(long code) {
        this.code = code;
    }

    public long getCode() {
        return code;
    }
}
