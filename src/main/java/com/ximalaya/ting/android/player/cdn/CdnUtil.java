package com.ximalaya.ting.android.player.cdn;

import com.ximalaya.ting.android.xmlog.XmLogger;

/** Play statistics for the data collection service (XDCS), sent through the app's log channel. */
public final class CdnUtil {
    private CdnUtil() {
    }

    /** Hands a statistic record (JSON) of the given kind on as an XDCS error record. */
    public static void statToXDCSError(String type, String content) {
        XmLogger.log("XDCS", type, content);
    }
}
