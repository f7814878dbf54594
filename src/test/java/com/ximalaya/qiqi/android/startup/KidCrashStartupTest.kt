/*
 * Checks that the app start installs KidCrashHandler as the JVM's default uncaught-exception
 * handler. It also checks that the handler passes a crash to the handler that was in place before
 * it exactly once, and that KidCrashEnableChecker enables it only in display mode 1. Each test
 * saves the default handler and puts it back afterwards.
 */
package com.ximalaya.qiqi.android.startup

import android.os.KidCrashHandler
import com.ximalaya.qiqi.android.container.navigation.SignedIn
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class KidCrashStartupTest {

    private var saved: Thread.UncaughtExceptionHandler? = null
    private val passedOn = mutableListOf<Throwable>()

    @Before
    fun setUp() {
        saved = Thread.getDefaultUncaughtExceptionHandler()
        // The recorder is installed before the start, so it is the handler in place when
        // KidCrashHandler is set. A crash arriving in passedOn shows the new handler forwarded it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn.add(e) }
    }

    @After
    fun tearDown() {
        // The default handler is JVM-wide, so restoring it keeps the recorder out of other test
        // classes.
        Thread.setDefaultUncaughtExceptionHandler(saved)
        // The second test leaves mode 0 behind; setting 1 again puts later tests back in the mode
        // where the handler is enabled.
        DisplayMode.setMode(1)
    }

    @Test
    fun theStartInstallsTheHandlerWhichPassesACrashOnOnce() {
        server.LocalServer.startForApp()
        SignedIn.agreed()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler is KidCrashHandler)

        val crash = IllegalStateException("crash")
        handler!!.uncaughtException(Thread.currentThread(), crash)

        // The size is checked and not only the content, so a crash forwarded twice fails the test.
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
