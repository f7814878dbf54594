/*
 * Manages heap dump files in a heap_dumper folder under the app's files directory. The constructor
 * prepares that folder and, when it already exists, clears leftover files in the background.
 * createDumpFile names a new file from the current second and remembers the name, and dumpHeap
 * then hands the path to whichever HeapDumper was set through setDumper. Without a dumper or
 * without a context, no dump is produced.
 */
package com.ximalaya.ting.android.mm.watcher;

import android.content.Context;
import android.os.AsyncTask;

import apm.framework.shared.core.memory.dump.HeapDumper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class DumperWrapper implements HeapDumper {
    /**
     * HH is the 24-hour field, and the resolution is one second, so two dumps
     * in the same second get the same name.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd-HH-mm-ss", Locale.CHINA);

    public HeapDumper dumper;

    public File dumpDir;

    /**
     * Names of files created by this instance; the cleanup task keeps these and deletes everything
     * else.
     */
    public Set<String> dumpedFiles;

    public DumperWrapper(Context context) {
        // A null context leaves dumpDir null, so createDumpFile and dumpHeap always return null.
        if (context == null) {
            return;
        }
        File filesDir = context.getFilesDir();
        dumpDir = new File(filesDir, "heap_dumper");
        if (!dumpDir.exists()) {
            dumpDir.mkdirs();
        } else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    if (dumpDir != null) {
                        try {
                            File[] files = dumpDir.listFiles();
                            if (files != null && files.length > 0) {
                                for (File file : files) {
                                    // The task runs later, so a file named by createDumpFile
                                    // before it runs survives, while files not named by this
                                    // instance are deleted.
                                    if (dumpedFiles == null || !dumpedFiles.contains(file.getName())) {
                                        file.delete();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

    }

    public File dumpHeap() {
        File dump = createDumpFile();
        if (dump == null) {
            return null;
        }
        // The name stays in dumpedFiles even when this dump fails, and then no file is returned.
        boolean success = dump(dump.getAbsolutePath());
        return success ? dump : null;
    }

    public File createDumpFile() {
        if (dumpDir != null && dumpDir.exists()) {
            String fileName = "dump-" + dateFormat.format(new Date()) + ".hprof";
            if (dumpedFiles == null) {
                dumpedFiles = new HashSet<>();
            }
            dumpedFiles.add(fileName);
            return new File(dumpDir, fileName);
        }
        return null;
    }


    @Override
    public boolean dump(String fileName) {
        if (dumper != null) {
            return dumper.dump(fileName);
        }
        return false;
    }

    public void setDumper(HeapDumper dumper) {
        this.dumper = dumper;
    }
}
