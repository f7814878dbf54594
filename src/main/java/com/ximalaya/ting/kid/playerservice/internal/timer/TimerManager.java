/*
 * Runs the sleep timer. A type 2 timer counts down by duration, one tick per second on the work
 * looper. Other types count by media, using a MediaPreview lookup from the media camera to
 * estimate the time left. For type 1, each completed media is recorded and progress reports update
 * the countdown. When a timer reaches its end, OnTimerReachListener is called and the timer is
 * cleared. Timer and countdown changes are broadcast to remote ITimerListener callbacks.
 */
package com.ximalaya.ting.kid.playerservice.internal.timer;

import android.os.Handler;
import android.os.RemoteCallbackList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ximalaya.ting.kid.baseutils.Assert;
import com.ximalaya.ting.kid.baseutils.CancelableTask;
import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;
import com.ximalaya.ting.kid.playerservice.internal.camera.MediaCamera;
import com.ximalaya.ting.kid.playerservice.internal.camera.MediaPreview;
import com.ximalaya.ting.kid.playerservice.listener.ITimerListener;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class TimerManager {

    private static final String TAG = "TimerManager";

    private OnTimerReachListener onTimerReachListener;
    private Timer timer;
    /**
     * For type 2 it holds the ticks remaining. For type 1 it holds the current media's remaining
     * time plus the previewed duration, in the units of the reported progress.
     */
    private int countdown;
    private RemoteCallbackList<ITimerListener> timerListeners = new RemoteCallbackList<>();

    private MediaCamera mediaCamera;
    private MediaPreview mediaPreview; //head preview for next media
    /**
     * The size of this list is how many medias of a media-count timer have already played.
     */
    private List<Media> crossedMedias; //medias crossed by timer
    private PreviewTask previewTask;
    /**
     * position and duration keep the last reported progress, so a preview that arrives later can
     * rebuild the countdown at once.
     */
    private int duration;
    private int position;

    private ExecutorService executorService;

    private Handler handler;

    /**
     * Runs each second on the work looper. When the count reaches zero it fires the reach listener
     * and clears the timer. Otherwise it broadcasts the new value and schedules the next tick.
     */
    private Runnable actionCountdown = () -> {
        countdown--;
        if (countdown <= 0) {
            onTimerReachListener.onTimerReach(timer);
            clearTimer();
        } else {
            notifyCountdownChanged();
            requestCountdown();
        }
    };

    public TimerManager(@NonNull ExecutorService executorService) {
        this.handler = new Handler(ContextHolder.getWorkLooper());
        this.executorService = executorService;
        this.crossedMedias = new ArrayList<>();
    }

    public TimerManager setOnTimerReachListener(@NonNull OnTimerReachListener onTimerReachListener) {
        this.onTimerReachListener = onTimerReachListener;
        return this;
    }

    public void setTimer(@NonNull Timer timer) {
        Logger.d(TAG, "setTimer:" + timer);
        // The previous timer's tick, preview task and crossed medias are dropped first, so a null
        // timer leaves everything cleared.
        clearTimer();
        if (timer == null) return;
        this.timer = timer;
        notifyTimerChanged();
        // type 2 counts down by duration, the others by media count
        if (timer.getType() == 2) {
            onDurationTimerSet();
        } else {
            onMediaCountTimerSet();
        }
    }

    @Nullable
    public synchronized Timer getTimer() {
        if (this.timer == null) {
            return null;
        } else {
            if (timer.getType() == 2) {
                return new Timer(timer, countdown);
            } else {
                // For example, a value of 3 with 1 media crossed reports 2 remaining.
                return new Timer(timer, timer.getValue() - crossedMedias.size());
            }
        }
    }

    public void clearTimer() {
        Logger.d(TAG, "clear timer...");
        cancelMediaPreview();
        handler.removeCallbacks(actionCountdown);
        crossedMedias.clear();
        mediaPreview = null;
        this.timer = null;
        countdown = 0;
        // Listeners get a countdown of 0 and a null timer.
        notifyCountdownChanged();
        notifyTimerChanged();
    }

    public void updateMediaCamera(MediaCamera mediaCamera) {
        this.mediaCamera = mediaCamera;
        if (timer != null && timer.getType() != 2) {
            requestMediaPreview();
            Logger.d(TAG, "updateMediaCamera");
        }
    }

    public void notifyMediaScheduled() {
        if (timer == null || timer.getType() == 2) return;
        requestMediaPreview();
    }

    public void notifyPlayingComplete(Media media) {
        // Only type 1 counts completions, and only after a media camera has been supplied.
        if (timer == null || timer.getType() != 1 || mediaCamera == null) return;
        crossedMedias.add(media);
        position = 0;
        duration = 0;
        // The timer also ends when the preview was EMPTY, meaning it lay at index 0 or the lookup
        // failed.
        if (crossedMedias.size() == timer.getValue() || MediaPreview.EMPTY == mediaPreview) {
            onTimerReachListener.onTimerReach(timer);
            clearTimer();
        }
        // Reset so the next progress report requests a fresh preview.
        mediaPreview = null;
    }

    public void updatePlayProgress(int position, int duration) {
        this.position = position;
        this.duration = duration;
        if (timer == null || timer.getType() != 1) return;
        if (mediaPreview == null) {
            requestMediaPreview();
        } else {
            // Example: duration 300, position 120 and a preview duration of 600 give a countdown
            // of 780.
            countdown = (duration - position) + (int) mediaPreview.getDuration();
            notifyCountdownChanged();
        }
    }

    public synchronized boolean registerTimerListener(ITimerListener timerListener) {
        Assert.assertNotNull(timerListener);
        try {
            // The new listener gets the current state at once, and a failing callback is logged
            // without stopping registration.
            timerListener.onTimerChanged(timer);
            if (timer != null) {
                timerListener.onCountdownChanged(countdown);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return timerListeners.register(timerListener);
    }

    public synchronized boolean unregisterTimerListener(ITimerListener timerListener) {
        Assert.assertNotNull(timerListener);
        return timerListeners.unregister(timerListener);
    }

    private void cancelMediaPreview() {
        if (previewTask != null) {
            previewTask.cancel();
        }
    }

    private void requestMediaPreview() {
        cancelMediaPreview();
        // The index is one less than the remaining value, so a remaining value of 1 gives index 0,
        // which PreviewTask turns into EMPTY without asking the camera.
        previewTask = new PreviewTask(handler, mediaCamera, getTimer().getCurrent() - 1);
        previewTask.executeOnExecutor(executorService);
    }

    private void onMediaCountTimerSet() {
        if (mediaCamera == null) return;
        requestMediaPreview();
    }

    private void onMediaPreviewCatch(MediaPreview mediaPreview) {
        this.mediaPreview = mediaPreview;
        // Reapplies the last known progress so the countdown reflects the new preview at once.
        updatePlayProgress(position, duration);
    }

    private void onDurationTimerSet() {
        countdown = timer.getValue();
        notifyCountdownChanged();
        requestCountdown();
    }

    private void requestCountdown() {
        handler.postDelayed(actionCountdown, 1000);
    }

    /**
     * Synchronized because RemoteCallbackList does not allow a second beginBroadcast until
     * finishBroadcast has been called.
     */
    private synchronized void notifyCountdownChanged() {
        int count = timerListeners.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                timerListeners.getBroadcastItem(i).onCountdownChanged(countdown);
            } catch (Exception e) {
            }
        }
        timerListeners.finishBroadcast();
    }

    private synchronized void notifyTimerChanged() {
        int count = timerListeners.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                timerListeners.getBroadcastItem(i).onTimerChanged(timer);
            } catch (Exception e) {
            }
        }
        timerListeners.finishBroadcast();
    }

    private class PreviewTask extends CancelableTask<Void, Void, MediaPreview> {

        private int index;
        private MediaCamera mediaCamera;

        public PreviewTask(@Nullable Handler handler, MediaCamera mediaCamera, int index) {
            super(handler);
            this.index = index;
            this.mediaCamera = mediaCamera;
        }

        @Override
        protected MediaPreview doInBackground(Void... voids) {
            MediaPreview mediaPreview = null;
            try {
                // Any Throwable from the camera is replaced by EMPTY.
                mediaPreview = index == 0 ? MediaPreview.EMPTY : mediaCamera.getPreview(index);
            } catch (Throwable ignore) {
                mediaPreview = MediaPreview.EMPTY;
            }
            return mediaPreview;
        }

        @Override
        protected void onPostExecute(MediaPreview mediaPreview) {
            Logger.d(TAG, "catch media preview:" + mediaPreview);
            onMediaPreviewCatch(mediaPreview);
        }
    }

    public interface OnTimerReachListener {
        void onTimerReach(Timer timer);
    }
}
