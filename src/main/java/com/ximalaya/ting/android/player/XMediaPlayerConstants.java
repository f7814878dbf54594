package com.ximalaya.ting.android.player;

/**
 * The player's switches.
 */
public class XMediaPlayerConstants {

    /** Debug build: errors that would only be reported are thrown instead. */
    public static boolean isDebug = false;
}
