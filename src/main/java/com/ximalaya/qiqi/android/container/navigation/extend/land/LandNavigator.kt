package com.ximalaya.qiqi.android.container.navigation.extend.land

import android.app.Activity
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.model.info.UserInfo

/**
 * Opens the main screen after the launcher: for a logged-in user ([goDashboard]) and after a new
 * user's login ([openForUser]). The launcher closes itself once the main screen is open.
 */
object LandNavigator {
    fun goDashboard(activity: Activity) {
        NavigationActivity.start(activity)
        activity.finish()
    }

    fun openForUser(activity: Activity, userInfo: UserInfo) {
        goDashboard(activity)
    }
}
