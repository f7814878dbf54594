/*
 * Function object that creates a new Handler on the main looper each time it is invoked.
 */
package com.ximalaya.qiqi.android.container.basemode

import android.os.Handler
import android.os.Looper

internal object MainHandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
