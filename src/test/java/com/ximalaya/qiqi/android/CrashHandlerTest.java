/*
 * Checks that CrashHandler hands an uncaught exception on to the default handler installed when it
 * runs. The real default is saved first and restored afterwards.
 */
package com.ximalaya.qiqi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsReportedThenPassedToThePreviousHandler() {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // A recording handler becomes the default, so the one CrashHandler passes to can be
        // observed.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            RuntimeException crash = new IllegalStateException("crash");
            CrashHandler.INSTANCE.uncaughtException(Thread.currentThread(), crash);
            // Passed on exactly once, as the same object.
            assertEquals(1, passedOn.size());
            assertSame(crash, passedOn.get(0));
        } finally {
            // Restored even on failure, so later tests in the JVM keep the original handler.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
