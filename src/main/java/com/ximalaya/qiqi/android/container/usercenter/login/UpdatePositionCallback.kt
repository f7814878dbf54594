/*
 * Singleton no-argument callback whose invoke does nothing.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

object UpdatePositionCallback :(() -> Unit){
    override fun invoke() {

    }
}
