/*
 * No-op RxJava Action, used as the completion callback of the user-info update.
 */
package com.ximalaya.qiqi.android.container.userCenter

import io.reactivex.functions.Action

object DoneNoopAction : Action {
    override fun run() {

    }
}
