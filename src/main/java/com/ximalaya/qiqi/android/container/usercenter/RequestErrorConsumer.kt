/*
 * Logs a failed request's Throwable through LogUtil at error level. SetupUserFragment uses it as
 * the doOnError handler when it sends user info.
 */
package com.ximalaya.qiqi.android.container.userCenter

import com.talreto.common.android.lib.util.LogUtil
import io.reactivex.functions.Consumer

object RequestErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    fun logError(t: Throwable) {
        LogUtil.e("PhoneVerifyFragment", t)
    }

}
