/*
 * Defines a startup task: create builds its result, dependencies lists the task classes it depends
 * on, and observers are attached through addObserver.
 */
package com.galtefen.startup

import android.content.Context
import startup.dispatcher.AbsStartupTaskDispatcher
import startup.executor.StartupExecutor

interface StartupTask<T> : AbsStartupTaskDispatcher, StartupExecutor {
    fun create(context: Context): T
    fun dependencies(): List<Class<out StartupTask<*>>>?
    fun isMainThread(): Boolean
    fun onDependencyDone(startup: StartupTask<*>, result: Any?)
    fun addObserver(dispatcher: AbsStartupTaskDispatcher)
}
