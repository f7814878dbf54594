/*
 * Shows the login screen by inflating its own layout, filling a legal-notice text from an HTML
 * string resource and wiring two buttons. Each button hands a new fragment, either phone
 * verification or user setup, to FragmentUtil.showFragment for the contentFrame container.
 */
package com.ximalaya.qiqi.android.container.userCenter

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talreto.common.android.lib.util.FragmentUtil
import com.talreto.common.android.lib.util.setTouchSpringAnimation
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import android.widget.TextView
import com.ximalaya.qiqi.android.container.usercenter.PhoneVerifyFragment

class LoginFragment : BaseFragment() {

    /**
     * Holds the inflated root view. It is null until onCreateView runs, and the binding getter
     * throws if read before that.
     */
    private var _binding: View? = null
    private val binding get() = _binding!!

    override fun getContentLayoutRes(): Int = R.layout.fragment_login

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root must be stored before the calls below, since each reads binding and would throw
        // on null.
        _binding = inflater.inflate(R.layout.fragment_login, container, false)
        bindLegalText()
        setupListener()
        setupHeadBarWhite(binding, "")
        return binding
    }

    private fun bindLegalText() {
        // Html.fromHtml renders the tags in the login_leg string as styled text instead of showing
        // them literally.
        binding.findViewById<TextView>(R.id.legTV).text = Html.fromHtml(getString(R.string.login_leg))
    }

    private fun setupListener() {
        binding.findViewById<View>(R.id.otherNumBtn).run {
            setTouchSpringAnimation(0.98f)
            setOnClickListener {
                showPhoneVerify()
            }
        }
        binding.findViewById<View>(R.id.continueBtn).run {
            setTouchSpringAnimation(0.98f, true)
            setOnClickListener {
                showSetupUser()
            }
        }
    }

    private fun showPhoneVerify() {
        // Uses parentFragmentManager, so the new fragment lands in the host's contentFrame rather
        // than inside this fragment.
        FragmentUtil.showFragment(
            parentFragmentManager,
            PhoneVerifyFragment.newInstance(),
            R.id.contentFrame
        )
    }

    private fun showSetupUser() {
        FragmentUtil.showFragment(
            parentFragmentManager,
            SetupUserFragment.newInstance(),
            R.id.contentFrame
        )
    }

    companion object
}
