package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * IXmPlayerStatusListener that also hears the play address request and the end of a try-out.
 */
public interface IXmPlayerStatusListenerExtension extends IXmPlayerStatusListener {

    void onRequestPlayUrlBegin();

    void onRequestPlayUrlSuccess();

    void onRequestPlayUrlError(int errorCode, String errorMessage);

    void onAudioAuditionOver(Track track);
}
