/*
 * Shows the account-cancellation page through the shared web view base class. onCreate picks the
 * test address when ServerEnv.getEnvType() returns 0 and the production one otherwise, then
 * appends query parameters. The base class reads that URL through getPageUrl2 and the title
 * through getPageTitle, which comes from the "TITLE" argument stored by newInstance.
 */
package com.ximalaya.qiqi.android.container.logout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.talreto.common.android.lib.setting.FontSetting
import com.talreto.common.android.lib.util.LogUtil
import com.talreto.common.android.lib.util.bindBundle
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.AbstractWebViewFragment
import com.ximalaya.qiqi.android.config.ServerEnv

class LogoutWebFragment : AbstractWebViewFragment() {

    /**
     * Assigned in onCreate; reading it through getPageUrl2 before onCreate has run throws, since
     * it is lateinit.
     */
    private lateinit var userLogOutUrl: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.d(TAG, "------onCreateView ")
        LogUtil.dump(TAG, arguments)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d(TAG, "------onCreate")
        LogUtil.dump(TAG, arguments)
        userLogOutUrl = if (ServerEnv.getEnvType() == 0) {
            "http://static2.test.company.example/yx/account-cancellation/last/dist/index.html"
        } else {
            "https://m.company.example/account-cancellation/index.html"
        }
        // v is the creation time in milliseconds, e.g. ...index.html?from=...&v=<millis>, so each
        // instance asks for a distinct URL that no cached response for an earlier one matches.
        userLogOutUrl =
            "${userLogOutUrl}?from=qimiaoenglish&v=${System.currentTimeMillis()}"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTitleBar(view, false)
        loadingView?.visibility = View.GONE
        // If the view has no hbBack, no listener is attached.
        view.findViewById<ImageView?>(R.id.hbBack)?.setOnClickListener {
            requireActivity().onBackPressed()
        }
        LogUtil.d(TAG, "------onViewCreated")
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d(TAG, "----onResume font ${FontSetting.getFont()}")
    }


    override fun getPageUrl2(): String {
        return userLogOutUrl
    }

    /**
     * Null when the fragment has no arguments or was built with a null title.
     */
    override fun getPageTitle(): String? = arguments?.getString("TITLE")

    override fun getPageName(): String {
        return "Logout"
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.d(TAG, "------onDestroy")
    }

    companion object {
        /**
         * Stores the title under "TITLE", the key getPageTitle reads.
         */
        fun newInstance(title: String?): LogoutWebFragment = LogoutWebFragment().bindBundle {
            it.putString("TITLE", title)
        }
    }
}
