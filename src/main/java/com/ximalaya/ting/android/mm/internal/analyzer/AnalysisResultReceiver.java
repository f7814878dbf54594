/*
 * Receives memory-analysis results by broadcast and drops leak paths that match a fixed list of
 * framework, thread and class-loader markers. What remains is reported through the
 * MonitorListener. register must come before unregister, since Android throws when unregistering a
 * receiver that is not registered. After a report, the heap dump named in the intent and its
 * companion key file are deleted on a background executor.
 */
package com.ximalaya.ting.android.mm.internal.analyzer;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ximalaya.ting.android.mm.leak.LeakPath;
import com.ximalaya.ting.android.mm.leak.LeakPathInfo;

import apm.lib.core.runtime.module.MonitorListener;
import apm.lib.core.runtime.memory.util.ProcessNameUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 接受内存分析结果的广播接收器
 */
public class AnalysisResultReceiver extends BroadcastReceiver {

    public MonitorListener reporter;

    public AnalysisResultReceiver(MonitorListener reporter) {
        this.reporter = reporter;
    }

    /**
     * 注册广播接收器
     */
    public void register(Application application) {
        IntentFilter resultFilter = new IntentFilter();
        resultFilter.addAction("com.ximalaya.ting.android.mm.analysis.result.ACTION");
        // Only senders holding the given permission can deliver here, and the null scheduler runs
        // onReceive on the main thread.
        application.registerReceiver(this,
                resultFilter,
                "com.ximalaya.ting.android.mm.internal.analyzer.receiver.permission_send",
                null);
    }

    /**
     * 反注册广播接收器
     */
    public void unregister(Application application) {
        application.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("com.ximalaya.ting.android.mm.analysis.result.ACTION".equals(intent.getAction())) {
            // A missing path_list extra ends handling and leaves any heap dump file in place.
            ArrayList<LeakPath> pathList = intent.getParcelableArrayListExtra("path_list");
            if (pathList == null) {
                return;
            }
            ArrayList<LeakPath> pathArrayList = new ArrayList<>();
            // 过滤系统及已知的泄漏路径
            for (LeakPath leakPath : pathList) {
                // Entries are dropped by substring match, so a path passing through any listed
                // class or field anywhere in it is skipped.
                if (leakPath == null || TextUtils.isEmpty(leakPath.path)) {
                    continue;
                }
                if (leakPath.path.contains("android.view.inputmethod.InputMethodManager")) {
                    continue;
                }
                if (leakPath.path.contains("java.lang.Thread.<Java Local>")) {
                    continue;
                }
                if (leakPath.path.contains("android.os.HandlerThread.<Java Local>")) {
                    continue;
                }
                if (leakPath.path.contains("android.view.WindowManagerGlobal.sDefaultWindowManager")) {
                    continue;
                }
                if (leakPath.path.contains("android.os.HandlerThread.contextClassLoader")) {
                    continue;
                }
                if (leakPath.path.contains("com.ximalaya.ting.android.xmloader.XMApplication.mLoadedApk")) {
                    continue;
                }
                if (leakPath.path.contains("java.lang.Thread.contextClassLoader")) {
                    continue;
                }
                pathArrayList.add(leakPath);
            }
            // When every path was filtered out, nothing is reported and the heap dump file is not
            // deleted.
            if (pathArrayList.size() == 0) {
                return;
            }
            LeakPathInfo pathInfo = new LeakPathInfo();
            pathInfo.processName = ProcessNameUtil.getProcessName();
            pathInfo.pathList = pathArrayList;
            // Missing start_time or end_time extras read as 0.
            pathInfo.analysisStartTime = intent.getLongExtra("start_time", 0L);
            pathInfo.analysisEndTime = intent.getLongExtra("end_time", 0L);
            if (reporter != null) {
                reporter.report("memory", "apm", "leak_path", pathInfo);
            }
            String hprofFilePath = intent.getStringExtra("hprof_file_path");
            // Deletion runs even when reporter is null, and off the main thread through
            // AsyncTask's default executor.
            AsyncTask.execute(new DeleteFileTask(hprofFilePath));
        }
    }

    public final class DeleteFileTask implements Runnable {

        public String filePath;

        public DeleteFileTask(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                File keyFile = new File(filePath + "-key");
                // The key file is removed only after the dump existed and was deleted. For
                // dump.hprof that is dump.hprof-key, and a failed delete leaves both.
                if (file.exists() && file.delete() && keyFile.exists()) {
                    keyFile.delete();
                }
            }
        }
    }
}
