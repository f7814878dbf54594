// Stand-in for the screen projection SDK's (com.hpplay) cast player listener.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.bean.CastBean;

public interface INewPlayerListener {
    void onLoading(CastBean bean);
    void onStart(CastBean bean);
    void onPause(CastBean bean);
    void onCompletion(CastBean bean, int state);
    void onStop(CastBean bean);
    void onSeekComplete(CastBean bean, int seekState);
    void onInfo(CastBean bean, int what, int extra);
    void onInfo(CastBean bean, int what, String data);
    void onError(CastBean bean, int what, int extra);
    void onVolumeChanged(CastBean bean, float volume);
    void onPositionUpdate(CastBean bean, long duration, long position);
}
