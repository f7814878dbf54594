/*
 * AudioFocusManager asks the system for lasting music focus and gives it up again, passing itself
 * as the focus callback. The system later calls onAudioFocusChange, which maps each change code to
 * one method of the listener given at construction.
 */
package com.ximalaya.ting.kid.xmplayeradapter.mediaplayer;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and gives up music audio focus for a player and tells it how focus changes.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    public interface AudioFocusListener {

        void audioFocusGrant();

        void audioFocusLoss();

        void audioFocusLossTransient();

        void audioFocusLossDuck();
    }

    private final AudioManager audioManager;
    private final AudioFocusListener listener;

    public AudioFocusManager(Context context, AudioFocusListener listener) {
        // The application context keeps this object from holding on to the caller's activity.
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    public boolean requestAudioFocus() {
        // Any answer except granted, such as failed or delayed, gives false, and the caller should
        // not start playback then.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                listener.audioFocusGrant();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                listener.audioFocusLoss();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                listener.audioFocusLossTransient();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                listener.audioFocusLossDuck();
                break;
            // Any other code, such as a transient gain, is ignored and reaches no listener.
            default:
                break;
        }
    }
}
