/*
 * Stand-in for the TalkingData SDK's TCAgent (com.tendcloud.tenddata), which is not served. Only
 * what the app calls: init with an app id and a channel. Both are kept for the process; nothing is
 * collected or sent.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    private static volatile String appId;
    private static volatile String channel;

    private TCAgent() {
    }

    public static void init(Context context, String appId, String channel) {
        TCAgent.appId = appId;
        TCAgent.channel = channel;
    }

}
