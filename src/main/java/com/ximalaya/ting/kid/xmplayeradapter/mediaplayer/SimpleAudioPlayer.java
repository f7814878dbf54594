/*
 * Plays one audio source at a time through a CustomMediaPlayer and keeps audio focus, a Wi-Fi lock
 * and a progress timer in step with playback. load resets the player and prepares it
 * asynchronously, and onPrepared then calls start when auto start is on. start takes audio focus
 * and the Wi-Fi lock and begins a 100 ms progress loop on the main looper. Pause, stop, completion
 * and release give the lock and focus back. Focus callbacks pause on loss, halve the volume when
 * ducking, and resume after a transient loss once focus returns. Every listener event carries the
 * current URL.
 */
package com.ximalaya.ting.kid.xmplayeradapter.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.io.IOException;

public class SimpleAudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        AudioFocusManager.AudioFocusListener {
    private final static String TAG = SimpleAudioPlayer.class.getSimpleName();
    /**
     * The progress interval is in milliseconds.
     */
    private static final int TIME_INTERVAL = 100;
    private static final int TIME_MSG = 1;
    private CustomMediaPlayer mediaPlayer;
    private WifiManager.WifiLock wifiLock;
    private AudioFocusManager audioFocusManager;
    private boolean isAutoStart;
    private String curUrl;

    private boolean isPauseByFocusLoss;
    /**
     * Each tick reports progress and reposts itself only while the status is STARTED or PAUSED, so
     * reports keep coming every 100 ms while paused. The loop ends itself at the first tick after
     * the player reaches any other status.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_MSG:
                    if (getStatus() == CustomMediaPlayer.Status.STARTED || getStatus() == CustomMediaPlayer.Status.PAUSED) {
                        if (listener != null) {
                            listener.onProgress(getStatus(), curUrl, getCurPosition(), getDuration());
                        }
                        sendEmptyMessageDelayed(TIME_MSG, TIME_INTERVAL);
                    }
                    break;
            }

        }
    };
    private SimpleAudioListener listener;

    public SimpleAudioPlayer(Context context) {
        // The partial wake lock keeps the CPU awake while the player plays. Auto start is on by
        // default, so a load plays as soon as preparation finishes.
        mediaPlayer = new CustomMediaPlayer();
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        WifiManager wm =
                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The full Wi-Fi lock is taken in start and given up in pause, stop, completion and release.
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
        audioFocusManager = new AudioFocusManager(context, this);
        isAutoStart = true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The lock and focus are released here, but the handler is not cleared; the progress loop
        // ends on its next tick once the status is no longer STARTED or PAUSED.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        if (audioFocusManager != null) {
            audioFocusManager.abandonAudioFocus();
        }
        if (listener != null) {
            listener.onAudioComplete(curUrl);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.onAudioError(curUrl);
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion after it.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starting before the first report means that report already carries the STARTED status
        // when auto start is on.
        if (isAutoStart) {
            start();
        }
        if (listener != null) {
            listener.onProgress(getStatus(), curUrl, getCurPosition(), getDuration());
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void audioFocusGrant() {
        // 重新获得焦点，  可做恢复播放，恢复后台音量的操作
        setVolume(1.0f, 1.0f);
        // Volume is always restored to full, which undoes any ducking. Playback resumes only if
        // the last loss was transient, and the flag is cleared either way.
        if (isPauseByFocusLoss) {
            resume();
        }
        isPauseByFocusLoss = false;
    }

    @Override
    public void audioFocusLoss() {
        // A permanent loss goes through pause, which also abandons focus and leaves
        // isPauseByFocusLoss unset, so a later grant does not resume playback.
        pause();
    }

    @Override
    public void audioFocusLossTransient() {
        // 暂时失去焦点
        if (getStatus() == CustomMediaPlayer.Status.STARTED) {
            // Unlike pause, this keeps the focus request active so the system can hand focus back
            // and trigger audioFocusGrant.
            mediaPlayer.pause();
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            if (listener != null) {
                listener.onAudioPause(curUrl);
            }
        }
        isPauseByFocusLoss = true;
    }

    @Override
    public void audioFocusLossDuck() {
        // 此时需降低音量
        setVolume(0.5f, 0.5f);

    }

    public void pause() {
        // Pausing is a no-op unless the player is STARTED.
        if (getStatus() == CustomMediaPlayer.Status.STARTED) {
            mediaPlayer.pause();
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            if (audioFocusManager != null) {
                audioFocusManager.abandonAudioFocus();
            }
            if (listener != null) {
                listener.onAudioPause(curUrl);
            }
        }
    }

    public void release() {
        if (mediaPlayer == null) {
            return;
        }
        // Pending ticks are removed before the player is freed, so no tick runs against a released
        // player. Nulling mediaPlayer makes a second release return at once and makes the getters
        // return their defaults.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        mediaPlayer = null;
        if (audioFocusManager != null) {
            audioFocusManager.abandonAudioFocus();
        }
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
        wifiLock = null;
        audioFocusManager = null;
        listener = null;
    }

    public void load(String url) {
        try {
            // curUrl is set first so an error raised during setup reports the new URL. reset
            // returns the player to idle so it can take a new data source. onAudioLoad fires once
            // preparation has begun; readiness arrives later through onPrepared or onError.
            curUrl = url;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            if (listener != null) {
                listener.onAudioLoad(url);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onAudioError(curUrl);
            }
        }
    }

    /**
     * This overload catches only IOException, so any other exception from reset, setDataSource or
     * prepareAsync reaches the caller.
     */
    public void load(Context context, Uri uri) {
        try {
            curUrl = uri.toString();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
            if (listener != null) {
                listener.onAudioLoad(uri.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onAudioError(curUrl);
            }
        }
    }

    public void resume() {
        // Resume works only from PAUSED, and it goes through start, so audio focus is requested
        // again.
        if (getStatus() == CustomMediaPlayer.Status.PAUSED) {
            start();
        }
    }

    public void replay() {
        // Rewinds to the start when the position already equals the duration. It restarts only
        // from COMPLETED.
        if (getCurPosition() == getDuration()) {
            seek(0);
        }
        if (getStatus() == CustomMediaPlayer.Status.COMPLETED) {
            start();
        }
    }

    public CustomMediaPlayer.Status getStatus() {
        if (mediaPlayer != null) {
            return mediaPlayer.getStatus();
        }
        // Once released, the player reports STOPPED.
        return CustomMediaPlayer.Status.STOPPED;
    }

    public int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        }
        return mediaPlayer.isPlaying();
    }

    public int getCurPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public void seek(int progress) {
        // Seeks are ignored before preparation (IDLE or INITIALIZED); in other states the
        // millisecond position goes straight to seekTo.
        if (getStatus() == CustomMediaPlayer.Status.IDLE || getStatus() == CustomMediaPlayer.Status.INITIALIZED) {
            return;
        }
        mediaPlayer.seekTo(progress);
    }

    public void setListener(SimpleAudioListener listener) {
        this.listener = listener;
    }

    public void setAutoStart(boolean autoStart) {
        isAutoStart = autoStart;

    }

    public void start() {
        // If focus is refused, nothing starts and the only trace is a debug log.
        if (audioFocusManager.requestAudioFocus()) {
            mediaPlayer.start();
            // WifiLock counts references by default, so checking isHeld keeps repeated starts from
            // stacking acquisitions that one release would not undo.
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }
            // This starts the progress loop described on the handler.
            handler.sendEmptyMessage(TIME_MSG);
            if (listener != null) {
                listener.onAudioStart(curUrl);
            }
        } else {
            Log.d(TAG, "获取音频焦点失败");
        }
    }

    public void stop() {
        // Stop acts only from STARTED and reports through onAudioPause.
        if (getStatus() == CustomMediaPlayer.Status.STARTED) {
            mediaPlayer.stop();
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            if (audioFocusManager != null) {
                audioFocusManager.abandonAudioFocus();
            }
            if (listener != null) {
                listener.onAudioPause(curUrl);
            }
        }
    }

    private void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    /**
     * Positions and durations passed to onProgress are in milliseconds, as returned by the media
     * player.
     */
    public interface SimpleAudioListener {
        void onAudioLoad(String url);

        void onAudioStart(String url);

        void onAudioStop(String url);

        void onProgress(CustomMediaPlayer.Status status, String url, int position, int dura);

        void onAudioComplete(String url);

        void onAudioError(String url);

        void onAudioPause(String url);
    }
}
