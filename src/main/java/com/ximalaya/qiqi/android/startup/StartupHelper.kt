package com.ximalaya.qiqi.android.startup

import android.content.Context

/**
 * What the launcher does at start-up for a user restored from storage.
 */
class StartupHelper private constructor() {

    companion object {
        val helper = StartupHelper()
    }

    /**
     * Rebuilds the request headers (cookie, user agent, device id) for the restored account, so
     * the first requests already carry its login.
     */
    fun bindUser(context: Context) {
        HttpClientStartup.refreshHeaders(context)
    }
}
