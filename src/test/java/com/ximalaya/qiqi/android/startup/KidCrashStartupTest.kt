package com.ximalaya.qiqi.android.startup

import android.app.Application
import android.os.KidCrashHandler
import com.ximalaya.qiqi.android.tool.DisplayMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KidCrashStartupTest {

    private var saved: Thread.UncaughtExceptionHandler? = null
    private val passedOn = mutableListOf<Throwable>()

    @Before
    fun setUp() {
        saved = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn.add(e) }
    }

    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved)
        DisplayMode.setMode(1)
    }

    @Test
    fun crashIsReportedThenPassedOnOnceEvenIfInstalledTwice() {
        KidCrashStartup().create(RuntimeEnvironment.getApplication())
        KidCrashHandler.init()
        KidCrashHandler.init()

        val crash = IllegalStateException("crash")
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)

        assertEquals(1, passedOn.size)
        assertSame(crash, passedOn[0])
    }

    @Test
    fun handlerIsEnabledOnlyInModeOne() {
        val checker = KidCrashStartup.KidCrashEnableChecker()
        DisplayMode.setMode(1)
        assertTrue(checker.isEnable())
        DisplayMode.setMode(0)
        assertFalse(checker.isEnable())
    }
}
