/*
 * Executor that posts each command to the main looper's queue, so commands run later on the main
 * thread in posting order.
 */
package com.galtefen.startup.executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 *
 * 主线程执行器
 *
 */
class MainThreadExecutor : Executor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }

}
