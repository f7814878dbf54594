/*
 * Implements every plan-terminate callback as an empty body, and returns a null binder, so
 * subclasses override only the events they need.
 */
package com.ximalaya.qiqi.android.tool.player

import android.os.IBinder

import com.ximalaya.ting.android.opensdk.player.service.IXmPlanTerminateListener

open class NoOpPlanTerminateListener : IXmPlanTerminateListener {
    override fun asBinder(): IBinder? {
        return null
    }

    override fun onTimeout(code: Int) {

    }

    override fun onCancel() {

    }

    override fun onLeftTimeChanged(left: Int, total: Int) {

    }

    override fun onLeftSeriesChanged(left: Int, total: Int) {

    }
}
