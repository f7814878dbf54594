// Stand-in for the live SDK's (com.baijiayun) core settings: the custom domain prefix.
package com.baijiayun.livecore;

public class LiveSDK {
    public static String customEnvironmentPrefix;
}
