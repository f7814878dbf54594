/*
 * Zero-argument factory that returns a new default-constructed ErrorFragmentModel every time it is
 * invoked.
 */
package com.baijiayun.liveuibase.base

import com.baijiayun.liveuibase.error.ErrorFragmentModel
import kotlin.jvm.internal.Lambda

internal object LiveRoomActivityShowErrorDlgErrorModel1 : Lambda<ErrorFragmentModel>(0), () -> ErrorFragmentModel {
    override fun invoke(): ErrorFragmentModel {
        return ErrorFragmentModel()
    }

}
