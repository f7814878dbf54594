package com.ximalaya.ting.android.player.video.player.misc;

/**
 * One track (audio, video, text) of the media a video player has open.
 */
public interface ITrackInfo {
}
