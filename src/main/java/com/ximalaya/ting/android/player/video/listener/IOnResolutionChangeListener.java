package com.ximalaya.ting.android.player.video.listener;

/**
 * Listener taken by IXmVideoView.setOnResolutionChangeListener. No caller in the tree shows its
 * callback, so it declares none.
 */
public interface IOnResolutionChangeListener {
}
