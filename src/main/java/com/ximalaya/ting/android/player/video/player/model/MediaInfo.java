package com.ximalaya.ting.android.player.video.player.model;

/**
 * What a video player knows about the media it has open.
 */
public class MediaInfo {
}
