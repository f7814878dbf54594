/*
 * Process-wide home of the startup executors: a lazily created singleton exposes a cached thread
 * pool for background work and an executor that runs tasks on the main thread. A fixed-size pool
 * sized from the CPU count is also built, with its threads allowed to end after five idle seconds.
 */
package com.galtefen.startup.executor

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

internal class ExecutorManager {
    private val rejectHandler = RejectedExecutionHandler { runnable: Runnable, executor: ThreadPoolExecutor ->
        onRejected(
            runnable,
            executor
        )
    }
    /**
     * Core and maximum sizes are equal and the deque is unbounded, so the pool never grows past
     * core size and queues extra tasks instead.
     */
    private val ioExecutor: ThreadPoolExecutor = ThreadPoolExecutor(
        CORE_POOL_SIZE, MAX_POOL_SIZE, 5, TimeUnit.SECONDS,
        LinkedBlockingDeque(), Executors.defaultThreadFactory(), rejectHandler
    ).apply { allowCoreThreadTimeOut(true) }

    private val cachedExecutor: ExecutorService = Executors.newCachedThreadPool(Executors.defaultThreadFactory())

    companion object {
        // Created on first access; Kotlin's default lazy is synchronized, so each process gets one
        // instance.
        val instance: ExecutorManager by lazy { ExecutorManager() }

        private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
        // Clamps CPU count minus one into 2..5: 4 cores give 3, 1 core gives 2, 8 cores give 5.
        private val CORE_POOL_SIZE = max(2, min(CPU_COUNT - 1, 5))
        private val MAX_POOL_SIZE = CORE_POOL_SIZE

        private fun onRejected(runnable: Runnable, executor: ThreadPoolExecutor) {
            Executors.newCachedThreadPool(Executors.defaultThreadFactory())
        }

    }

    fun getIOExecutor(): ExecutorService{
        // The cached pool makes threads on demand and reuses idle ones for up to sixty seconds.
        return cachedExecutor
    }

    val mainExecutor: Executor = MainThreadExecutor()
}
