/*
 * Shows the web page from the "url" argument with the host activity's v_loading image as a loading
 * screen. onViewCreated hides the navigation bar and sets the image from "bg_resource" when that
 * value is positive. It also shows the loading indicator unless "show_loading" is false, and
 * schedules a 5 s fallback. The image and indicator are hidden 500 ms after a successful load, at
 * once on error, or by the fallback, whichever runs first.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.land

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.AbstractWebViewFragment
import com.ximalaya.qiqi.android.base.BaseDialogView

class WebViewLandFragment : AbstractWebViewFragment() ,BaseDialogView {
    override var dialog: CommonDialog? = null
    override fun getPageTitle(): String = ""
    override fun getPageUrl2(): String = arguments?.getString("url") ?: ""

    override fun setLoadingIndicator(activity: FragmentActivity?, show: Boolean, message: String?) {
        super.setLoadingIndicator(getActivity(), show, message)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.v_navigation_bar).visibility = View.GONE

        arguments?.run {
            // A missing key reads as 0, so nothing is set and the layout's own image stays.
            val bgResource = getInt("bg_resource")
            if (bgResource > 0) {
                activity?.findViewById<ImageView>(R.id.v_loading)?.setImageResource(bgResource)
            }
        }

        // Also true when arguments is null, so the indicator shows unless show_loading is
        // explicitly false.
        if (arguments?.getBoolean("show_loading", true) != false) {
            setLoadingIndicator(getActivity(), true)
        }

        handler.postDelayed({ hideLoadingIfAttached() }, 5000)
    }

    private fun hideLoadingIfAttached() {
        // The 5 s callback can fire after the fragment has detached, so it stops when there is no
        // host activity.
        if (activity == null) {
            return
        }
        // 先隐藏 loading 图片，再隐藏 ProgressDialog
        activity?.findViewById<View>(R.id.v_loading)?.visibility = View.GONE
        setLoadingIndicator(getActivity(), false)
    }

    private fun hideLoadingAfterDelay() {
        activity?.findViewById<View>(R.id.v_loading)?.visibility = View.GONE
        setLoadingIndicator(getActivity(), false)
    }

    override fun onLoadError() {
        super.onLoadError()
        // 先隐藏 loading 图片，再隐藏 ProgressDialog
        activity?.findViewById<View>(R.id.v_loading)?.visibility = View.GONE
        setLoadingIndicator(getActivity(), false)
    }

    override fun onLoadSucceeded() {
        super.onLoadSucceeded()
        // 先隐藏 loading 图片，再隐藏 ProgressDialog
        handler.postDelayed(::hideLoadingAfterDelay, 500)
    }
}
