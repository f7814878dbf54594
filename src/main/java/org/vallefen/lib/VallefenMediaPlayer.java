/*
 * Wraps one ExoPlayer that plays a single audio source at a time, given as a path string, with an
 * idle flag that callers claim through tryAcquire before calling play. The flag goes back to idle
 * when playback ends, fails, stops or is released. play builds a progressive source, applies loop
 * and volume, and starts playback. The player listener reports completion or failure through the
 * finish callback, tagged with the current audio ID. A manual-pause flag decides whether returning
 * to the foreground resumes playback.
 */
package org.vallefen.lib;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.concurrent.atomic.AtomicBoolean;

public class VallefenMediaPlayer {
    private static final String TAG = "Xmccs2dxMediaPlayer";

    /**
     * Set by pause and cleared by resume. onEnterBackground never sets it, so sound halted by
     * going to the background comes back in onEnterForeground, but sound the caller paused stays
     * paused.
     */
    private boolean mManualPaused = false;
    private ExoPlayer mPlayer;
    /**
     * True means the player is free for a new sound. The compare-and-set in tryAcquire lets only
     * one of several racing callers claim it.
     */
    private final AtomicBoolean mIdle = new AtomicBoolean(true);
    private PlayFinishCallback mFinishCallback;
    private int mAudioID;
    private Context mContext;

    public interface PlayFinishCallback {
        void onPlayFinish(int audioID, boolean finished, String message);
    }

    public VallefenMediaPlayer(Context context) {
        mContext = context;

        mPlayer = new SimpleExoPlayer.Builder(context).build();

        mPlayer.addListener(mEventListener);
    }

    public void onEnterBackground() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    public void onEnterForeground() {
        if (!mManualPaused) {
            if (mPlayer != null && !mPlayer.isPlaying()) {
                resume();
            }
        }
    }
    /**
     * Returns true for just one caller while idle. The flag is restored by stop, release, playback
     * end, playback error, a failed play or releaseAcquire.
     */
    public boolean tryAcquire() {
        return mIdle.compareAndSet(true, false);
    }

    public void releaseAcquire() {
        mIdle.set(true);
    }

    public boolean isIdle() {
        return mIdle.get();
    }

    public void play(String path) {
        play(path, false, 1.f);
    }

    public void play(String path, boolean loop, float volume)  {
        try {
            Uri mediaUri = Uri.parse(path);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, "Xmccs2dxMediaPlayer");
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(mediaUri));
            mPlayer.setRepeatMode(loop ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
            mPlayer.setVolume(volume);
            // prepare replaces whatever source was loaded before, and play-when-ready starts
            // output once enough data is buffered, so no separate start call is needed.
            mPlayer.prepare(mediaSource);
            mPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "play with error: " + e.getMessage());
            doPlayEnded(false, e.getMessage());
            mIdle.set(true);
        }
    }

    public void resume() {
        mPlayer.setPlayWhenReady(true);
        mManualPaused = false;
    }

    public void pause() {
        mPlayer.setPlayWhenReady(false);
        mManualPaused = true;
    }

    public void stop() {
        mPlayer.setPlayWhenReady(false);
        // Resetting also clears the loaded media, so a later resume has nothing to play until play
        // is called again.
        mPlayer.stop(true);
        mIdle.set(true);
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void setLoop(boolean loop) {
        mPlayer.setRepeatMode(loop ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
    }

    public boolean isLoop() {
        return mPlayer.getRepeatMode() == Player.REPEAT_MODE_ALL;
    }

    public float getVolume() {
        return mPlayer.getVolume();
    }

    public void setVolume(float volume) {
        mPlayer.setVolume(volume);
    }

    public long getCurrentTime() {
        return mPlayer.getCurrentPosition();
    }

    public void setCurrentTime(long time) {
        mPlayer.seekTo(time);
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public void release() {
        mIdle.set(true);
        if (mPlayer != null) {
            // The listener is removed first so no state or error callback reaches this object
            // while the player is being released.
            mPlayer.removeListener(mEventListener);
            mPlayer.release();
            mPlayer = null;
        }
    }

    public int getState() {
        return mPlayer.getPlaybackState();
    }

    public void setFinishCallback(PlayFinishCallback callback) {
        mFinishCallback = callback;
    }

    public void setAudioID(int id) {
        mAudioID = id;
    }

    public int getAudioID() {
        return mAudioID;
    }

    public void resumeAll() { resume(); }

    public void pauseAll() { pause(); }

    public void stopAll() { stop(); }

    /**
     * errorMsg is null on a normal finish. Without a registered callback, the outcome is only
     * logged.
     */
    private void doPlayEnded(boolean success, String errorMsg) {
        if (mFinishCallback != null) {
            mFinishCallback.onPlayFinish(mAudioID, success, errorMsg);
        }
    }

    private final Player.Listener mEventListener = new Player.Listener() {
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.d(TAG, "onPlayerError " + error.getMessage());
            doPlayEnded(false, error.getMessage());
            mIdle.set(true);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d(TAG, "Player change state to " + playbackState + ", id = " + mAudioID);
            // With REPEAT_MODE_ALL the player loops instead of entering STATE_ENDED, so a looping
            // sound never reports a finish.
            switch (playbackState) {
                case Player.STATE_READY:
                    break;
                case Player.STATE_BUFFERING:
                    break;
                case Player.STATE_ENDED:
                    doPlayEnded(true, null);
                    mIdle.set(true);
                    break;
                // Idle is reached, for example, after stop or a playback error. It frees the
                // player without calling the finish callback.
                case Player.STATE_IDLE:
                    mIdle.set(true);
                    break;
            }
        }
    };
}
