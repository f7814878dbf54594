package startup.dispatcher

/**
 * How StartUpManager drives one task: where it runs and how it waits for its dependencies.
 * A task may answer the thread questions under either name pair; callCreateOnMainThread and
 * waitOnMainThread fall back to isMainThreadTask and needWait.
 */
interface AbsStartupTaskDispatcher {

    /** Called once for each dependency that has finished. */
    fun prepare()

    /** Blocks until every dependency has finished. */
    fun release()

    /** True: create runs on the main thread, inside StartUpManager.start. */
    fun callCreateOnMainThread(): Boolean = isMainThreadTask()

    /** True: StartUpManager.start returns only after this task has finished. */
    fun waitOnMainThread(): Boolean = needWait()

    fun isMainThreadTask(): Boolean = false

    fun needWait(): Boolean = false

    fun isReady(): Boolean = true

    /** 是否允许执行: a task's own answer; StartUpManager runs create for each task it is given. */
    fun isEnabled(): Boolean = true
}
