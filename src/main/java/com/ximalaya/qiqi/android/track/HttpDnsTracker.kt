package com.ximalaya.qiqi.android.track

import com.talreto.common.android.lib.util.UtilLog

/**
 * HTTP-DNS steps recorded before they can be reported; MainActivity reports the cached ones with
 * [track] once the remote config has been applied, then [clear]s them.
 */
object HttpDnsTracker {
    data class Info(val step: String, val status: String, val message: String, val name: String)

    private val cached = mutableListOf<Info>()

    @Synchronized
    fun cache(step: String, status: String, message: String, name: String) {
        cached.add(Info(step, status, message, name))
    }

    @Synchronized
    fun getCachedInfos(): List<Info> = cached.toList()

    @Synchronized
    fun clear() = cached.clear()

    fun track(step: String, status: String, message: String, name: String) {
        UtilLog.d("HttpDnsTracker", "step=$step status=$status name=$name message=$message")
    }
}
