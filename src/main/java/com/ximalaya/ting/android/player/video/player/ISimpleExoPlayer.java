/*
 * Narrows an ExoPlayer SimpleExoPlayer to the calls the video layer uses: preparing, attaching a
 * media source with a start position, play-when-ready control, seeking, speed through
 * PlaybackParameters, volume, surface binding, and position and buffer queries. getInnerPlayer
 * exposes the wrapped SimpleExoPlayer for anything not covered here.
 */
package com.ximalaya.ting.android.player.video.player;

import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public interface ISimpleExoPlayer {

    void prepare();

    void addListener(Player.EventListener eventListener);

    void stop();

    /**
     * With reset set to true, ExoPlayer also clears its playlist and position state, not just
     * playback.
     */
    void stop(boolean reset);

    void release();

    void removeListener(Player.EventListener eventListener);

    boolean isPlaying();

    /**
     *  返回当前缓存进度百分比.
     * */
    int getBufferedPercentage();

    /**
     * 获取当前播放时长；
     * */
    long getCurrentPosition();

    long getDuration();

    void seekTo(long positionMs);

    /**
     * startPositionMs is in milliseconds, the same unit that seekTo and getCurrentPosition use.
     */
    void setMediaSource(MediaSource mediaSource, long startPositionMs);

    void setPlayWhenReady(boolean playWhenReady);

    PlaybackParameters getPlaybackParameters();

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    SimpleExoPlayer getInnerPlayer();

    /**
     * 获取视频渲染缓存时长；
     */
    long getTotalBufferedDuration();

    /**
     * 设置声音
     * @param volume 左右声道声音
     */
    void setVolume(float volume);

    TrackSelector getTrackSelector();

    /** Sets the {@link Surface} onto which video will be rendered.
     * @param surface The {@link Surface}. */
    void setVideoSurface(@Nullable Surface surface);
}
