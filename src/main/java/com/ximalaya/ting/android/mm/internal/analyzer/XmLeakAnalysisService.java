/*
 * Runs as an IntentService that finds memory leak paths in heap dump files and broadcasts them.
 * startAnalysis sends an intent with a dump path. onCreate deletes key files whose dump is gone
 * and queues any dumps left in the heap_dumper directory. onHandleIntent calls analyzeHprof, which
 * reads the dump's companion "-key" file, passes the keys to the analyzer and deletes both files,
 * then broadcasts any paths found. Afterwards the next queued intent is handled, or, once the
 * queue is empty, the process is set to exit after a delay through a main-looper handler.
 */
package com.ximalaya.ting.android.mm.internal.analyzer;

import android.app.IntentService;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.ximalaya.ting.android.mm.leak.LeakPath;
import com.ximalaya.ting.android.mm.watcher.IdentityKeyedWeakReference;

import app.lib.core.monitor.memory.heap.analyzer.HeapAnalyzer;
import app.lib.core.monitor.memory.heap.analyzer.SharkHeapAnalyzer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * hprof分析service
 */
public class XmLeakAnalysisService extends IntentService {

    public static final String TAG = "XmLeakAnalysisService";
    /**
     * The analyzer gets this class name along with the keys read from the key file.
     */
    public static final String leakReferenceClassName = IdentityKeyedWeakReference.class.getName();
    /**
     * Sixty seconds, so 60000 milliseconds, before the delayed exit fires.
     */
    public static final long exitDelayMillis = TimeUnit.SECONDS.toMillis(60 * 1);

    /**
     * Created in analyzeHprof only when an intent carries use_shark true, and then reused by every
     * later intent.
     */
    public HeapAnalyzer analyzer;
    /**
     * Set at the start of analyzeHprof and cleared at the end of onHandleIntent; while it is set,
     * new intents are queued.
     */
    public boolean isAnalyzing = false;
    /**
     * Bound to the main looper, so the exit message is handled on the main thread and not on the
     * IntentService worker thread.
     */
    public ServiceHandler handler = new ServiceHandler(Looper.getMainLooper());
    /**
     * Holds intents for dumps found in onCreate and for intents that arrive while the flag is set;
     * one is taken from it each time onHandleIntent ends.
     */
    public final LinkedBlockingQueue<Intent> pendingIntents = new LinkedBlockingQueue<>();

    public class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // 消息0表示延时退出，直接结束进程
            if (msg.what == 0) {
                // Message 0 is sent only by scheduleExit and removed by analyzeHprof; it ends the
                // whole process, not just this service.
                System.exit(0);
            } else {
                super.dispatchMessage(msg);
            }
        }
    }

    public XmLeakAnalysisService() {
        super(TAG);
    }

    /**
     * 触发分析
     *
     * @param path hprof文件路径
     */
    public static void startAnalysis(Context context, String path) {
        Intent intent = new Intent(context, XmLeakAnalysisService.class);

        // analyzeHprof reads this path, and onHandleIntent copies it into the result broadcast.
        intent.putExtra("hprof_file_path", path);
        intent.putExtra("use_shark", true);
        try {
            // Any exception from starting the service is only printed, so the caller gets no
            // signal that it failed.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void promoteToForeground() {
        // On O and later this returns without going foreground; the same happens for the
        // manufacturer string checked next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }

        if ("ZUK".equals(Build.MANUFACTURER)) {
            return;
        }
        try {
            Notification notification = new Notification();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(-1, notification);
            } else {
                // Both branches call startForeground with id -1 and an empty Notification; only
                // this branch also starts InnerService.
                startForeground(-1, notification);
                // start InnerService
                Intent innerIntent = new Intent(this, InnerService.class);
                startService(innerIntent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static class InnerService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            try {
                // Goes foreground with the same id -1, then stops itself at once; onDestroy then
                // removes its foreground notification.
                startForeground(-1, new Notification());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            stopSelf();
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }
    }

    /**
     * 分析Hprof，找出泄漏链
     */
    public ArrayList<LeakPath> analyzeHprof(Intent intent) {
        isAnalyzing = true;
        handler.removeMessages(0); //正在分析中移除之前的延时，否则会被杀掉干扰分析。
        promoteToForeground();
        // Defaults to false, so the intents built in onCreate, which set no flag, rely on an
        // analyzer created for an earlier intent.
        boolean useShark = intent.getBooleanExtra("use_shark", false);
        if (analyzer == null && useShark) {
            analyzer = new SharkHeapAnalyzer();
        }
        try {
            String hprofPath = intent.getStringExtra("hprof_file_path");
            if (TextUtils.isEmpty(hprofPath)) {
                Log.d(TAG, "hprof is null");
                return null;
            }
            File hprofFile = new File(hprofPath);
            if (!hprofFile.exists()) {
                Log.d(TAG, "hprof is null");
                return null;
            }

            // The key file sits next to the dump and is named after it, e.g. /d/a.hprof has
            // /d/a.hprof-key.
            File keyFile = new File(hprofPath + "-key");
            if (!keyFile.exists()) {
                Log.d(TAG, "hprof key is null");
                // A dump without keys can't be analysed, so it is deleted.
                hprofFile.delete();
                return null;
            }

            List<String> keyList = new ArrayList<>();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(keyFile));
                String line;
                // Each line is one key; blank lines are added too.
                while ((line = reader.readLine()) != null) {
                    keyList.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException unused) {
                    }
                }
            }

            if (keyList.isEmpty()) {
                Log.d(TAG, "hprof key list is null");
                hprofFile.delete();
                keyFile.delete();
                return null;
            }

            Log.d(TAG, "analyze start, file is " + hprofFile.getAbsolutePath() + " keyList: " + Arrays.toString(keyList.toArray()) + " class_name: " + leakReferenceClassName);

            // Both files are deleted only after analyze returns; if it throws, the catch leaves
            // them on disk, so onCreate queues them again on the next start.
            ArrayList<LeakPath> paths = analyzer.analyze(hprofFile, keyList, leakReferenceClassName);
            for (LeakPath path : paths) {
                Log.d(TAG, "leak funded: " + path.className + " size: " + path.leakRetainedSize);
            }
            hprofFile.delete();
            keyFile.delete();
            // An empty result is returned as null, like a failure, so onHandleIntent sends no
            // broadcast.
            if (!paths.isEmpty()) {
                return paths;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 删除key文件，如果对应的hprof文件不存在
     */
    public final void deleteOrphanKeyFiles(File heapDir) {
        if (heapDir == null || !heapDir.exists()) {
            return;
        }

        String[] keyFiles = heapDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !TextUtils.isEmpty(name) && name.endsWith("-key");
            }
        });

        if (keyFiles == null || keyFiles.length == 0) {
            return;
        }

        for (String keyFile : keyFiles) {
            if (TextUtils.isEmpty(keyFile)) {
                continue;
            }

            // 去掉"-key"后缀得到hprof文件名
            int hprofExtPos = keyFile.length() - 4;
            if (hprofExtPos > 0 && hprofExtPos < keyFile.length()) {
                String hprofFileName = keyFile.substring(0, hprofExtPos);
                File hprofFile = new File(heapDir, hprofFileName);
                if (!hprofFile.exists()) {
                    // Only the key file is removed; a dump that has no key is handled later in
                    // analyzeHprof.
                    new File(heapDir, keyFile).delete();
                }
            }
        }
    }

    /**
     * 安排延时退出进程
     */
    public final void scheduleExit() {
        // ServiceHandler turns message 0 into System.exit unless analyzeHprof removes it first.
        handler.sendEmptyMessageDelayed(0, exitDelayMillis);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If this directory is missing, no cleanup is done and nothing is queued.
        File hprofDir = new File(getFilesDir(), "heap_dumper");
        if (!hprofDir.exists()) {
            return;
        }
        deleteOrphanKeyFiles(hprofDir);
        //将目录中遗留的hprof文件加入待分析队列
        String[] hprofFiles = hprofDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Every entry that doesn't end in "-key" is treated as a dump, whatever kind of
                // entry it is.
                return !TextUtils.isEmpty(name) && !name.endsWith("-key");
            }
        });
        if (hprofFiles != null) {
            for (String hprofPath : hprofFiles) {
                Intent intent = new Intent(this, XmLeakAnalysisService.class);
                intent.putExtra("hprof_file_path", new File(hprofDir, hprofPath).getAbsolutePath());
                // These intents are only handled when some intent reaches the end of
                // onHandleIntent; queuing them starts no work.
                pendingIntents.offer(intent);
            }
        }
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        if (isAnalyzing) {
            pendingIntents.offer(intent);
            return;
        }

        ArrayList<LeakPath> paths = analyzeHprof(intent);
        if (paths != null) {
            // Taken after analyzeHprof returns, so start_time and end_time bracket only the
            // building of this broadcast.
            long startTime = System.currentTimeMillis();
            String path = intent.getStringExtra("hprof_file_path");
            Intent result = new Intent("com.ximalaya.ting.android.mm.analysis.result.ACTION");
            result.putParcelableArrayListExtra("path_list", paths);
            result.putExtra("hprof_file_path", path);
            result.putExtra("start_time", startTime);
            result.putExtra("end_time", System.currentTimeMillis());

            // Only receivers that hold this permission get the result.
            sendBroadcast(result, "com.ximalaya.ting.android.mm.internal.analyzer.receiver.permission_receive");
        }

        isAnalyzing = false;
        if (pendingIntents.isEmpty()) {
            scheduleExit();
        } else {
            // The next intent is handled by recursion on the same worker thread, one stack frame
            // for each queued intent, until the queue is empty and the exit is scheduled.
            this.onHandleIntent(pendingIntents.poll());
        }
    }
}
