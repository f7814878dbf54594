/*
 * Enters a live room as the pupil "Mia" through LiveRoomActivity and works the chat fragments the
 * activity places in its fragment manager. The first test types "@" into the message input to open
 * the user chooser. It then narrows the list by a search and picks a row, expecting the name in
 * the input and the chooser closed. The second test feeds the chat pad a quoted message, a
 * someone-at-you message and a discussion click. It reads visibility and enabled states straight
 * from the pad's binding. Main-looper idling follows each action that adds or removes a fragment,
 * so the lookups see the committed state.
 */
package com.baijiayun.liveuibase.chat

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.liveuibase.chat.messagesend.MessageSendFragment
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livebase.models.LPUserModel
import com.baijiayun.livecore.models.LPMessageReferenceModel
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.LiveRoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The live room's chat: naming (@) a user of the room; the chat pad's quoting a message, the someone-at-you bar and the discussion panel's open and exit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveRoomChatTest {

    /**
     * The room model is passed under EXTRA_ROOM with user number "42" and the student type.
     * setup() carries the activity to resumed, so its fragments exist on return.
     */
    private fun enterRoom(): LiveRoomActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity::class.java)
            .putExtra(LiveRoomActivity.EXTRA_ROOM, LPSignEnterRoomModel(1001, "Mia", "42", "", 0, LPConstants.LPUserType.Student, "sign"))
        return Robolectric.buildActivity(LiveRoomActivity::class.java, intent).setup().get()
    }

    @Test
    fun typingAtChoosesAnotherUserOfTheRoomBySearch() {
        val room = enterRoom()
        // Two more users join after entry. The chooser later lists exactly these two.
        room.routerViewModel.liveRoom.onlineUserVM.onlineUserList += listOf(LPUserModel("1", "7", "Li"), LPUserModel("2", "8", "Wang"))
        // The send fragment's root view is itself the EditText the user types into.
        val input = room.supportFragmentManager.fragments.filterIsInstance<MessageSendFragment>().single().requireView() as EditText
        // A lone "@" in the input makes ChooseAtUserDialog appear once the looper has run.
        input.setText("@")
        ShadowLooper.idleMainLooper()
        val choose = room.supportFragmentManager.fragments.filterIsInstance<ChooseAtUserDialog>().single()
        val list = choose.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, list.adapter!!.itemCount) // not the pupil herself
        // The search runs on the IME search action, not while typing. "Li" leaves one of the two
        // rows.
        choose.requireView().findViewById<EditText>(R.id.user_search_et).apply { setText("Li") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(1, list.adapter!!.itemCount)

        // Row 0 is now the only match, "Li". It is bound through the adapter so its click handler
        // is in place.
        val row = list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, 0) }
        row.itemView.performClick()
        ShadowLooper.idleMainLooper()
        // The chosen name takes the place of the typed "@", giving "@Li" and a trailing space, and
        // the chooser is dismissed.
        assertEquals("@Li ", input.text.toString())
        assertTrue(room.supportFragmentManager.fragments.none { it is ChooseAtUserDialog })
    }

    @Test
    fun quoteAtYouAndDiscussionOpenAndExit() {
        val room = enterRoom()
        val pad = room.supportFragmentManager.fragments.filterIsInstance<ChatPadFragment>().single()
        val quote = pad.binding.messageReference

        // ReferenceModelSetter is applied to the pad's view model and the pad. Quoting "Hello" by
        // "Li" shows the quote bar with both fields filled.
        ReferenceModelSetter(pad.chatViewModel, pad)(LPMessageReferenceModel(LPUserModel(name = "Li"), "Hello"))
        assertEquals(View.VISIBLE, quote.visibility)
        assertEquals("Li", quote.findViewById<android.widget.TextView>(R.id.name_tv).text.toString())
        assertEquals("Hello", quote.findViewById<android.widget.TextView>(R.id.content_tv).text.toString())
        assertFalse(pad.binding.chatPrivateStart.isEnabled) // no whisper while quoting
        // Clearing the reference hides the quote bar and re-enables the whisper button, because
        // nothing else blocks it yet.
        room.routerViewModel.referenceModel.value = null
        assertEquals(View.GONE, quote.visibility)
        assertTrue(pad.binding.chatPrivateStart.isEnabled)
        pad.chatViewModel.isSelfForbidden = true
        // Setting the reference to null again, now with isSelfForbidden true, leaves whisper
        // disabled. The button depends on both the quote and the forbidden flag.
        room.routerViewModel.referenceModel.value = null
        assertFalse(pad.binding.chatPrivateStart.isEnabled)

        // A message whose content is "@Mia" shows the at-you bar, and setting null hides it again.
        pad.chatViewModel.someoneAtYou.value = object : com.baijiayun.livecore.models.imodels.IMessageModel { override val content = "@Mia" }
        assertEquals(View.VISIBLE, pad.binding.bjyBaseSomeoneAtYouContainer.visibility)
        pad.chatViewModel.someoneAtYou.value = null
        assertEquals(View.GONE, pad.binding.bjyBaseSomeoneAtYouContainer.visibility)

        // The floating discussion button opens DiscussionFragment. It hosts one ChatPadFragment of
        // its own in its child manager, and its exit icon removes the whole fragment.
        pad.binding.chatFloatingDiscussion.performClick()
        ShadowLooper.idleMainLooper()
        val discussion = room.supportFragmentManager.fragments.filterIsInstance<DiscussionFragment>().single()
        assertEquals(1, discussion.childFragmentManager.fragments.filterIsInstance<ChatPadFragment>().size)
        discussion.requireView().findViewById<View>(R.id.iv_discussion_exit).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(room.supportFragmentManager.fragments.filterIsInstance<DiscussionFragment>().firstOrNull())
    }
}
