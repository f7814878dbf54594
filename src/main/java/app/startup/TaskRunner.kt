package app.startup

import com.galtefen.startup.Startup
import startup.model.StartupSortStore

/**
 * 任务执行器
 */
interface TaskRunner {
    /**
     * 执行任务
     */
    fun runTask(task : Startup<*>, data : Any?, sortStore: StartupSortStore)
}
