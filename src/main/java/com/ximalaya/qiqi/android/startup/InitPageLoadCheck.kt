/*
 * Configures PageLoadHelper with the context and a false flag, but only when ProcessUtils reports
 * the main process; in any other process create just returns the class name.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.galtefen.startup.QStartup
import com.galtefen.startup.utils.ProcessUtils
import lib.app.base.common.web.PageLoadHelper

/*
 * description: 页面加载检测
 */
class InitPageLoadCheck : QStartup<String>() {

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun create(context: Context): String {
        if (ProcessUtils.isMainProcess(context)) {
            initPageLoadCheck(context)
        }
        return InitPageLoadCheck::class.java.simpleName
    }

    private fun initPageLoadCheck(context: Context) {
        PageLoadHelper.configure(context, false)
    }
}
