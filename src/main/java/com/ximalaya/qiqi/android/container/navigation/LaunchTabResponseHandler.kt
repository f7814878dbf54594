/*
 * Handles the launch-tab response. It caches the returned user module and switches tabs only while
 * the state saved at request time still holds.
 */
package com.ximalaya.qiqi.android.container.navigation

import android.os.SystemClock
import com.talreto.common.android.lib.network.ResponseInfo
import com.ximalaya.qiqi.android.MainApplication

private class LaunchTabResponseHandler(
    private val requestVersion: Int,
    private val activity: NavigationActivity,
    private val requestUid: Long,
    private val requestStartTime: Long,
    private val allowAutoSelect: Boolean,
    private val selectedFragmentBeforeRequest: String?,
    private val cachedUserModule: Int
) : (ResponseInfo<Int>) -> Unit {

    override fun invoke(info: ResponseInfo<Int>) {
        // ignore responses of outdated requests
        if (requestVersion != activity.launchTabRequestVersion) return
        val model = info.data
        // Only module values 1 and 2 are accepted. Null or any other value is dropped without
        // being cached.
        if (model != 1 && model != 2) return
        activity.cacheUserModule(requestUid, model)
        val elapsed = SystemClock.elapsedRealtime() - requestStartTime
        // Auto-select needs every condition to hold: permission was given, the reply came within
        // 2000 ms of the start time, the user is the same, the current fragment is unchanged, and
        // the module differs from the cached one. For example, a reply after 2500 ms is cached but
        // does not switch tabs.
        if (allowAutoSelect
            && elapsed <= 2000L
            && requestUid == MainApplication.getInstance().getCurrentUid()
            && activity.getCurrentFragmentName() == selectedFragmentBeforeRequest
            && model != cachedUserModule
        ) {
            activity.selectTab(model)
        }
    }
}
