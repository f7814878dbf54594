/*
 * Wraps one SimpleExoPlayer so that every call becomes a no-op, or returns 0, false or null, once
 * the player reference is gone. At release time it decides whether the player is destroyed or
 * handed to VideoPlayerReuseManager for reuse. The decision rests on mHasStopped, which stop sets
 * and prepare clears, and on the global callback's cacheUsedVideoPlayer answer. For example, stop
 * then release with caching enabled caches the player, while stop, prepare, release destroys it.
 */
package com.ximalaya.ting.android.player.video.player;

import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.g3_2;
import com.google.android.exoplayer2.source.h_2;
import com.ximalaya.ting.android.player.video.player.manager.VideoPlayerReuseManager;
import com.ximalaya.ting.android.xmutil.Logger;

import h7.v_2;

public class VideoPlayerInner implements ISimpleExoPlayer {

    /**
     * True only between a stop call and the next prepare; release reads it to choose between
     * destroying and caching the player.
     */
    private boolean mHasStopped;
    private static final String TAG = "VideoPlayerReuse";
    /**
     * Every release path sets this to null, after which each method takes its null-player branch.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * Holds only the listener from the most recent addListener call, which is the one the caching
     * branch of release detaches.
     */
    private g3_2.d mEventListener;

    public VideoPlayerInner(SimpleExoPlayer player) {
        mHasStopped = false;
        mEventListener = null;
        mPlayer = player;
    }

    @Override
    public void addListener(g3_2.d eventListener) {
        // After release the listener is neither stored nor registered.
        if (mPlayer != null) {
            mEventListener = eventListener;
            mPlayer.addListener(eventListener);
        }
    }

    @Override
    public int getBufferedPercentage() {
        return mPlayer == null ? 0 : mPlayer.getBufferedPercentage();
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    @Override
    public SimpleExoPlayer getInnerPlayer() {
        return mPlayer;
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return mPlayer == null ? null : mPlayer.getPlaybackParameters();
    }

    @Override
    public long getTotalBufferedDuration() {
        return mPlayer == null ? 0 : mPlayer.getTotalBufferedDuration();
    }

    @Override
    public v_2 getTrackSelector() {
        return mPlayer == null ? null : mPlayer.p0();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer == null ? false : mPlayer.isPlaying();
    }

    @Override
    public void prepare() {
        if (mPlayer != null) {
            mHasStopped = false;
            mPlayer.prepare();
        }
    }

    @Override
    public void release() {
        if (mPlayer == null) {
            return;
        }
        // A player that was never stopped, or was prepared again after stopping, is released
        // outright and never cached.
        if (!mHasStopped) {
            Logger.logToFile(TAG + "-release no-stop " + mPlayer);
            mPlayer.release();
            mPlayer = null;
            return;
        }

        // With no global callback registered, a stopped player is released just like an unstopped
        // one.
        IVideoGlobalCallback globalCallback = VideoGlobalCallbackImpl.getVideoGlobalCallback();
        if (globalCallback != null && globalCallback.cacheUsedVideoPlayer()) {
            // 已停止的播放器放入缓存以便复用
            mPlayer.j0();
            // The putToCache result is only logged, not checked, before the reference is dropped.
            mPlayer.removeListener(mEventListener);
            Logger.logToFile(TAG + "-release put-cache(" + VideoPlayerReuseManager.putToCache(mPlayer) + ") " + mPlayer);
            // Dropping the reference rather than releasing leaves the player alive for the cache,
            // while this wrapper becomes inert.
            mPlayer = null;
        } else {
            Logger.logToFile(TAG + "-release no-cache " + mPlayer);
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void removeListener(g3_2.d eventListener) {
        if (mPlayer != null) {
            mPlayer.removeListener(eventListener);
        }
    }

    @Override
    public void seekTo(long positionMs) {
        if (mPlayer != null) {
            mPlayer.seekTo(positionMs);
        }
    }

    @Override
    public void setMediaSource(h_2 mediaSource, long startPositionMs) {
        if (mPlayer != null) {
            mPlayer.q0(mediaSource, startPositionMs);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(playWhenReady);
        }
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        if (mPlayer != null) {
            mPlayer.setPlaybackParameters(playbackParameters);
        }
    }

    @Override
    public void setVideoSurface(@Nullable Surface surface) {
        if (mPlayer != null) {
            mPlayer.s0(surface);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mPlayer != null) {
            mPlayer.setVolume(volume);
        }
    }

    @Override
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mHasStopped = true;
        }
    }

    @Override
    public void stop(boolean reset) {
        if (mPlayer != null) {
            mPlayer.stop(reset);
            // Both stop overloads set the flag the same way, whatever the value of reset.
            mHasStopped = true;
        }
    }
}
