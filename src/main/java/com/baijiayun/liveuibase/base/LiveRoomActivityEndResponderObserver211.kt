/*
 * Removes the activity's responder rob button from its container; the string is unused, and a null
 * container means nothing happens.
 */
package com.baijiayun.liveuibase.base

import kotlin.jvm.internal.Lambda

internal class LiveRoomActivityEndResponderObserver211(private val activity: LiveRoomActivity) : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(p1: String) {
        activity.responderButtonContainer?.removeView(activity.responderRobButton)
    }

}
