// Stand-in for the live SDK UI's (com.baijiayun) live room screen. It opens the room of the signed
// model in its intent (EXTRA_ROOM) with the router view model, the chat input and the chat pad, and
// opens the discussion panel when the router asks (the room counts as entered at once:
// actionNavigateToMain); no room server, media or courseware exists here,
// so the room shows its title and the chat only.
package com.baijiayun.liveuibase.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livecore.context.LiveRoomImpl
import com.baijiayun.liveuibase.chat.ChatPadFragment
import com.baijiayun.liveuibase.chat.DiscussionFragment
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.disposables.Disposable

open class LiveRoomActivity : LiveRoomBaseActivity() {
    val routerViewModel: RouterViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = LiveRoomActivityOnCreate1() as T
        })[RouterViewModel::class.java]
    }
    override val routerListener get() = routerViewModel
    val customWebPageDialogFragment by lazy { LiveRoomActivityCustomWebPageDialogFragment2() }
    var responderButtonContainer: ViewGroup? = null
    var responderRobButton: View? = null
    var responderPrepareView: View? = null
    var msgWallTextView: View? = null
    var isVideoOnBeforeScreenShare = false
    var disposableOfReport: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = intent.getSerializableExtra(EXTRA_ROOM) as? LPSignEnterRoomModel
        if (model == null) {
            finish()
            return
        }
        routerViewModel.liveRoom = LiveRoomImpl(model)
        routerViewModel.actionNavigateToMain.value = true
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        content.addView(TextView(this).apply { text = model.roomId.toString() })
        val chat = FrameLayout(this).apply { id = View.generateViewId() }
        content.addView(chat)
        val chatPad = FrameLayout(this).apply { id = View.generateViewId() }
        content.addView(chatPad)
        setContentView(content)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(chat.id, LiveRoomActivityMessageSentFragment2())
                .add(chatPad.id, ChatPadFragment()).commit()
        }
        routerViewModel.action2Discussion.observe(this) { open ->
            if (open == true && supportFragmentManager.findFragmentByTag(DISCUSSION) == null) {
                supportFragmentManager.beginTransaction().add(android.R.id.content, DiscussionFragment {
                    supportFragmentManager.findFragmentByTag(DISCUSSION)?.let { supportFragmentManager.beginTransaction().remove(it).commit() }
                }, DISCUSSION).commit()
            }
        }
    }

    fun showDialogFragment(fragment: DialogFragment) {
        fragment.show(supportFragmentManager, fragment.javaClass.simpleName)
    }

    // No screen share dialog is shown here.
    fun closeScreenShareDialog() {}

    fun showResponderButton() {
        responderRobButton?.let { responderButtonContainer?.addView(it) }
    }

    override fun onDestroy() {
        disposableOfReport?.dispose()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_ROOM = "live_room_sign_model"
        private const val DISCUSSION = "discussion"
    }
}
