/*
 * When invoked, sends a speak invite request with false for pair.first; the tick value and
 * pair.second are not used.
 */
package com.baijiayun.liveuibase.base

import kotlin.jvm.internal.Lambda

internal class LiveRoomActivityTimeOutObserver211TimeDispose1(private val activity: LiveRoomActivity, private val pair: Pair<String, Boolean>) : Lambda<Unit>(1), (Long) -> Unit {
    override fun invoke(p1: Long) {
        activity.routerViewModel.liveRoom.speakQueueVM.sendSpeakInviteReq(pair.first, false)
    }

}
