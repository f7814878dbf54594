/*
 * Receives playback lifecycle events for a video named by a sourceId string: start, pause, stop,
 * progress, completion, error, buffering start and end, and first rendering. onLoopComplete has an
 * empty default, so only listeners that care about loop ends override it.
 */
package com.ximalaya.ting.android.player.video.listener;

public interface IXmVideoPlayStatusListener {
    void onStart(String sourceId);

    /**
     *videoTotalTime：当前视频时长
     */
    void onStop(String sourceId,long position,long videoTotalTime);

    /**
     * videoTotalTime：视频时长
     */
    void onPause(String sourceId,long currentPos,long videoTotalTime);

    /**
     * videoTotalTime：视频时长
     */
    void onProgress(String sourceId,long currentPos,long videoTotalTime);

    /**
     *  当前视频时长
     */
    void onComplete(String sourceId,long videoTotalTime);

    /**
     *  videoTotalTime：视频时长
     */
    default void onLoopComplete(String sourceId,long videoTotalTime){}

    void onError(String sourceId,long code,long what);

    void onBlockingStart(String sourceId);
    void onBlockingEnd(String sourceId);

    /**
     * 当开始渲染的时候
     */
    void onRenderingStart(String sourceId,long videoTotalTime);
}
