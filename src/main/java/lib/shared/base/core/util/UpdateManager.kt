package lib.shared.base.core.util

import com.ximalaya.qiqi.android.tool.update.AppMarketHelper

/** Starts the update to the newer version that the update check found: the app's page in the phone's app store. */
object UpdateManager {
    @JvmStatic
    fun startUpdate() {
        AppMarketHelper.openAppRating()
    }
}
