/*
 * Zero-argument factory that creates a new RouterViewModel on each call; no state carries over
 * between calls.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import kotlin.jvm.internal.Lambda

internal object LiveRoomActivityOnCreate1 : Lambda<RouterViewModel>(0), () -> RouterViewModel {
    override fun invoke(): RouterViewModel {
        return RouterViewModel()
    }

}
