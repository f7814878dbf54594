package com.xiaomi.mipush.sdk;

/**
 * Stand-in for the MiPush SDK's Constants (not served): the delays (ms) between a vendor
 * channel's register retries, the same steps the tree's HmsPushManager uses.
 */
public class Constants {
    public static final int[] ASSEMBLE_PUSH_RETRY_DELAY = {2000, 4000, 8000};
}
