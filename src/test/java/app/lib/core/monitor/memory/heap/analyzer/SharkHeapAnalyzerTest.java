package app.lib.core.monitor.memory.heap.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.ximalaya.ting.android.mm.leak.LeakPath;
import com.ximalaya.ting.android.mm.watcher.IdentityKeyedWeakReference;

import org.junit.Test;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.ref.ReferenceQueue;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * A real heap dump of a JVM that still holds a watched object from a static field: the analysis
 * finds the object watched under the given key (not the one under another key) and its path
 * through that field, with the size it retains.
 */
public class SharkHeapAnalyzerTest {

    @Test
    public void theObjectWatchedUnderAKeyIsFoundWithItsPathFromTheStaticField() throws Exception {
        File hprof = new File(Files.createTempDirectory("shark").toFile(), "leak.hprof");
        String classPath = Paths.get(IdentityKeyedWeakReference.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                + File.pathSeparator + Paths.get(Leaker.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Xmx64m", "-cp", classPath,
                Leaker.class.getName(), hprof.getPath()).inheritIO().start();
        assertEquals(0, child.waitFor());

        List<LeakPath> paths = new SharkHeapAnalyzer().analyze(hprof, Collections.singletonList("leaked-key"),
                IdentityKeyedWeakReference.class.getName());

        assertEquals(1, paths.size());
        assertEquals(Held.class.getName(), paths.get(0).className);
        assertTrue(paths.get(0).path, paths.get(0).path.endsWith("static " + Leaker.class.getName() + ".held -> " + Held.class.getName()));
        assertTrue(paths.get(0).leakRetainedSize >= 4096);
    }

    static class Held {
        final byte[] bytes = new byte[4096];
    }

    /** Run in the child JVM: holds two watched objects and dumps its heap to args[0]. */
    public static class Leaker {
        static Object held;
        static Object other;
        static IdentityKeyedWeakReference[] watched;

        public static void main(String[] args) throws Exception {
            held = new Held();
            other = new Held();
            ReferenceQueue<Object> queue = new ReferenceQueue<>();
            watched = new IdentityKeyedWeakReference[]{
                    new IdentityKeyedWeakReference(held, "leaked-key", queue),
                    new IdentityKeyedWeakReference(other, "other-key", queue)};
            ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(args[0], true);
        }
    }
}
