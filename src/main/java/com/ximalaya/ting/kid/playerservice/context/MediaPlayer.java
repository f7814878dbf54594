package com.ximalaya.ting.kid.playerservice.context;

import android.view.Surface;

/**
 * The engine that actually plays a data source. Positions are in units of the accuracy set by
 * {@link #setAccuracy(int)} (milliseconds per unit). Callbacks may come on any thread.
 */
public interface MediaPlayer {

    void addPlayerStateListener(PlayStatusListener listener);

    void removePlayerStateListener(PlayStatusListener listener);

    void addBufferingListener(BufferingListener listener);

    void removeBufferingListener(BufferingListener listener);

    void setSurface(Surface surface);

    void setDataSource(String uri);

    void start();

    void pause();

    void stop();

    void release();

    void resume();

    void seekTo(int position);

    boolean isError();

    Throwable getError();

    boolean isBuffering();

    boolean isPlaying();

    void setPlaybackSpeed(float speed);

    float getPlaybackSpeed();

    void setAccuracy(int accuracy);

    void setVolume(float volume);

    interface PlayStatusListener {

        void onPrepared();

        void onVideoSizeResolved(int width, int height);

        void onStart();

        void onResume();

        void onProgress(int position, int duration);

        void onPause();

        void onStop();

        void onError(Throwable error);

        void onComplete();
    }

    interface BufferingListener {

        void onBufferingStart();

        void onBufferingStop();

        void onBufferingProgress(int progress);
    }
}
