/*
 * Zero-argument factory that returns a new CustomWebPageDialogFragment each time it is invoked, so
 * no instance is cached or shared between calls.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.livebase.widgets.dialog.custom_webpage.CustomWebPageDialogFragment
import kotlin.jvm.internal.Lambda

internal object LiveRoomActivityCustomWebPageDialogFragment2 : Lambda<CustomWebPageDialogFragment>(0), () -> CustomWebPageDialogFragment {
    override fun invoke(): CustomWebPageDialogFragment {
        return CustomWebPageDialogFragment()
    }

}
