/*
 * Static entry points that forward to LogRegistry.logger only while LogRegistry.enabled is true.
 * Each call reads both fields again, so a change in the registry takes effect on the next call,
 * and a null logger drops messages silently.
 */
package app.log

/**
 * 代理类
 *
 * 开启log时，把日志转发给LogRegistry中注册的Logger
 */
object LogFacade {

    fun debug(tag: String, msg: String) {
        if(!LogRegistry.enabled)return
        LogRegistry.logger?.debug(tag, msg)
    }

    fun info(tag: String, msg: String) {
        if(!LogRegistry.enabled)return
        LogRegistry.logger?.info(tag, msg)
    }

    fun warn(tag: String, msg: String) {
        if(!LogRegistry.enabled)return
        LogRegistry.logger?.warn(tag, msg)
    }

    fun error(tag: String, msg: String) {
        if(!LogRegistry.enabled)return
        LogRegistry.logger?.error(tag, msg, null)
    }

    fun error(tag: String, error : Throwable){
        if(!LogRegistry.enabled)return
        // The throwable's message may be null, which Logger2.error accepts.
        LogRegistry.logger?.error(tag, error.message, error)
    }

    fun error(tag: String, msg: String, error : Throwable) {
        if(!LogRegistry.enabled)return
        LogRegistry.logger?.error(tag, msg, error)
    }
}
