package com.ximalaya.qiqi.android.container

import android.app.Activity
import android.os.Bundle

/**
 * Opens the login pages with the arguments a login step left (for example "bind_phone" and
 * "arg.biz_key" when the account still has to bind a phone): the login page reads them and shows
 * the matching step.
 */
object NavigationHelper {

    fun navigate(activity: Activity?, arguments: Bundle?) {
        Navigator.toLoginPage(activity, arguments)
    }

    fun toPhoneVerify(activity: Activity?, arguments: Bundle?) {
        Navigator.toLoginPage(activity, arguments)
    }
}
