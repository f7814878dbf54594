/*
 * A listener added through XmPlayerManager.addPlayerStatusListener can extend this class instead
 * of implementing every callback itself. The service's calls then land in these bodies, which do
 * nothing.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

/**
 * IXmPlayerStatusListener with empty callbacks, so a subclass overrides only what it needs.
 * onError reports the error as not handled.
 */
public class IXmSimplePlayerStatusListener implements IXmPlayerStatusListener {

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void onPlayStop() {
    }

    @Override
    public void onSoundPlayComplete() {
    }

    @Override
    public void onSoundPrepared() {
    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingStop() {
    }

    @Override
    public void onBufferProgress(int percent) {
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
    }

    @Override
    public boolean onError(XmPlayerException exception) {
        // A subclass that handles the error itself must override this method and return true,
        // because this default answer of false leaves the error unhandled.
        return false;
    }
}
