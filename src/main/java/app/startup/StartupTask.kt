package app.startup

/**
 * 任务接口
 */
interface StartupTask {
    /**
     * 准备
     */
    fun prepare()
    /**
     * 是否就绪
     */
    fun isReady(): Boolean
    /**
     * 是否允许执行
     */
    fun isEnabled(): Boolean
    /**
     * 释放任务内依赖的资源
     */
    fun release()
}
