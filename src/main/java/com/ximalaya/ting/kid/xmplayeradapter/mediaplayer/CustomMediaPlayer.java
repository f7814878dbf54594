/*
 * CustomMediaPlayer mirrors MediaPlayer's state machine in status. It sets status after each
 * overridden call has succeeded, and from its own prepared, completion and error listeners.
 * Because the super call runs first, a call that throws, such as an IllegalStateException from
 * start in the wrong state, leaves status unchanged. Callers' listeners are stored apart and are
 * called only after status has been updated.
 */
package com.ximalaya.ting.kid.xmplayeradapter.mediaplayer;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * A MediaPlayer that keeps track of its own state, so callers can ask what it may do next.
 */
public class CustomMediaPlayer extends MediaPlayer {

    public enum Status {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR, END
    }

    /**
     * A new MediaPlayer is idle, so status starts out matching it.
     */
    private Status status = Status.IDLE;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    public CustomMediaPlayer() {
        // These inner listeners are set on super only once here; the overridden setters below
        // store only the caller's listener, so the status tracking is never replaced.
        super.setOnPreparedListener(mp -> {
            status = Status.PREPARED;
            if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
        });
        super.setOnCompletionListener(mp -> {
            status = Status.COMPLETED;
            if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
        });
        super.setOnErrorListener((mp, what, extra) -> {
            status = Status.ERROR;
            // With no caller listener this returns false, and MediaPlayer then calls the
            // completion listener, so status goes from ERROR to COMPLETED.
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        });
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        super.setDataSource(path);
        status = Status.INITIALIZED;
    }

    @Override
    public void prepareAsync() {
        super.prepareAsync();
        status = Status.PREPARING;
    }

    @Override
    public void start() {
        super.start();
        status = Status.STARTED;
    }

    @Override
    public void pause() {
        super.pause();
        status = Status.PAUSED;
    }

    @Override
    public void stop() {
        super.stop();
        status = Status.STOPPED;
    }

    @Override
    public void reset() {
        super.reset();
        status = Status.IDLE;
    }

    @Override
    public void release() {
        // END is final, because no method here moves status on from it.
        super.release();
        status = Status.END;
    }

    /**
     * The caller's listener runs after status is already PREPARED; passing null only stops the
     * forwarding.
     */
    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
