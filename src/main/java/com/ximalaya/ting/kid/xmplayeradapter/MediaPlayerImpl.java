/*
 * Adapts a wrapped player from the com.ximalaya.ting.exoplayer package to the player service's
 * MediaPlayer interface. Caller commands such as setDataSource, start, seekTo and pause are
 * forwarded to the wrapped player. An inner listener turns that player's callbacks into
 * PlayStatusListener and BufferingListener events while tracking position, duration, pause,
 * completion and error flags. Positions sent to listeners are divided by accuracy, and seek
 * targets are multiplied by it. Calling start() after an error reloads the saved data source,
 * seeks back to the last recorded position and prepares again.
 */
package com.ximalaya.ting.kid.xmplayeradapter;

import android.content.Context;
import android.os.Looper;
import android.view.Surface;

import com.ximalaya.ting.exoplayer.Util;
import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.context.MediaPlayer;
import com.ximalaya.ting.kid.xmplayeradapter.utils.KidRetryPolicy;
import com.ximalaya.ting.kid.xmplayeradapter.utils.PlayerErrorHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class MediaPlayerImpl implements MediaPlayer {

    private static final String TAG = MediaPlayerImpl.class.getSimpleName();

    /**
     * Divisor between the wrapped player's position units and the units used by listeners and
     * seekTo; with 1000, a player position of 65000 is reported as 65.
     */
    private static final int ACCURACY_DEFAULT = 1000;

    private com.ximalaya.ting.exoplayer.MediaPlayer mediaPlayer;
    private List<PlayStatusListener> playStatusListeners = new ArrayList<>();
    private List<BufferingListener> bufferingListeners = new ArrayList<>();
    /**
     * Set to the wrapped player in the constructor; callbacks and most commands synchronize on it,
     * so listener lists and state fields change under one monitor.
     */
    private Object lock;
    private int duration;
    /**
     * Last position in the wrapped player's units, written by progress callbacks and seekTo; error
     * recovery in start() seeks back to it.
     */
    private int position;
    private boolean isPlaying;
    private boolean isPaused;
    private String dataSource;
    private boolean isComplete;
    private boolean isErrorOccur;
    private int accuracy = ACCURACY_DEFAULT;
    private Throwable error;
    private int seekPosition;

    private final com.ximalaya.ting.exoplayer.MediaPlayer.SimpleListener mediaPlayerListener = new com.ximalaya.ting.exoplayer.MediaPlayer.SimpleListener() {

        @Override
        public void onPrepared() {
            Logger.d(TAG, "onPrepared");
            synchronized (lock) {
                duration = mediaPlayer.getDuration();
                // If an error is flagged when preparation finishes, the player seeks back to the
                // saved position and onPrepared is not passed on to listeners.
                if (isErrorOccur) {
                    mediaPlayer.seekTo(position);
                } else {
                    for (PlayStatusListener playStatusListener : playStatusListeners) {
                        playStatusListener.onPrepared();
                    }
                }
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            synchronized (lock) {
                for (PlayStatusListener playStatusListener : playStatusListeners) {
                    playStatusListener.onVideoSizeResolved(width, height);
                }
            }
        }

        @Override
        public void onStarted() {
            Logger.d(TAG, "onStart");
            synchronized (lock) {
                // While in the error state, start callbacks are not forwarded to listeners.
                if (isErrorOccur) {
                    return;
                }
                // isPaused tells a resume from a first start; onPaused sets it, and completion or
                // stop clears it.
                if (isPaused) {
                    isPaused = false;
                    for (PlayStatusListener playStatusListener : playStatusListeners) {
                        playStatusListener.onResume();
                    }
                } else {
                    for (PlayStatusListener playStatusListener : playStatusListeners) {
                        playStatusListener.onStart();
                    }
                }
            }
        }

        @Override
        public void onPaused() {
            synchronized (lock) {
                isPaused = true;
                Logger.d(TAG, "onPause");
                for (PlayStatusListener playStatusListener : playStatusListeners) {
                    playStatusListener.onPause();
                }
            }
        }

        @Override
        public void onCompleted() {
            Logger.d(TAG, "onComplete");
            synchronized (lock) {
                isPlaying = false;
                // Sends a final progress report at full duration before isComplete is set, because
                // onPositionChanged drops every update once isComplete is true.
                onPositionChanged(duration, false);
                isComplete = true;
                isPaused = false;
                for (PlayStatusListener playStatusListener : playStatusListeners) {
                    playStatusListener.onComplete();
                }
            }
        }

        @Override
        public void onStopped() {
            Logger.d(TAG, "onStop");
            synchronized (lock) {
                isPaused = false;
                isPlaying = false;
                // The flags are still cleared after an error, but the stop is not reported.
                if (isErrorOccur) {
                    return;
                }
                for (PlayStatusListener playStatusListener : playStatusListeners) {
                    playStatusListener.onStop();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            Logger.e(TAG, e);
            synchronized (lock) {
                isPlaying = false;
                isErrorOccur = true;
                // Stores the converted error so getError returns the same object that listeners
                // receive.
                error = PlayerErrorHandler.convert2PlayerError(e);
                for (PlayStatusListener playStatusListener : playStatusListeners) {
                    playStatusListener.onError(error);
                }
            }
        }

        @Override
        public void onBufferingStart() {
            Logger.d(TAG, "onBufferingStart");
            synchronized (lock) {
                for (BufferingListener bufferingListener : bufferingListeners) {
                    bufferingListener.onBufferingStart();
                }
                // Pushes the current buffered position straight away; onBufferedPositionChanged
                // turns it into a percentage.
                onBufferedPositionChanged(mediaPlayer.getBufferedPosition());
            }
        }

        @Override
        public void onBufferingStop() {
            Logger.d(TAG, "onBufferingEnd");
            synchronized (lock) {
                for (BufferingListener bufferingListener : bufferingListeners) {
                    bufferingListener.onBufferingStop();
                }
            }
        }

        @Override
        public void onPositionChanged(int position, boolean b) {
            synchronized (lock) {
                if (isErrorOccur || isComplete) {
                    Logger.d(TAG, "isErrorOccur:" + isErrorOccur + ", " +
                            "isComplete:" + isComplete + ", position: " + position
                    );
                    return;
                }
                // The position is stored before the duration check, so error recovery still
                // resumes from the latest position even when this report is not forwarded.
                MediaPlayerImpl.this.position = position;
                // While the duration is unknown (0), or the position runs past it, the duration is
                // read again from the player and this report is skipped; later reports use the
                // refreshed value.
                if (position > duration || duration == 0) {
                    Logger.d(TAG, "duration error, return.");
                    duration = mediaPlayer.getDuration();
                    return;
                }
                for (PlayStatusListener playStatusListener : playStatusListeners) {
                    // With integer division, position 30500 and duration 120000 at accuracy 1000
                    // give onProgress(30, 120).
                    playStatusListener.onProgress(position / accuracy, duration / accuracy);
                }
            }
        }

        @Override
        public void onBufferedPositionChanged(int position) {
            synchronized (lock) {
                // For example, 45000 buffered of 180000 gives 25; a zero duration yields 0 instead
                // of dividing by zero.
                int percent = duration > 0 ? position * 100 / duration : 0;
                for (BufferingListener bufferingListener : bufferingListeners) {
                    bufferingListener.onBufferingProgress(percent);
                }
            }
        }
    };

    public MediaPlayerImpl(Context context, Looper looper, OkHttpClient okHttpClient) {
        // Uses "MediaPlayer" as the cache subdirectory name.
        this(context, looper, "MediaPlayer", okHttpClient);
    }

    public MediaPlayerImpl(Context context,
                           Looper looper,
                           String cacheDirName,
                           OkHttpClient okHttpClient) {
        // Configures the wrapped player with the shared retry policy, a 300 ms buffering
        // notification gap, a cache directory and the given HTTP client; its logging follows the
        // Logger setting.
        mediaPlayer = new com.ximalaya.ting.exoplayer.MediaPlayer.Builder(context, looper)
                .retryPolicy(KidRetryPolicy.getInstance())
                .notifyBufferingGapMs(300)
                .cacheDir(getCacheDir(context, cacheDirName))
                .okHttpClient(okHttpClient)
                .logEnabled(Logger.isEnabled())
                .build();
        mediaPlayer.addListener(mediaPlayerListener);
        // The lock is the wrapped player itself.
        lock = this.mediaPlayer;
    }

    private File getCacheDir(Context context, String cacheDirName) {
        return new File(Util.getExternalCacheDir(context), cacheDirName);
    }

    @Override
    public void addPlayerStateListener(PlayStatusListener listener) {
        synchronized (lock) {
            // Null and duplicate listeners are ignored, so each listener is notified at most once
            // per event.
            if (listener != null && !playStatusListeners.contains(listener)) {
                playStatusListeners.add(listener);
            }
        }
    }

    @Override
    public void removePlayerStateListener(PlayStatusListener listener) {
        synchronized (lock) {
            if (listener == null) {
                return;
            }
            playStatusListeners.remove(listener);
        }
    }

    @Override
    public void addBufferingListener(BufferingListener listener) {
        synchronized (lock) {
            if (listener != null && !bufferingListeners.contains(listener)) {
                bufferingListeners.add(listener);
            }
        }
    }

    @Override
    public void removeBufferingListener(BufferingListener listener) {
        synchronized (lock) {
            if (listener == null) {
                return;
            }
            bufferingListeners.remove(listener);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        synchronized (lock) {
            mediaPlayer.setVideoSurface(surface);
        }
    }

    @Override
    public void setDataSource(String uri) {
        synchronized (lock) {
            Logger.d(TAG, "setDataSource:" + uri);
            // Clears the error and completion flags so callbacks for the new source are not
            // suppressed; duration is filled in again on prepare.
            isComplete = false;
            isErrorOccur = false;
            position = 0;
            duration = 0;
            this.dataSource = uri;
            mediaPlayer.setDataSource(uri);
        }
    }

    @Override
    public void start() {
        synchronized (lock) {
            Logger.d(TAG, "start");
            isPlaying = true;
            // Error recovery: the saved source is reloaded, seeked to the last position and
            // prepared, instead of a plain start on the failed player.
            if (isErrorOccur) {
                isErrorOccur = false;
                mediaPlayer.setDataSource(this.dataSource);
                mediaPlayer.seekTo(position);
                mediaPlayer.prepare();
            } else {
                mediaPlayer.start();
            }
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            Logger.d(TAG, "pause");
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            Logger.d(TAG, "stop");
            mediaPlayer.stop();
        }
    }

    /**
     * Failures during release are logged and not rethrown.
     */
    @Override
    public void release() {
        synchronized (lock) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
    }

    @Override
    public void resume() {
        synchronized (lock) {
            Logger.d(TAG, "resume");
            // Starts the wrapped player directly with no error recovery; onStarted reports
            // onResume because isPaused is still set.
            mediaPlayer.start();
        }
    }

    @Override
    public void seekTo(int position) {
        // Negative targets are clamped to 0. The target is then scaled by accuracy, so seekTo(12)
        // at accuracy 1000 seeks to 12000. The position is updated at once so that a restart after
        // an error uses it.
        if (position < 0) {
            position = 0;
        }
        synchronized (lock) {
            Logger.d(TAG, "seekTo:" + position);
            seekPosition = position * accuracy;
            this.position = seekPosition;
            mediaPlayer.seekTo(seekPosition);
        }
    }

    /**
     * Read without the lock.
     */
    @Override
    public boolean isError() {
        return isErrorOccur;
    }

    @Override
    public Throwable getError() {
        return error;
    }

    @Override
    public boolean isBuffering() {
        synchronized (lock) {
            return mediaPlayer.isBuffering();
        }
    }

    @Override
    public boolean isPlaying() {
        synchronized (lock) {
            return isPlaying;
        }
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        synchronized (lock) {
            mediaPlayer.setSpeed(speed);
        }
    }

    @Override
    public float getPlaybackSpeed() {
        synchronized (lock) {
            return mediaPlayer.getPlaySpeed();
        }
    }

    /**
     * Not synchronized; the new value affects later progress reports and seeks, but not the values
     * already stored.
     */
    @Override
    public void setAccuracy(int accuracy) {
        Logger.d(TAG, "setAccuracy: " + accuracy);
        this.accuracy = accuracy;
    }

    @Override
    public void setVolume(float volume) {
        synchronized (lock) {
            mediaPlayer.setVolume(volume);
        }
    }
}
