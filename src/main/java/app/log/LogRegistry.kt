/*
 * Holds the shared logger and on/off switch that LogFacade reads; output stays off until enabled
 * is set.
 */
package app.log

object LogRegistry {  // 控制器
    var logger: Logger2? = null
        set(value) {
            field = value
        }

    // 是否输出log，默认关闭
    var enabled = false
        set(value) {
            field = value
        }

    init {
        logger = AndroidLogger()
    }
}
