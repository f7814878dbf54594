/*
 * Extends IXmVideoCallback with what a view-backed player needs: listeners for prepared,
 * resolution, data-source and info events, status listeners added and removed by reference,
 * audio-focus handling, aspect ratio, orientation changes, and access to the render View and
 * current path. useM3u8cache has an empty default, so implementations may ignore it.
 */
package com.ximalaya.ting.android.player.video.listener;

import android.media.MediaPlayer;
import android.view.View;

import com.ximalaya.ting.android.player.video.player.IMediaPlayer;

public interface IXmVideoView extends IXmVideoCallback {

    /**
     * Takes the platform MediaPlayer listener type, while setDataSourceErrorListener and
     * setOnInfoListener take the nested IMediaPlayer types.
     */
    void setOnPreparedListener(MediaPlayer.OnPreparedListener l);

    void setMyOnPreparedListener(IOnPreparedListener myOnPreparedListener);

    void setOnResolutionChangeListener(IOnResolutionChangeListener onResolutionChangeListener);

    void setDataSourceErrorListener(IMediaPlayer.OnDataSourceListener dataSourceListener);

    void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener);

    void orientationChange();

    void addXmVideoStatusListener(IXmVideoPlayStatusListener listener);

    void removeXmVideoStatusListener(IXmVideoPlayStatusListener videoStatusListener);

    float getVideoScaleSize();

    void setHandleAudioFocus(boolean isNeedHandle);

    void clearPlayerPath();

    View getRenderView();

    String getVideoPath();

    default void useM3u8cache(boolean useCache) {

    }

    void setAspectRatio (int aspectRatio);
}
