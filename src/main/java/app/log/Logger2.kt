/*
 * Level-based logging sink; only error takes a nullable message and throwable.
 */
package app.log

interface Logger2 {
    fun error(tag: String, msg: String?, throwable: Throwable?)

    fun debug(tag: String, msg: String)

    fun info(tag: String, msg: String)

    fun warn(tag: String, msg: String)
}
