package com.ximalaya.ting.android.player.video.listener;

/**
 * Set on a video view (IXmVideoCallback.setDataInterceptor) to look at the data it loads. The
 * views here keep none, so it declares no callbacks yet.
 */
public interface IVideoDataInterceptor {
}
