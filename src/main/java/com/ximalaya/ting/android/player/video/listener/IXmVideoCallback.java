/*
 * Defines the playback-control contract for a video view: loading a source by Uri or path, start,
 * pause and release, seeking, speed, volume, looping, resolution and buffering queries, and frame
 * capture. The last four methods have empty default bodies, so an implementation that ignores
 * start position, error callback, content id or data interception need not override them.
 */
package com.ximalaya.ting.android.player.video.listener;

import android.graphics.Bitmap;
import android.net.Uri;

public interface IXmVideoCallback {

    boolean isPlaying();

    long getDuration();

    void setVolume(float leftVolume, float rightVolume);

    void setVideoURI(Uri uri);

    void setVideoPath(String path);

    void start();

    boolean isStart();

    boolean isPreparing();

    void pause();

    boolean isPaused();

    void release(boolean clearTargetState);

    int getBufferPercentage();

    long getTotalBufferedDuration();

    void seekTo(long millions);

    /**
     * Returns an int, while getDuration, seekTo and seekToDirectly work with long values.
     */
    int getCurrentPosition();

    void setSpeed(float speed);

    float getSpeed();

    boolean isLive();

    void setIsLive(boolean isLive);

    void loop(boolean loop);

    Bitmap captureBitmap();

    void clearRenderView();

    /**
     * 设置播放分辨率
     *
     * @param resolution 传递的参数常量值是那些，需要和播放器一致
     */
    void changeResolution(int resolution);

    int getResolution();

    /**
     * 播放过程中的网速
     */
    double getNetSpeed();

    void seekToDirectly(long millions);

    int setDefaultResolution(int resolution);

    /**
     * 设置开始播放位置
     *
     * @param position 开始播放位置
     */
    default void setVideoStartPosition(long position) {

    }

    default void setPlayErrorCallback(PlayErrorCallback mCallback) {

    }

    default void setContentId(long contentId) {

    }

    default void setDataInterceptor(IVideoDataInterceptor callback) {

    }
}
