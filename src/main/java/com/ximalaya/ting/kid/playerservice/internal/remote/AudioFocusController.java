/*
 * Requests music audio focus when the player starts setting a source, resuming or scheduling, and
 * turns focus changes into player barriers. System focus callbacks are reposted to a handler on
 * the work looper. There, onFocusChange updates hasFocusGained, notifies AudioFocusListeners only
 * on a real change, and puts or removes barriers. A permanent loss puts a plain barrier, while a
 * transient loss puts one marked to resume on break with a resume TTL of 300. onStop abandons
 * focus, drops every listener and resets the gained flag.
 */
package com.ximalaya.ting.kid.playerservice.internal.remote;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.ximalaya.ting.kid.baseutils.Assert;
import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.internal.ContextHolder;
import com.ximalaya.ting.kid.playerservice.internal.proxy.impl.PlayerManagerLocalImpl;
import com.ximalaya.ting.kid.playerservice.listener.PlayerStateListener;
import com.ximalaya.ting.kid.playerservice.model.Barrier;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;

import java.util.HashSet;
import java.util.Set;

class AudioFocusController extends Controller {

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    private Handler handler;
    private PlayerStateListener playerStateListener = new PlayerStateListener() {

        @Override
        public void onPlayerStateChanged(PlayerState state) {
            // While focus is held or a request is pending, state changes do not trigger another
            // request, so at most one request is outstanding at a time.
            if (hasFocusGained || isFocusRequesting) {
                Logger.d(TAG, "ignore player state.");
                return;
            }
            if (state.isSettingSource()
                    || state.isResuming() || state.isScheduling()) {
                requestFocus();
            }
        }

    };

    private boolean hasFocusGained = false;
    private boolean isFocusRequesting = false;

    private Set<AudioFocusListener> audioFocusListeners = new HashSet<>();

    public AudioFocusController(PlayerManagerLocalImpl playerManagerLocal) {
        super(playerManagerLocal);
        // The lambda reads handler when a callback arrives, not when the lambda is created, so
        // assigning handler on the next line is in time.
        onAudioFocusChangeListener = focusChange ->
                handler.post(() -> onFocusChange(focusChange));
        handler = new Handler(ContextHolder.getWorkLooper());
        audioManager = (AudioManager) ContextHolder.getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE);
    }

    private void onFocusChange(int focusChange) {
        Logger.d(TAG, "OnAudioFocusChange:" + focusChange);
        // Any callback ends a pending request, so a later state change can request focus again.
        isFocusRequesting = false;

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                setHasFocusGained(true);
                // A gain clears both kinds of loss barrier, whichever one is present.
                playerHandle.removeBarrier("BARRIER_AUDIO_FOCUS_LOSS_TRANSIENT");
                playerHandle.removeBarrier("BARRIER_AUDIO_FOCUS_LOSS");
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                setHasFocusGained(false);
                playerHandle.putBarrier(Barrier.obtainBuilder()
                        .setType("BARRIER_AUDIO_FOCUS_LOSS")
                        .build());
                break;

            // A ducking loss is handled exactly like a full transient loss: the player gets a
            // barrier rather than a lower volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                setHasFocusGained(false);
                playerHandle.putBarrier(Barrier.obtainBuilder()
                        .setType("BARRIER_AUDIO_FOCUS_LOSS_TRANSIENT")
                        .setResumeOnBreak(true)
                        .setResumeTtl(300)
                        .build());
                break;

            default:
                break;
        }
    }

    private void setHasFocusGained(boolean hasFocusGained) {
        // Listeners fire only on an actual change, so repeated gains or losses notify once.
        if (this.hasFocusGained == hasFocusGained) {
            return;
        }
        this.hasFocusGained = hasFocusGained;
        for (AudioFocusListener audioFocusListener : audioFocusListeners) {
            audioFocusListener.onAudioFocusChanged(this.hasFocusGained);
        }
    }

    @Override
    protected void onStart() {
        playerHandle.addPlayerStateListener(playerStateListener);
    }

    @Override
    protected void onStop() {
        audioFocusListeners.clear();
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        // The flag is reset directly without notifying anyone, because the listeners were cleared
        // just above.
        hasFocusGained = false;
    }

    public void addAudioFocusListener(AudioFocusListener listener) {
        Assert.assertNotNull(listener);
        audioFocusListeners.add(listener);
        // A new listener is told the current focus state at once, so it never waits for the next
        // change to learn it.
        listener.onAudioFocusChanged(hasFocusGained);
    }

    public void removeAudioFocusListener(AudioFocusListener listener) {
        Assert.assertNotNull(listener);
        audioFocusListeners.remove(listener);
    }

    private void requestFocus() {
        Logger.d(TAG, "requesting audio focus...");
        isFocusRequesting = true;
        int res = audioManager.requestAudioFocus(onAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // A synchronous grant is not reported through the listener, so gain is applied here. A
        // refusal ends the request here as well; otherwise it stays pending until a callback.
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            onFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        } else if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            isFocusRequesting = false;
        }
    }

    /**
     * Receives focus as a boolean, once when added and then on each change of hasFocusGained.
     */
    public interface AudioFocusListener {

        void onAudioFocusChanged(boolean hasFocus);

    }
}
