/*
 * Error callback that logs a failed refresh of the launch tab state under the NavigationActivity
 * tag.
 */
package com.ximalaya.qiqi.android.container.navigation

import com.talreto.common.android.lib.util.UtilLog

private object LaunchTabErrorLogger : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        UtilLog.e("NavigationActivity", "-----启动 tab 状态刷新失败", e)
    }
}
