/*
 * No-op RxJava Action, used as the completion callback of the user-info fetch.
 */
package com.ximalaya.qiqi.android.container.userCenter

import io.reactivex.functions.Action

object CompleteNoopAction : Action {
    override fun run() {
    }

}
