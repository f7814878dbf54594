/*
 * Gives empty implementations of every callback in SimpleAudioPlayer.SimpleAudioListener, so a
 * subclass overrides only the audio events it cares about and inherits no-ops for the rest. Each
 * method ignores its arguments, including the status, position and percent passed to onProgress.
 */
package com.ximalaya.ting.kid.xmplayeradapter.mediaplayer.adapter;

import com.ximalaya.ting.kid.xmplayeradapter.mediaplayer.CustomMediaPlayer;
import com.ximalaya.ting.kid.xmplayeradapter.mediaplayer.SimpleAudioPlayer;

public class AudioListenerAdapter implements SimpleAudioPlayer.SimpleAudioListener{
    @Override
    public void onAudioStart(String uriPath) {

    }

    @Override
    public void onAudioPause(String uriPath) {

    }

    @Override
    public void onAudioStop(String uriPath) {

    }

    @Override
    public void onAudioError(String uriPath) {

    }

    @Override
    public void onAudioLoad(String uriPath) {

    }

    @Override
    public void onAudioComplete(String uriPath) {

    }

    @Override
    public void onProgress(CustomMediaPlayer.Status state, String uriPath, int position, int percent) {

    }
}
