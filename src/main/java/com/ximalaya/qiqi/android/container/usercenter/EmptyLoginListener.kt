/*
 * A LoginListenerBase subclass whose onLoginStatus callback ignores the value it receives.
 */
package com.ximalaya.qiqi.android.container.userCenter

import com.ximalaya.qiqi.android.container.userCenter.login.LoginListenerBase

class EmptyLoginListener : LoginListenerBase() {
    override fun onLoginStatus(phoneNum: Int) {

    }
}
