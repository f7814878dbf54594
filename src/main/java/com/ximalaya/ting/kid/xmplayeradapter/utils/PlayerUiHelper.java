package com.ximalaya.ting.kid.xmplayeradapter.utils;

import com.ximalaya.ting.kid.playerservice.PlayerHandle;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

/**
 * What the play/pause controls of the player's screens and notification do and show.
 */
public class PlayerUiHelper {

    private PlayerUiHelper() {
    }

    /**
     * Pauses while the player works toward or at playback, retries after an error, starts again
     * from the head once all media completed, and resumes when paused. Other states are ignored.
     */
    public static void onPlayPauseButtonClick(PlayerHandle handle) {
        PlayerState state = handle.getPlayerState();
        if (state.inWorkLoop()) {
            handle.pause();
        } else if (state.isError()) {
            handle.retry();
        } else if (state.isAllComplete()) {
            handle.schedule(SchedulingType.HEAD);
        } else if (state.isPaused() || state.isPausing()) {
            handle.resume();
        }
    }

    /**
     * The button is shown selected (as "pause") while the player works toward or at playback.
     */
    public static boolean shouldSelectPlayPauseButton(PlayerHandle handle) {
        return handle.getPlayerState().inWorkLoop();
    }
}
