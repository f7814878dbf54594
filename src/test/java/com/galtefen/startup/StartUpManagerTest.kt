/*
 * Defines four startup tasks that log their name, and whether they ran on the main looper, into
 * shared synchronized collections. The main test adds them in reverse of their dependencies: A
 * sleeps and runs off the main thread, B needs A and runs on main, C needs B and the failing task
 * and is waited for, and TaskFails throws. The reporter's latch captures the per-task times, and
 * the result cache is checked afterwards. Two more tests check that a builder with no tasks builds
 * null and that a dependency never added raises StartupException.
 */
package com.galtefen.startup

import android.app.Application
import android.content.Context
import android.os.Looper
import com.galtefen.startup.exception.StartupException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import startup.model.CostTimesModel
import startup.model.LoggerConfig
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * File-level, so every task instance writes to the same lists from whichever thread it runs on.
 */
private val order = Collections.synchronizedList(mutableListOf<String>())
private val onMain = Collections.synchronizedMap(mutableMapOf<String, Boolean>())

/**
 * Logs the call and whether it ran on the main looper, and returns the name as the task's result.
 */
private fun record(name: String): String {
    order.add(name)
    onMain[name] = Looper.myLooper() == Looper.getMainLooper()
    return name
}

class TaskA : QStartup<String>() {
    override fun create(context: Context): String {
        // A 50 ms pause delays A, so B coming after it shows B waited for A.
        Thread.sleep(50)
        return record("A")
    }
}

class TaskB : QStartup<String>() {
    override fun dependencies(): List<Class<out Startup<*>>> = listOf(TaskA::class.java)
    override fun callCreateOnMainThread(): Boolean = true
    override fun create(context: Context): String = record("B")
}

class TaskC : QStartup<String>() {
    /**
     * TaskFails throws, yet C still runs and appears in order, so a failed dependency does not
     * block its dependents.
     */
    override fun dependencies(): List<Class<out StartupTask<*>>> = listOf(TaskB::class.java, TaskFails::class.java)
    override fun needWait(): Boolean = true
    override fun create(context: Context): String = record("C")
}

class TaskFails : QStartup<String>() {
    override fun create(context: Context): String = throw IllegalStateException("broken")
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartUpManagerTest {

    private fun builder(reporter: StartupReporter? = null): StartUpManager.Builder {
        val config = LoggerConfig.Builder().apply { reporter?.let { setListener(it) } }.build()
        return StartUpManager.Builder().setLoggerConfig(config)
    }

    @Test
    fun tasksRunInDependencyOrderOnTheirThreadsAndReportTimes() {
        // order outlives each test, so it is cleared first.
        order.clear()
        val reported = CountDownLatch(1)
        var costs: List<CostTimesModel> = emptyList()
        val reporter = object : StartupReporter {
            override fun report(allTime: Long, costTime: List<CostTimesModel>) {
                costs = costTime
                reported.countDown()
            }
        }
        // Tasks are added as C, TaskFails, B, A. The run order must come from the dependencies,
        // not from this sequence.
        val manager = builder(reporter).addTask(TaskC()).addTask(TaskFails())
            .addTask(TaskB()).addTask(TaskA()).build(RuntimeEnvironment.getApplication())!!
        manager.innerManager.start()

        // start() returned only after C, which waits on the main thread, had run.
        assertEquals(listOf("A", "B", "C"), order.toList())
        assertEquals(false, onMain["A"])
        assertEquals(true, onMain["B"])
        assertEquals(false, onMain["C"])
        assertTrue(reported.await(2, TimeUnit.SECONDS))
        // Every task is timed, the failing one included.
        assertEquals(setOf("TaskA", "TaskB", "TaskC", "TaskFails"), costs.map { it.name }.toSet())
        assertTrue(costs.all { it.endTime >= it.startTime })
        // A's result is cached under its class, while the thrown task leaves no entry.
        assertEquals("A", StartupCacheManager.instance.getResult<String>(TaskA::class.java))
        assertTrue(!StartupCacheManager.instance.hasResult(TaskFails::class.java))
    }

    @Test
    fun noTaskBuildsNothing() {
        // With no tasks added, build() returns null.
        assertNull(builder().build(RuntimeEnvironment.getApplication()))
    }

    @Test(expected = StartupException::class)
    fun aDependencyThatWasNotAddedIsRefused() {
        // TaskB names TaskA, which was never added. The StartupException comes from build() or
        // start().
        builder().addTask(TaskB()).build(RuntimeEnvironment.getApplication())!!.start()
    }
}
