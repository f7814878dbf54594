/*
 * Web fragment that builds its page address from a base URL and the activity's PAGE_PATH. It
 * reports the load outcome to a host that implements HuiBenPageListener and hides its own header.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.huiben

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ximalaya.qiqi.android.base.AbstractWebViewFragment
import com.ximalaya.qiqi.android.tool.DisplayMode
import referer.AlternateRefererProvider
import referer.DefaultRefererProvider

class HuiBenWebViewFragment : AbstractWebViewFragment() {

    companion object {
        fun createInstance(): HuiBenWebViewFragment {
            return HuiBenWebViewFragment()
        }
    }

    override fun getPageUrl2(): String {
        val path = HuiBenWebViewActivity.PAGE_PATH
        // DisplayMode.mode 0 selects AlternateRefererProvider's base URL, and any other value
        // selects DefaultRefererProvider's; for example, mode 1 gives the default base followed by
        // PAGE_PATH.
        val base = if (DisplayMode.mode == 0) AlternateRefererProvider.getBaseUrl() else DefaultRefererProvider.getBaseUrl()

        return base + path
    }

    /**
     * When the host does not implement HuiBenPageListener, the as? cast yields null and nothing is
     * called.
     */
    override fun onLoadError() {
        super.onLoadError()
        (activity as? HuiBenPageListener)?.hideTitleBarOnStart()
    }

    override fun onLoadSucceeded() {
        super.onLoadSucceeded()
        (activity as? HuiBenPageListener)?.hideTitleBar()
    }

    /**
     * The activity calls this on every resume, so the page receives an onShow event each time.
     */
    fun notifyShow() {
        this.sendNativeEvent("onShow")
    }

    override fun getPageTitle(): String {
        return ""
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // If the base class returns no view, that null is returned as is and no header setup runs.
        val container = root ?: return root
        // A back press goes to onBackPressed first, and onNavBack runs only when that call does
        // not consume it.
        setupBaseFragmentView(container, "", false, onBackClick = {
            if (!onBackPressed()) {
                onNavBack()
            }
        }, immersive = true)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHeadBackIconVisible(view, false)
        setHeadTitleVisible(view, false)
    }
}
