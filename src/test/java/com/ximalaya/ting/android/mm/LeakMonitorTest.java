package com.ximalaya.ting.android.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ximalaya.qiqi.android.container.navigation.SignedIn;
import com.ximalaya.ting.android.apm.XmApm;
import com.ximalaya.ting.android.apmbase.ModuleConfig;
import com.ximalaya.ting.android.mm.internal.analyzer.XmLeakAnalysisService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * The memory module as InitApm starts it: an activity still held after it was destroyed is, after
 * five samples, dumped with the heap and handed to the leak analysis (the dump's key file names it);
 * a destroyed activity nobody holds is collected and left out. A dump config that is off, or lacks
 * one of its numbers, leaves dumping off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class LeakMonitorTest {

    private static Activity leaked;

    @Test
    public void aLeakedActivityIsDumpedAndHandedToTheAnalysis() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // XmApm starts once a process, and another test may have started it on its own application:
        // forget that start (and its memory monitor) so it starts on this one.
        Object apm = XmApm.getInstance();
        set(apm, "config", null);
        set(get(apm, "memoryModule"), "mMemoryMonitor", null);
        SignedIn.agreed();

        leaked = Robolectric.buildActivity(Activity.class).create().destroy().get();
        Robolectric.buildActivity(Activity.class).create().destroy();
        sampleFiveTimes();

        Intent analysis = shadowOf(app).getNextStartedService();
        assertEquals(XmLeakAnalysisService.class.getName(), analysis.getComponent().getClassName());
        File hprof = new File(analysis.getStringExtra("hprof_file_path"));
        assertEquals(new File(app.getFilesDir(), "heap_dumper"), hprof.getParentFile());
        List<String> keys = Files.readAllLines(new File(hprof.getPath() + "-key").toPath());
        assertEquals(1, keys.size());
    }

    @Test
    public void aDisabledOrIncompleteDumpConfigLeavesTheLeakUndumped() {
        Application app = RuntimeEnvironment.getApplication();
        start(app, "{\"isEnable\":false,\"rate\":0,\"leakCountThreshold\":1,\"thresholdIncrement\":3}");
        start(app, "{\"isEnable\":true,\"leakCountThreshold\":1,\"thresholdIncrement\":3}");

        leaked = Robolectric.buildActivity(Activity.class).create().destroy().get();
        sampleFiveTimes();

        assertNull(shadowOf(app).getNextStartedService());
    }

    private static void start(Application app, String dump) {
        ModuleConfig config = new ModuleConfig();
        config.setEnable(true);
        config.setSampleInterval(Duration.ofMinutes(1).toMillis());
        config.setException(Collections.<String, Object>singletonMap("dump", dump));
        new ApmMemoryModule().init(app, config, false, (module, source, type, data) -> { });
    }

    /** Five samples, a minute apart (monitors an earlier test left running sample along). */
    private static void sampleFiveTimes() {
        for (int i = 0; i < 5; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().getName().equals("apm-memory-monitor") && looper.getThread().isAlive()) {
                    shadowOf(looper).idleFor(Duration.ofMinutes(1));
                }
            }
        }
    }

    private static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
