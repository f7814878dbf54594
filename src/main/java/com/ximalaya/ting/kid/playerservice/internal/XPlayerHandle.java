package com.ximalaya.ting.kid.playerservice.internal;

import com.ximalaya.ting.kid.playerservice.PlayerHandle;

/**
 * A PlayerHandle inside the player process, which can also drive the playback steps.
 */
public interface XPlayerHandle extends PlayerHandle, XPlayerHandleSupport {
}
