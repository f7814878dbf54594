/*
 * Drives the replace dialog shown when a raised hand arrives while the stage is full. It uses a
 * real room object whose online and active user lists are filled by hand, and a router whose event
 * subject collects everything posted through it. The same host activity opens the dialog twice.
 * First the exit button is clicked, and the stage list must be unchanged. Then the first pupil row
 * is chosen and confirmed. The main looper is idled after each click, so the dismissal transaction
 * has run before the fragment list is read.
 */
package com.baijiayun.groupclassui.dialog

import android.app.Application
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.global.EventCode
import com.baijiayun.groupclassui.global.IRouter
import com.baijiayun.groupclassui.user.ReplaceUserWithStatus
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livebase.models.LPUserModel
import com.baijiayun.livecore.context.LiveRoomImpl
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A raised hand while the stage is full: exit leaves the stage as it is; choosing a pupil to replace takes the hand onto the stage. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActiveUserFullAndReplaceDialogTest {

    @Test
    fun raisedHandReplacesTheChosenPupilAndExitChangesNothing() {
        // The room is built from a teacher sign-in model. The dialog reaches this room only
        // through the router's liveRoom.
        val room = LiveRoomImpl(LPSignEnterRoomModel(1001, "Teacher", "1", "", 0, LPConstants.LPUserType.Teacher, "sign"))
        // Six pupils, ids "2" to "7", fill the stage. The later click on row 0 removes onStage[0],
        // the pupil with id "2".
        val onStage = (2..7).map { LPUserModel("$it", "$it", "P$it", LPConstants.LPUserType.Student) }
        val hand = LPUserModel("9", "9", "Mia", LPConstants.LPUserType.Student)
        // The hand is added to the online list only, so before the replacement it is online but
        // not on the stage.
        room.onlineUserVM.onlineUserList += onStage + hand
        room.onlineUserVM.activeUserList += onStage
        val events = PublishSubject.create<Any>()
        val posted = mutableListOf<Any>()
        // Every event posted through the router lands in posted. The single() check at the end
        // therefore also proves that the exit click posted nothing.
        events.subscribe { posted += it }
        val router = object : IRouter {
            override val liveRoom = room
            override fun getPublishSubjectByKey(key: EventCode) = events
        }
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show dialogs.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Each call builds a fresh dialog for the same hand. Idling after show() lets the
        // transaction commit, which requireView() needs.
        fun open() = ActiveUserFullAndReplaceDialog(router, ReplaceUserWithStatus(hand, isHandsUp = true)).also {
            it.show(host.supportFragmentManager, null)
            ShadowLooper.idleMainLooper()
        }

        // Exit first. The dialog must close and leave activeUserList exactly as it was.
        open().requireView().findViewById<View>(R.id.replace_exit_tv).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(host.supportFragmentManager.fragments.isEmpty())
        assertEquals(onStage, room.onlineUserVM.activeUserList)

        val dialog = open()
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.replace_recycler)
        // The row for position 0 is created and bound straight through the adapter, and the click
        // on its view selects that pupil for replacement.
        list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, 0) }.itemView.performClick()
        // Confirming swaps the chosen pupil out of the active list for the hand and posts the
        // status once.
        dialog.requireView().findViewById<View>(R.id.replace_positive_tv).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(onStage[0] in room.onlineUserVM.activeUserList)
        assertTrue(hand in room.onlineUserVM.activeUserList)
        // The one posted event is the replace status, now carrying isHandsUp false because the
        // hand is on the stage.
        assertFalse((posted.single() as ReplaceUserWithStatus).isHandsUp)
        assertTrue(host.supportFragmentManager.fragments.isEmpty())
    }
}
