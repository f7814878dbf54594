package com.ximalaya.ting.kid.playerservice.context;

/**
 * Hands the player service the PlayerContext of the app it runs in.
 */
public interface PlayerContextProvider {

    PlayerContext getPlayerContext();
}
