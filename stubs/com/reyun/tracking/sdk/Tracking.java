/*
 * Stand-in for the Reyun TrackingIO SDK's Tracking (com.reyun.tracking.sdk), which is not served.
 * Only what the app calls: start-up with an app key and a channel. The key and channel are kept
 * for the process; no install or event is reported anywhere.
 */
package com.reyun.tracking.sdk;

import android.content.Context;

public class Tracking {

    private static volatile String appKey;
    private static volatile String channelId;

    private Tracking() {
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Tracking.appKey = appKey;
        Tracking.channelId = channelId;
    }

}
