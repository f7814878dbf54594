// Stand-in for the live SDK UI's (com.baijiayun) chat input fragment. The room has no chat server
// here, so nothing is sent; typing "@" opens the user choice (the UI's ChooseAtUserDialog) and the
// chosen user's name follows the "@".
package com.baijiayun.liveuibase.chat.messagesend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.bjyutils.widgets.SimpleTextWatcher
import com.baijiayun.liveuibase.chat.ChooseAtUserDialog
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

class MessageSendFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val input = EditText(requireContext())
        input.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (count == 1 && sequence?.getOrNull(start) == '@') {
                    ChooseAtUserDialog().show(parentFragmentManager, ChooseAtUserDialog::class.java.simpleName)
                }
            }
        })
        return input
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewModelProvider(requireActivity())[RouterViewModel::class.java].chooseAtUser.observe(viewLifecycleOwner) { user ->
            (view as EditText).append(user.name.orEmpty() + " ")
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = MessageSendFragment()
    }
}
