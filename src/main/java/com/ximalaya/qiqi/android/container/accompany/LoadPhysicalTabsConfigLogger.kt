/*
 * Logs a debug line, under the AccompanyTingFragment tag, marking physical tab config loading.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.talreto.common.android.lib.util.UtilLog

internal val LoadPhysicalTabsConfigLogger: () -> Unit = {
    UtilLog.d("AccompanyTingFragment", "Loading physical tabs config...")
}
