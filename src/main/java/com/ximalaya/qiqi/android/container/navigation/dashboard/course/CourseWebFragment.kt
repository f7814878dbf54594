/*
 * Shows a web page whose address comes from the fragment arguments, with a fixed default address
 * when none is given. newInstance stores the title and URL in the argument bundle. onCreate copies
 * the URL into baseUrl, and getPageUrl2 hands it to the base class. The view gets a white head bar
 * whose left button first tries the fragment's own back handling and otherwise navigates back.
 * Window insets raise the view's bottom while the soft keyboard is showing.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard.course

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.util.bindBundle
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.base.AbstractWebViewFragment
import com.ximalaya.qiqi.android.tool.ImageCornerHelper
import com.ximalaya.qiqi.android.tool.ServerUrlConfig

class CourseWebFragment : AbstractWebViewFragment() {

    /**
     * This is the fallback address. onCreate runs before onCreateView, so any read of getPageUrl2
     * from view creation onward sees the argument URL when one was passed.
     */
    private var baseUrl: String =
        "https://m.test.${ServerUrlConfig.getDomainName()}.com/gatekeeper/xmkp-ort-h5/"
    /**
     * The page title is empty, and the head bar below is also given an empty title.
     */
    override fun getPageTitle(): String {
        return ""
    }

    override fun getPageUrl2(): String {
        return baseUrl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilLog.d(TAG, "------onCreate")
        UtilLog.printBundle(TAG, arguments)
        // Missing arguments or a missing "URL" key keep the default address.
        baseUrl = (arguments?.getString("URL") as String?) ?: baseUrl
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        UtilLog.d(TAG, "------onCreateView ")
        UtilLog.printBundle(TAG, arguments)
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            // If onBackPressed returns false, nothing was handled in place, so onNavBack leaves
            // the page.
            setupHeadBarWhite(this, "", onClickLeft = { _ ->
                if (!onBackPressed()) {
                    onNavBack()
                }
            })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Redraws the web view after a change such as rotation or a resize. webView may be null
        // when no view exists, and then nothing happens.
        webView?.invalidate()
    }

    override fun onDestroy() {
        super.onDestroy()
        UtilLog.d(TAG, "------onDestroy")
    }

    override fun onResume() {
        super.onResume()
        UtilLog.d(TAG, "----onResume font ${FineLib.customFontTf}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UtilLog.d(TAG, "------onViewCreated")

        // The listener returns the insets unchanged rather than consuming them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            // 监听键盘是否弹出
            val keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            UtilLog.d(TAG, "onApplyWindowInsets keyboardVisible = $keyboardVisible")
            // For example, a keyboard inset of 800 px passes a bottom inset of 800. When the
            // keyboard hides, the inset is reset to 0 so the padding does not linger.
            if (keyboardVisible) {
                val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                ImageCornerHelper.applyBottomInset(view, imeInsets.bottom)
            } else {
                ImageCornerHelper.applyBottomInset(view, 0)
            }

            insets
        }

    }

    companion object {
        fun newInstance(url: String, title: String?): CourseWebFragment {
            return CourseWebFragment().bindBundle {
                it.putString("TITLE", title)
                it.putString("URL", url)
            }
        }
    }
}
