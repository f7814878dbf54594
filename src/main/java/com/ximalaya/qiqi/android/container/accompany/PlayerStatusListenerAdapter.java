/*
 * Gives every IXmPlayerStatusListener callback a default body that only writes a debug log line,
 * so a concrete subclass overrides just the player events it needs. The class is abstract and
 * holds no state; each method stands alone and none calls another.
 */
package com.ximalaya.qiqi.android.container.accompany;

import com.talreto.common.android.lib.util.UtilLog;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public abstract class PlayerStatusListenerAdapter implements IXmPlayerStatusListener {
    @Override
    public void onPlayStart() {
        UtilLog.INSTANCE.d("PlayerStatusListenerAdapter", "------onPlayStart");
    }

    @Override
    public void onPlayPause() {
        UtilLog.INSTANCE.d("PlayerStatusListenerAdapter", "------onPlayPause");
    }

    @Override
    public void onPlayStop() {
        UtilLog.INSTANCE.d("PlayerStatusListenerAdapter", "------onPlayStop");
    }

    @Override
    public boolean onError(XmPlayerException exception) {
        UtilLog.INSTANCE.d("PlayerStatusListenerAdapter", "------onError $exception");
        return false;
    }

    @Override
    public void onSoundPrepared() {
        UtilLog.INSTANCE.d("PlayerStatusListenerAdapter", "------onSoundPrepared");
    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        UtilLog.INSTANCE.d("PlayerStatusListenerAdapter", "------onSoundSwitch");
    }

    @Override
    public void onBufferingStart() {
        UtilLog.INSTANCE.d("PlayerStatusListenerAdapter", "------onBufferingStart");
    }

    @Override
    public void onBufferingStop() {
        UtilLog.INSTANCE.d("PlayerStatusListenerAdapter", "------onBufferingStop");
    }

    @Override
    public void onBufferProgress(int position) {
        UtilLog.INSTANCE.d("PlayerStatusListenerAdapter", "------onBufferProgress $percent");
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
        UtilLog.INSTANCE.d("PlayerStatusListenerAdapter", "------onPlayProgress currPos $currPos duration $duration");
    }

    @Override
    public void onSoundPlayComplete() {
        UtilLog.INSTANCE.d("PlayerStatusListenerAdapter", "------onSoundPlayComplete");
    }
}
