/*
 * Gives a base for Lebo push playback listeners: each ILelinkPlayerListener callback is
 * implemented here by logging under the LeBoCastManager tag, so subclasses override only the
 * events they need. Both onInfo overloads do nothing. The class is abstract but declares no
 * abstract members, so it can only be used through a subclass.
 */
package com.albera.xmdisney.module.projection

import com.talreto.common.android.lib.util.UtilLog
import com.hpplay.sdk.source.api.ILelinkPlayerListener

/**
 * @Description: LeBoPushPlayListener 实现类
 */
abstract class LeBoPushPlayListener : ILelinkPlayerListener {

    override fun onCompletion() {
        UtilLog.d("LeBoCastManager", "onCompletion")
    }

    /**
     * The what and extra codes are not logged; a subclass must override this to act on them.
     */
    override fun onError(what: Int, extra: Int) {
        UtilLog.d("LeBoCastManager", "onError")
    }

    override fun onInfo(what: Int, extra: Int) {

    }

    override fun onLoading() {
        UtilLog.d("LeBoCastManager", "onLoading")
    }

    override fun onPause() {
        UtilLog.d("LeBoCastManager", "onPause")
    }

    override fun onPositionUpdate(duration: Long, position: Long) {
        UtilLog.d("LeBoCastManager", "onPositionUpdate duration:$duration,position:$position")
    }

    override fun onSeekComplete(position: Int) {
        UtilLog.d("LeBoCastManager", "onSeekComplete")
    }

    override fun onStart() {
        UtilLog.d("LeBoCastManager", "onStart")
    }

    override fun onStop() {
        UtilLog.d("LeBoCastManager", "onStop")
    }

    override fun onVolumeChanged(volume: Float) {
        UtilLog.d("LeBoCastManager", "onVolumeChanged")
    }

    override fun onInfo(what: Int, data: String?) {

    }
}
