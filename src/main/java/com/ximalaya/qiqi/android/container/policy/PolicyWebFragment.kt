/*
 * Shows a web page on top of AbstractWebViewFragment, taking the address and header title from the
 * fragment arguments. newInstance writes "URL" and "TITLE" into the arguments. onCreate replaces
 * the default address with "URL" when it is present, and getPageUrl2 hands the result to the base
 * class. onViewCreated reads "TITLE" into customTitle and sets up a white head bar with it.
 * setTitle then keeps that title over any title the base class passes in.
 */
package com.ximalaya.qiqi.android.container.policy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.bindBundle
import com.ximalaya.qiqi.android.base.AbstractWebViewFragment
import com.ximalaya.qiqi.android.tool.ServerUrlConfig

class PolicyWebFragment : AbstractWebViewFragment() {

    var customTitle: String? = null

    /**
     * Built from ServerUrlConfig's domain name; used only when the arguments carry no "URL".
     */
    private var url = "https://m.test." + ServerUrlConfig.getDomainName() + ".example/gatekeeper/app-h5/"

    companion object {
        fun newInstance(url: String, title: String?): PolicyWebFragment {
            return PolicyWebFragment().bindBundle {
                it.putString("TITLE", title)
                it.putString("URL", url)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilLog.d(TAG, "------onCreate")
        setWideViewPort(false)
        UtilLog.printBundle(TAG, arguments)
        arguments?.getString("URL")?.let {
            url = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        UtilLog.d(TAG, "------onCreateView ")
        UtilLog.printBundle(TAG, arguments)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        UtilLog.d(TAG, "------onDestroy")
    }

    override fun onResume() {
        super.onResume()
        UtilLog.d(TAG, "----onResume font " + FineLib.customFontTf)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        customTitle = arguments?.getString("TITLE")
        setupHeadBarWhite(view, customTitle)
        UtilLog.d(TAG, "------onViewCreated title $customTitle")

    }

    /**
     * A non-blank customTitle wins. When customTitle is null, empty or only spaces such as "  ",
     * the incoming title is passed through unchanged.
     */
    override fun setTitle(title: String) {
        super.setTitle(if (!customTitle.isNullOrBlank()) {
            customTitle ?: ""
        } else title)
    }

    override fun getPageTitle(): String {
        return "dashboard test"
    }

    override fun getPageUrl2(): String {
        return url
    }


}
