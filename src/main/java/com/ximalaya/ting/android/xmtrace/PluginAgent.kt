package com.ximalaya.ting.android.xmtrace

import android.content.Context
import android.view.View
import com.ximalaya.qiqi.android.R

/**
 * Hooks that base activities and fragments call at their lifecycle points so tracking knows the
 * page on screen. The page is the class's simple name; the layout is tagged on its root view.
 */
object PluginAgent {
    @Volatile
    var currentPage: String? = null
        private set

    @JvmStatic
    fun setBuryPageAndLayoutTag(page: Any, context: Context?, view: View?, layoutRes: Int) {
        view?.tag = page.javaClass.simpleName + "#" + layoutRes
    }

    @JvmStatic fun onActivityResume(activity: Any) = resumed(activity)
    @JvmStatic fun onActivityPause(activity: Any) = paused(activity)
    @JvmStatic fun onActivityDestroy(activity: Any) = paused(activity)
    @JvmStatic fun onFragmentResume(fragment: Any) = resumed(fragment)
    @JvmStatic fun onFragmentPause(fragment: Any) = paused(fragment)
    @JvmStatic fun onFragmentDestroy(fragment: Any) = paused(fragment)

    @JvmStatic
    fun onFragmentHiddenChanged(fragment: Any, hidden: Boolean) = if (hidden) paused(fragment) else resumed(fragment)

    @JvmStatic
    fun setFragmentUserVisibleHint(fragment: Any, isVisibleToUser: Boolean) =
        if (isVisibleToUser) resumed(fragment) else paused(fragment)

    /** A click is attributed to the page on screen. */
    @JvmStatic
    fun click(view: View?) {
        view?.setTag(R.id.trace_click_page, currentPage)
    }

    private fun resumed(page: Any) {
        currentPage = page.javaClass.simpleName
    }

    private fun paused(page: Any) {
        if (currentPage == page.javaClass.simpleName) currentPage = null
    }
}
