/*
 * Gives startup tasks their defaults: they run on the I/O executor, have no dependencies, and use
 * a latch that blocks release() until prepare() has been called once per declared dependency.
 * Observers registered through addObserver are kept in a list that getObservers exposes.
 */
package com.galtefen.startup

import com.galtefen.startup.executor.ExecutorManager
import startup.dispatcher.AbsStartupTaskDispatcher
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

abstract class QStartup<T> : StartupTask<T> {

    /**
     * The latch is built lazily, so a subclass's dependencies() is read on first use; with two
     * dependencies, two prepare() calls let release() continue, and with none it never blocks.
     */
    private val waitCountDown by lazy {
        CountDownLatch(dependencies()?.size ?: 0)
    }

    private val mObservers by lazy {
        mutableListOf<AbsStartupTaskDispatcher>()
    }

    override fun prepare() {
        getLatch().countDown()
    }

    override fun getExecutor(): Executor {
        return ExecutorManager.instance.getIOExecutor()
    }

    override fun dependencies(): List<Class<out StartupTask<*>>>? {
        return null
    }

    override fun isMainThread(): Boolean {
        return false
    }

    override fun release() {
        try {
            getLatch().await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    override fun onDependencyDone(startup: StartupTask<*>, result: Any?) {
    }

    override fun addObserver(dispatcher: AbsStartupTaskDispatcher) {
        mObservers.add(dispatcher)
    }

    fun getObservers(): MutableList<AbsStartupTaskDispatcher> {
        return mObservers
    }

    fun getLatch(): CountDownLatch {
        return waitCountDown
    }

}
