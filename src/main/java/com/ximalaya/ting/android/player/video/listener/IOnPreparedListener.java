package com.ximalaya.ting.android.player.video.listener;

/**
 * The project's own prepared listener, taken by IXmVideoView.setMyOnPreparedListener in place of
 * the platform MediaPlayer.OnPreparedListener. No caller in the tree shows its callback, so it
 * declares none.
 */
public interface IOnPreparedListener {
}
