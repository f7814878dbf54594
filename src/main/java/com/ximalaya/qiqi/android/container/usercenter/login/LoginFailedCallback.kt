/*
 * Singleton no-argument callback whose invoke does nothing.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

object LoginFailedCallback :(() -> Unit){
    override fun invoke() {

    }
}
