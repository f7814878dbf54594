/*
 * Failure handler for a report submission: shows a submit-failure toast, prints the error's stack
 * trace and disposes the report subscription if one exists.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.ToastUtil
import kotlin.jvm.internal.Lambda

internal class LiveRoomActivityShowReportDialog1OnSubmit2(private val activity: LiveRoomActivity) : Lambda<Unit>(1), (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        ToastUtil(activity).setText(activity.getString(R.string.bjy_base_submit_fail)).show()
        p1.printStackTrace()
        activity.disposableOfReport?.dispose()
    }

}
