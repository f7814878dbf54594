/*
 * Builds a fresh router for each case, with a room entered under the given role as user "u1". One
 * published question is fed through LiveRoomViewModelSubscribe44, and the router's two flags are
 * then read. The cases cover a teacher, a pupil seeing status 6 from another user, a pupil's own
 * status-1 question, and another pupil's status-1 question. An unset flag stays null rather than
 * false.
 */
package com.baijiayun.liveuibase.viewmodel

import android.app.Application
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livecore.context.LiveRoomImpl
import com.baijiayun.livecore.models.LPQuestionPubModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The new-question flags that a published question sets in the room's router. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveRoomViewModelQaTest {

    private fun router(type: LPConstants.LPUserType) = RouterViewModel().apply {
        liveRoom = LiveRoomImpl(LPSignEnterRoomModel(42, "pupil", "u1", "", 0, type, "sign"))
    }

    /**
     * A LiveRoomViewModel is built on the same router and the subscriber is invoked with one
     * question. Its flags are written to the router passed in.
     */
    private fun publish(router: RouterViewModel, status: Int, owner: String) =
        LiveRoomViewModelSubscribe44(router, LiveRoomViewModel(router))(LPQuestionPubModel(status, owner))

    @Test
    fun questionFlagsFollowRoleStatusAndOwner() {
        // For a teacher, another user's status-1 question sets hasNewQa only.
        val teacher = router(LPConstants.LPUserType.Teacher)
        publish(teacher, 1, "other")
        assertEquals(true, teacher.hasNewQa.value)
        assertNull(teacher.hasNewQaPublished.value)

        val published = router(LPConstants.LPUserType.Student)
        // For a pupil, status 6 from another user sets both flags.
        publish(published, 6, "other")
        assertEquals(true, published.hasNewQaPublished.value)
        assertEquals(true, published.hasNewQa.value)

        val own = router(LPConstants.LPUserType.Student)
        // A pupil's own status-1 question, with owner "u1" matching the room's user, sets hasNewQa
        // only.
        publish(own, 1, "u1")
        assertEquals(true, own.hasNewQa.value)
        assertNull(own.hasNewQaPublished.value)

        val others = router(LPConstants.LPUserType.Student)
        // Another user's status-1 question sets nothing for a pupil.
        publish(others, 1, "other")
        assertNull(others.hasNewQa.value)
    }
}
