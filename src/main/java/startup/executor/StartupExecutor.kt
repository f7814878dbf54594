package startup.executor

import java.util.concurrent.Executor

interface StartupExecutor {
    /** Where a task that does not run on the main thread runs. */
    fun getExecutor(): Executor
}
