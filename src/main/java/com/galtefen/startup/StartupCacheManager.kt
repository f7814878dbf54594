/*
 * Keeps each task class's result in one shared map so later tasks can read it; hasResult tells a
 * stored null apart from no entry.
 */
package com.galtefen.startup

import startup.model.LoggerConfig

class StartupCacheManager {
    private var listener: LoggerConfig? = null

    private val results = mutableMapOf<Class<out StartupTask<*>>, Any?>()

    fun hasResult(zClass: Class<out StartupTask<*>>) = results.containsKey(zClass)

    @Suppress("UNCHECKED_CAST")
    fun <T> getResult(zClass: Class<out StartupTask<*>>) = results[zClass] as T

    fun setListener(listener: LoggerConfig?){
        this.listener = listener;
    }


    fun putResult(zClass: Class<out StartupTask<*>>, result: Any?) {
        results.put(zClass, result)
    }

    companion object {
        val instance by lazy { StartupCacheManager() }
    }
}
