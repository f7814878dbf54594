/*
 * Turns notification-button broadcasts into player commands: onReceive matches the intent's action
 * against the four action strings below and calls the player handle given to the constructor.
 * Toggle goes through the shared play/pause helper, forward and backward ask the handle to
 * schedule the next or previous item, and close either pauses or clears the notification. An
 * action matching none of the four is ignored.
 */
package com.ximalaya.ting.kid.xmplayeradapter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandle;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;
import com.ximalaya.ting.kid.xmplayeradapter.utils.PlayerUiHelper;

public class NotifyBroadcastReceiver extends BroadcastReceiver {

    /**
     * All four action strings share this prefix, so senders must use the public constants exactly
     * for onReceive to match them.
     */
    private static final String ACTION_PREFIX = "com.ximalaya.ting.kid.";
    public static final String ACTION_TOGGLE_PLAYING = ACTION_PREFIX + "action_toggle_playing";
    public static final String ACTION_FORWARD = ACTION_PREFIX + "action_forward";
    public static final String ACTION_BACKWARD = ACTION_PREFIX + "action_backward";
    public static final String ACTION_CLOSE = ACTION_PREFIX + "action_close";

    private XPlayerHandle playerHandle;

    public NotifyBroadcastReceiver(XPlayerHandle playerHandle) {
        this.playerHandle = playerHandle;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ACTION_TOGGLE_PLAYING)) {
            PlayerUiHelper.onPlayPauseButtonClick(playerHandle);
        } else if (action.equals(ACTION_FORWARD)) {
            playerHandle.schedule(SchedulingType.FORWARD);
        } else if (action.equals(ACTION_BACKWARD)) {
            playerHandle.schedule(SchedulingType.BACKWARD);
        } else if (action.equals(ACTION_CLOSE)) {
            // Close works in two steps: while playback is active it only pauses, and a later
            // close, once the state is pausing, paused, idle, all-complete or error, removes the
            // notification.
            PlayerState playerState = playerHandle.getPlayerState();
            if (playerState.isPausing() || playerState.isPaused() ||
                    playerState.isIdle() || playerState.isAllComplete() ||
                    playerState.isError()) {
                playerHandle.clearNotification();
            } else {
                playerHandle.pause(true);
            }
        }
    }
}
