/*
 * Accepts a Throwable and discards it, so invoking it has no effect.
 */
package com.baijiayun.liveuibase.base

import kotlin.jvm.internal.Lambda

internal object LiveRoomActivityAfterNavigateToMain2 : Lambda<Unit>(1), (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
    }
}
