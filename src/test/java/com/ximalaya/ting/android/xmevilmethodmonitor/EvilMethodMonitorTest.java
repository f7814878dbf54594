package com.ximalaya.ting.android.xmevilmethodmonitor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.ximalaya.qiqi.android.container.navigation.SignedIn;
import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmlog.manager.Util;
import com.ximalaya.ting.android.xmuimonitorbase.core.AppMethodBeat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import apm.framework.shared.core.thread.handler.HandlerProvider;

/**
 * The monitoring task started by the app's start after consent (with the log task it hands records to),
 * and main-thread methods entered and left as the bytecode instrumentation reports them: a method
 * that takes 700 ms becomes an "apm"/"evilmethod" record in the app's log file.
 *
 * AppMethodBeat's state is static and its first use starts timers (15 s later an unused recorder
 * is released for good), so this class must not share a sandbox with the other monitoring tests:
 * Robolectric keys sandboxes by what they instrument, and listing the (otherwise empty) trace
 * package gives this class its own, where the recorder starts as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class,
        instrumentedPackages = {"com.tencent.mmkv", "lib.ui.monitor.common.base.trace"})
public class EvilMethodMonitorTest {

    private static final int APP_METHOD = 1;
    private static final int SLOW_METHOD = 2;

    @Test
    public void aSlowMainThreadMethodIsLoggedWithItsStackSignature() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The instrumented app enters its first methods before the monitoring task runs.
        AppMethodBeat.i(APP_METHOD);
        SignedIn.agreed();
        try {
            AppMethodBeat.setCurrentTime(1_000);
            AppMethodBeat.i(SLOW_METHOD);
            AppMethodBeat.setCurrentTime(1_700);
            AppMethodBeat.o(SLOW_METHOD);
            shadowOf(getMainLooper()).idle();
            shadowOf(HandlerProvider.getWorkHandler().getLooper()).idle();
        } finally {
            // Stops the recorder (and so its time thread) as the module's release does.
            new ApmEvilMethodModule().release(app);
        }

        File log = new File(app.getFilesDir().getPath() + Util.getProcessName(app), XmLogger.getSessionId() + ".log");
        String prefix = "apm|evilmethod|";
        String line = null;
        for (String l : Files.readAllLines(log.toPath())) {
            if (l.startsWith(prefix)) {
                line = l;
            }
        }
        assertNotNull(line);
        JSONObject record = new JSONObject(new JSONObject(line.substring(prefix.length())).getString("data"));
        String stack = record.getString("stack");
        assertTrue(stack, stack.contains("aSlowMainThreadMethodIsLoggedWithItsStackSignature"));
        assertEquals(700, record.getLong("duration"));
        assertEquals(SLOW_METHOD, record.getInt("stackKey"));
        byte[] digest = MessageDigest.getInstance("MD5").digest(stack.getBytes());
        assertEquals(String.format("%032x", new BigInteger(1, digest)), record.getString("signature"));
    }
}
