package com.xiaomi.assemble.control;

/**
 * Stand-in for the MiPush assemble package's HmsPushConfig (not in the tree, not served): the
 * Huawei app id the channel registers with. None is configured for this build, so
 * HmsPushManager.register stops at its "not config hms app id" check.
 */
public class HmsPushConfig {
    public static final String HMS_APP_ID = "";
}
