// Stand-in for the live SDK UI's (com.baijiayun) chat input fragment. The room has no chat server
// here, so it shows an empty input only.
package com.baijiayun.liveuibase.chat.messagesend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment

class MessageSendFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        EditText(requireContext())

    companion object {
        @JvmStatic
        fun newInstance() = MessageSendFragment()
    }
}
