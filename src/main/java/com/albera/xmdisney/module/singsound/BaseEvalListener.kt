/*
 * Supplies logging-only defaults under the tag SingSoundManager for ten ResultListener callbacks,
 * so subclasses override only the events they handle. Being abstract, it leaves any other members
 * of the interface to subclasses.
 */
package com.albera.xmdisney.module.singsound

import com.constraint.ResultBody
import com.talreto.common.android.lib.util.UtilLog
import com.xs.impl.ResultListener

abstract class BaseEvalListener : ResultListener {
    override fun onBackVadTimeOut() {
        UtilLog.d("SingSoundManager", "onBackVadTimeOut")
    }

    override fun onBegin() {
        UtilLog.d("SingSoundManager", "onBegin")
    }

    /**
     * A null resultBody is logged as "onEnd:null".
     */
    override fun onEnd(resultBody: ResultBody?) {
        UtilLog.d("SingSoundManager", "onEnd:${resultBody?.d()}")
    }

    override fun onFrontVadTimeOut() {
        UtilLog.d("SingSoundManager", "onFrontVadTimeOut")
    }

    override fun onPlayCompeleted() {
        UtilLog.d("SingSoundManager", "onPlayCompeleted")
    }

    override fun onReady() {
        UtilLog.d("SingSoundManager", "onReady")
    }

    override fun onRecordLengthOut() {
        UtilLog.d("SingSoundManager", "onRecordLengthOut")
    }

    override fun onRecordStop() {
        UtilLog.d("SingSoundManager", "onRecordStop")
    }

    /**
     * Neither buffer nor length is read or logged; a subclass must override this to use the
     * recorded audio.
     */
    override fun onRecordingBuffer(buffer: ByteArray?, length: Int) {
        UtilLog.d("SingSoundManager", "onRecordingBuffer")
    }

    override fun onUpdateVolume(volume: Int) {
        UtilLog.d("SingSoundManager", "onUpdateVolume")
    }
}
