/*
 * Callback for a launch, given a nullable activity, a business string and an extra string.
 */
package com.ximalaya.ting.kid.cocos

import android.app.Activity

interface CocosLaunchListener {
    fun onLaunch(activity: Activity?, business: String?, extra: String?)
}
