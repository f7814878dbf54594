/*
 * Orders startup tasks so that each follows its dependencies, then runs them: main-thread tasks
 * inline on the caller, the rest on each task's executor. start() blocks only for main-thread
 * tasks and for background tasks marked to be waited on, and only up to a timeout. Each finished
 * task stores its result in the cache, notifies its dependents and counts toward a single final
 * timing report.
 */
package com.galtefen.startup

import android.content.Context
import android.os.Looper
import com.galtefen.startup.exception.StartupException
import com.galtefen.startup.model.LoggerLevel
import com.talreto.common.android.lib.util.UtilLog
import startup.model.CostTimesModel
import startup.model.LoggerConfig
import startup.model.StartupSortStore
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs startup tasks in dependency order: each task waits (release) until all its dependencies
 * have finished, main-thread tasks run inside start(), the others on their executors. Times are
 * reported to the LoggerConfig's listener once every task has finished.
 */
class StartUpManager private constructor(
    private val context: Context,
    private val tasks: List<StartupTask<*>>,
    private val loggerConfig: LoggerConfig
) {

    /** The manager that runs the tasks. */
    val innerManager: StartUpManager get() = this

    /**
     * Executor threads and the main thread add to this list at the same time, which is why it is
     * synchronized; the report receives a copy.
     */
    private val costTimes = Collections.synchronizedList(mutableListOf<CostTimesModel>())
    private val remaining = AtomicInteger(tasks.size)
    /**
     * Stays -1 until start() has finished waiting, so the report cannot fire while start() is
     * still running.
     */
    @Volatile
    private var mainThreadCostTime = -1L
    /**
     * Checked and set inside the synchronized reportIfDone, so the listener is called at most
     * once.
     */
    @Volatile
    private var reported = false

    class Builder {
        private val tasks = mutableListOf<StartupTask<*>>()
        private var loggerConfig: LoggerConfig? = null

        fun setLoggerConfig(loggerConfig: LoggerConfig): Builder {
            this.loggerConfig = loggerConfig
            return this
        }

        fun addTask(task: StartupTask<*>): Builder {
            tasks.add(task)
            return this
        }

        /** Null when no task was added. */
        fun build(context: Context): StartUpManager? {
            if (tasks.isEmpty()) {
                return null
            }
            val config = loggerConfig ?: LoggerConfig.Builder().build()
            StartupCacheManager.instance.setListener(config)
            // The task list is copied, so tasks added to the builder afterwards do not reach this
            // manager.
            return StartUpManager(context.applicationContext ?: context, tasks.toList(), config)
        }
    }

    /**
     * Sorts the tasks, a dependency before its dependents. A dependency that was not added, a
     * class added twice or a cycle throws StartupException.
     */
    fun sort(): StartupSortStore {
        val startupMap = LinkedHashMap<String, StartupTask<*>>()
        val childrenMap = HashMap<String, MutableList<String>>()
        val inDegree = HashMap<String, Int>()
        for (task in tasks) {
            val key = task.javaClass.name
            // Keys are task class names, so two instances of the same class collide and are
            // rejected.
            if (startupMap.put(key, task) != null) {
                throw StartupException("$key is added more than once")
            }
        }
        for (task in tasks) {
            val key = task.javaClass.name
            val dependencies = task.dependencies().orEmpty()
            inDegree[key] = dependencies.size
            for (dependency in dependencies) {
                if (!startupMap.containsKey(dependency.name)) {
                    throw StartupException("$key depends on ${dependency.name}, which is not added")
                }
                childrenMap.getOrPut(dependency.name) { mutableListOf() }.add(key)
            }
        }
        // This is Kahn's algorithm: the queue starts with the tasks that have no dependencies, in
        // the order they were added. With A, then B depending on A, then C, the queue starts as
        // [A, C]; taking A frees B, so the result is A, C, B.
        val queue = ArrayDeque(inDegree.filter { it.value == 0 }.keys.sortedBy { order(it, startupMap) })
        val result = mutableListOf<StartupTask<*>>()
        while (queue.isNotEmpty()) {
            val key = queue.removeFirst()
            result.add(startupMap.getValue(key))
            for (child in childrenMap[key].orEmpty()) {
                val left = inDegree.getValue(child) - 1
                inDegree[child] = left
                if (left == 0) {
                    queue.addLast(child)
                }
            }
        }
        // Tasks in a cycle never reach zero and are left out of the result. If A and B depend on
        // each other, the result is empty and both names are reported.
        if (result.size != tasks.size) {
            throw StartupException("circular dependency among ${inDegree.filter { it.value > 0 }.keys}")
        }
        return StartupSortStore(result, startupMap, childrenMap)
    }

    private fun order(key: String, startupMap: Map<String, StartupTask<*>>): Int =
        tasks.indexOf(startupMap[key])

    /**
     * Starts every task. Returns once the main-thread tasks have run and the tasks that ask for it
     * (waitOnMainThread) have finished, or LoggerConfig.timeoutMillis has passed.
     */
    fun start(): StartUpManager {
        val startTime = System.nanoTime()
        val sortStore = sort()
        // Main-thread tasks finish inside start() itself, so the latch counts only the background
        // tasks marked waitOnMainThread.
        val waitCount = sortStore.result.count { it.waitOnMainThread() && !it.callCreateOnMainThread() }
        val mainWait = CountDownLatch(waitCount)
        val mainTasks = mutableListOf<StartupTask<*>>()
        for (task in sortStore.result) {
            if (task.callCreateOnMainThread()) {
                mainTasks.add(task)
            } else {
                // The latch is counted down after run(), which catches any failure of create(), so
                // a failing task still releases the main thread.
                task.getExecutor().execute {
                    run(task, sortStore)
                    if (task.waitOnMainThread()) {
                        mainWait.countDown()
                    }
                }
            }
        }
        // These run in sorted order, after every background task has already been handed to its
        // executor.
        for (task in mainTasks) {
            run(task, sortStore)
        }
        // On timeout start() returns anyway; the tasks keep running and the report still waits for
        // all of them.
        if (waitCount > 0 && !mainWait.await(loggerConfig.timeoutMillis, TimeUnit.MILLISECONDS)) {
            log(LoggerLevel.ERROR, "waiting for startup tasks timed out after ${loggerConfig.timeoutMillis}ms")
        }
        // Measured from before sorting. Once this is set, the report can fire here if every task
        // has already finished.
        mainThreadCostTime = System.nanoTime() - startTime
        reportIfDone()
        return this
    }

    private fun run(task: StartupTask<*>, sortStore: StartupSortStore) {
        // The cost record is made after release() returns, so a task's time does not include
        // waiting for its dependencies.
        task.release()
        val name = task.javaClass.simpleName
        val cost = CostTimesModel(name, Looper.myLooper() == Looper.getMainLooper(), task.waitOnMainThread(), System.nanoTime())
        var result: Any? = null
        try {
            result = task.create(context)
            StartupCacheManager.instance.putResult(task.javaClass, result)
            log(LoggerLevel.DEBUG, "$name done")
        } catch (e: Throwable) {
            // A failing task is logged; its dependents still run, without its result.
            log(LoggerLevel.ERROR, StartupException(e).message ?: name)
        }
        cost.endTime = System.nanoTime()
        costTimes.add(cost)
        // Each dependent is told of this task and its result, which is null when create() threw,
        // and is then prepared.
        for (childKey in sortStore.startupChildrenMap[task.javaClass.name].orEmpty()) {
            val child = sortStore.startupMap.getValue(childKey)
            child.onDependencyDone(task, result)
            child.prepare()
        }
        // Whichever comes later, the last task finishing or start() returning, triggers the
        // report.
        remaining.decrementAndGet()
        reportIfDone()
    }

    @Synchronized
    private fun reportIfDone() {
        if (reported || remaining.get() > 0 || mainThreadCostTime < 0) {
            return
        }
        reported = true
        loggerConfig.listener?.report(mainThreadCostTime, costTimes.toList())
    }

    private fun log(level: LoggerLevel, msg: String) {
        // A message is kept only when its level number is at most the configured one.
        if (loggerConfig.loggerLevel.level < level.level) {
            return
        }
        if (level == LoggerLevel.ERROR) UtilLog.e(TAG, msg) else UtilLog.d(TAG, msg)
    }

    companion object {
        private const val TAG = "StartUp"
    }
}
