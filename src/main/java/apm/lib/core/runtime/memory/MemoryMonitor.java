package apm.lib.core.runtime.memory;

import android.app.Activity;
import android.app.Application;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.ximalaya.qiqi.android.ActivityLifecycleAdapter;
import com.ximalaya.ting.android.mm.internal.analyzer.AnalysisResultReceiver;
import com.ximalaya.ting.android.mm.internal.analyzer.XmLeakAnalysisService;
import com.ximalaya.ting.android.mm.model.MemData;
import com.ximalaya.ting.android.mm.model.MemInfo;
import com.ximalaya.ting.android.mm.watcher.DumperWrapper;
import com.ximalaya.ting.android.mm.watcher.IdentityKeyedWeakReference;

import apm.lib.core.runtime.module.MonitorListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Samples this process's memory every sample interval, on its own thread, and hands a sample to
 * the listener when the Java heap's use reaches the usage rate (of the heap's limit) or the size
 * (MB, 0 for none).
 * <p>
 * With dumping on, it also watches destroyed activities: one still reachable after leakCheckNum
 * samples counts as leaked. Once the leaks reach the threshold while the heap's use is at least
 * the dump rate, the heap is dumped (DumperWrapper), the leaked keys are written next to the dump
 * (its path plus "-key", one a line) and the dump goes to XmLeakAnalysisService, whose result
 * AnalysisResultReceiver hands to the listener. Each dump raises the threshold by the increment;
 * the dumped leaks are no longer watched.
 */
public class MemoryMonitor {

    private static final String TAG = "MemoryMonitor";
    private static final long MB = 1024 * 1024;

    private final Application application;
    private final MonitorListener listener;
    private final boolean debugMode;
    private final long sampleInterval;
    private final double usageRate;
    private final int size;
    private final boolean dump;
    private final double dumpRate;
    private int leakCountThreshold;
    private final int thresholdIncrement;
    private final int leakCheckNum;

    private final ReferenceQueue<Object> queue = new ReferenceQueue<>();
    private final Set<IdentityKeyedWeakReference> watched = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private HandlerThread thread;
    private Handler handler;
    private DumperWrapper dumper;
    private AnalysisResultReceiver receiver;

    private final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            long time = System.currentTimeMillis();
            MemData data = new MemData();
            double usage = (double) data.getDvmHeapUsed() / data.getDvmHeapMax();
            if (debugMode) {
                Log.d(TAG, "heap used " + data.getDvmHeapUsed() + " of " + data.getDvmHeapMax());
            }
            if (usage >= usageRate || (size > 0 && data.getDvmHeapUsed() / MB >= size)) {
                listener.report("memory", "apm", "mem_info", new MemInfo(data, time));
            }
            if (dump) {
                checkLeaks(usage);
            }
            handler.postDelayed(this, sampleInterval);
        }
    };

    private final Application.ActivityLifecycleCallbacks callbacks = new ActivityLifecycleAdapter() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            final IdentityKeyedWeakReference ref =
                    new IdentityKeyedWeakReference(activity, UUID.randomUUID().toString(), queue);
            ref.destroyTime = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    watched.add(ref);
                }
            });
        }
    };

    private MemoryMonitor(Application application, Builder builder) {
        this.application = application;
        this.listener = builder.listener;
        this.debugMode = builder.debugMode;
        this.sampleInterval = builder.sampleInterval;
        this.usageRate = builder.usageRate;
        this.size = builder.size;
        this.dump = builder.dump;
        this.dumpRate = builder.dumpRate;
        this.leakCountThreshold = builder.leakCountThreshold;
        this.thresholdIncrement = builder.thresholdIncrement;
        this.leakCheckNum = builder.leakCheckNum;
    }

    private void start() {
        thread = new HandlerThread("apm-memory-monitor");
        thread.start();
        handler = new Handler(thread.getLooper());
        if (dump) {
            dumper = new DumperWrapper(application);
            dumper.setDumper(fileName -> {
                try {
                    Debug.dumpHprofData(fileName);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            });
            receiver = new AnalysisResultReceiver(listener);
            receiver.register(application);
            application.registerActivityLifecycleCallbacks(callbacks);
        }
        handler.postDelayed(sampleTask, sampleInterval);
    }

    /** Runs on the monitor's thread, after a garbage collection has had the chance to clear the unreachable. */
    private void checkLeaks(double usage) {
        if (watched.isEmpty()) {
            return;
        }
        Runtime.getRuntime().gc();
        Reference<?> collected;
        while ((collected = queue.poll()) != null) {
            watched.remove(collected);
        }
        List<IdentityKeyedWeakReference> leaked = new ArrayList<>();
        for (IdentityKeyedWeakReference ref : watched) {
            ref.count++;
            if (ref.count >= leakCheckNum) {
                leaked.add(ref);
            }
        }
        if (debugMode) {
            Log.d(TAG, "watched " + watched.size() + ", leaked " + leaked.size());
        }
        if (leaked.size() >= leakCountThreshold && usage >= dumpRate) {
            dumpHeap(leaked);
        }
    }

    private void dumpHeap(List<IdentityKeyedWeakReference> leaked) {
        File hprof = dumper.dumpHeap();
        if (hprof == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(hprof.getAbsolutePath() + "-key")) {
            for (IdentityKeyedWeakReference ref : leaked) {
                writer.write(ref.key + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            hprof.delete();
            new File(hprof.getAbsolutePath() + "-key").delete();
            watched.removeAll(leaked);
            leakCountThreshold += thresholdIncrement;
            return;
        }
        XmLeakAnalysisService.startAnalysis(application, hprof.getAbsolutePath());
        watched.removeAll(leaked);
        leakCountThreshold += thresholdIncrement;
    }

    /** Stops sampling and watching; the monitor's thread ends. */
    public void stop() {
        if (thread != null) {
            thread.quit();
        }
    }

    /** Forgets the watched activities. */
    public void clear() {
        watched.clear();
    }

    /** Takes back the lifecycle callbacks and the analysis result receiver from the application. */
    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(callbacks);
        if (receiver != null) {
            receiver.unregister(application);
            receiver = null;
        }
    }

    public static class Builder {
        private boolean debugMode;
        private long sampleInterval;
        private MonitorListener listener;
        private double usageRate = 0.8;
        private int size;
        private boolean dump;
        private double dumpRate;
        private int leakCountThreshold;
        private int thresholdIncrement;
        private int leakCheckNum;

        /** Logs each sample and leak check. */
        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /** Milliseconds between samples. */
        public Builder setSampleInterval(long sampleInterval) {
            this.sampleInterval = sampleInterval;
            return this;
        }

        public Builder setListener(MonitorListener listener) {
            this.listener = listener;
            return this;
        }

        /** The share of the heap's limit in use from which a sample is handed on (0.8 unless set). */
        public Builder setUsageRate(double usageRate) {
            this.usageRate = usageRate;
            return this;
        }

        /** The heap use in MB from which a sample is handed on; 0 (unless set) for none. */
        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        /** Watches destroyed activities and dumps the heap for leaks (off unless set). */
        public Builder setDump(boolean dump) {
            this.dump = dump;
            return this;
        }

        /**
         * rate: the share of the heap's limit in use from which a dump is taken; leakCountThreshold:
         * the leaks a dump needs, raised by thresholdIncrement after each dump; leakCheckNum: the
         * samples a destroyed activity must outlive to count as leaked.
         */
        public Builder setDumpParams(double rate, int leakCountThreshold, int thresholdIncrement, int leakCheckNum) {
            this.dumpRate = rate;
            this.leakCountThreshold = leakCountThreshold;
            this.thresholdIncrement = thresholdIncrement;
            this.leakCheckNum = leakCheckNum;
            return this;
        }

        /** start true starts sampling (and watching) at once. */
        public MemoryMonitor build(Application application, boolean start) {
            MemoryMonitor monitor = new MemoryMonitor(application, this);
            if (start) {
                monitor.start();
            }
            return monitor;
        }
    }
}
