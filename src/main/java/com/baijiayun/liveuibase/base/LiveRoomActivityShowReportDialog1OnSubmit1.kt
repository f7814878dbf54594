/*
 * Success handler for a report submission: shows a submit-success toast, then disposes the
 * activity's report subscription if one exists. The Boolean result is not checked.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.utils.ToastUtil
import kotlin.jvm.internal.Lambda

internal class LiveRoomActivityShowReportDialog1OnSubmit1(private val activity: LiveRoomActivity) : Lambda<Unit>(1), (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        ToastUtil(activity).setText(activity.getString(R.string.bjy_base_submit_success)).show()
        activity.disposableOfReport?.dispose()
    }

}
