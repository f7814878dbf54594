/*
 * Ties video playback to the device environment: audio focus changes and events from an
 * ExternalEnvironmentListener (headset unplug, alarm, phone ringing or off-hook) start or pause
 * the given IXmVideoCallback. startObserveEnvironment requests focus and begins listening, and
 * stopObserveEnvironment abandons focus and stops; both use the same listener objects, so they
 * must be called on the same instance.
 */
package com.ximalaya.ting.android.player.video.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ximalaya.ting.android.player.video.listener.IXmVideoCallback;
import com.ximalaya.ting.android.xmutil.Logger;

/**
 * desc:关注各种和系统交互的环境
 */

class ExternalEnvironmentHandler {

    private static final String TAG = "ExternalEnvironmentHandler";

    /**
     * Whether focus is currently held; set by the focus request result and by focus callbacks.
     */
    private boolean mAudioFocusGained;
    private @Nullable
    AudioManager mAudioManager;
    private @NonNull
    IXmVideoCallback mMediaPlayerControl;

    private ExternalEnvironmentListener mExternalEnvironmentListener;

    public ExternalEnvironmentHandler(@NonNull IXmVideoCallback mediaPlayerControl, Context context) {
        mMediaPlayerControl = mediaPlayerControl;
        mExternalEnvironmentListener = new ExternalEnvironmentListener(context);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private AudioManager.OnAudioFocusChangeListener mAfChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.i(TAG, "onAudioFocusChange: " + focusChange);
            // Focus callbacks arriving off the main thread are ignored entirely, so the player is
            // only controlled from the main thread.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                return;
            }
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                mAudioFocusGained = true;
                mMediaPlayerControl.start();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                mAudioFocusGained = false;
                mMediaPlayerControl.pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                mAudioFocusGained = false;
                mMediaPlayerControl.pause();
            }
        }
    };

    private ExternalEnvironmentListener.Callback mExternalEnvironmentListenerCallback = new ExternalEnvironmentListener.Callback() {
        @Override
        public void onHeadsetStateChanged(boolean plugIn) {
            // Pausing on unplug is skipped for live streams; plugging in never resumes.
            if (!plugIn && !mMediaPlayerControl.isLive()) {//直播时不暂停
                //如果是拔出耳机则暂停
                mMediaPlayerControl.pause();
            }
        }

        @Override
        public void onAlarmAlert() {
            mMediaPlayerControl.pause();
        }

        @Override
        public void onPhoneOffHook() {
            mMediaPlayerControl.pause();
        }

        @Override
        public void onPhoneRinging() {
            mMediaPlayerControl.pause();
        }
    };

    //下面是手机状态监听=========================================================================

    public boolean startObserveEnvironment() {
        if (mAudioManager != null) {
            int result = mAudioManager.requestAudioFocus(mAfChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mAudioFocusGained = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            Logger.i(TAG, "granted" + mAudioFocusGained);
        }
        mExternalEnvironmentListener.register(mExternalEnvironmentListenerCallback);
        mExternalEnvironmentListener.startListen();
        return mAudioFocusGained;
    }

    /**
     * Mirrors startObserveEnvironment: focus is abandoned with the same listener it was requested
     * with, and the same callback is unregistered.
     */
    public void stopObserveEnvironment() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAfChangeListener);
        }
        mExternalEnvironmentListener.unregister(mExternalEnvironmentListenerCallback);
        mExternalEnvironmentListener.stopListen();
    }


}
