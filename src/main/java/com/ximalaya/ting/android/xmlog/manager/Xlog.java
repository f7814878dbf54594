package com.ximalaya.ting.android.xmlog.manager;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The log files' directory. While uploads fail, files pile up there; checkLogDir keeps the
 * newest MAX_FILES of them and deletes the rest.
 */
public final class Xlog {
    public static final int MAX_FILES = 50;

    private static volatile String logDir;

    private Xlog() {
    }

    public static void setLogDir(String dir) {
        logDir = dir;
    }

    public static String getLogDir() {
        return logDir;
    }

    public static void checkLogDir() {
        String dir = logDir;
        if (dir == null) {
            return;
        }
        File[] files = new File(dir).listFiles(File::isFile);
        if (files == null || files.length <= MAX_FILES) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length - MAX_FILES; i++) {
            //noinspection ResultOfMethodCallIgnored
            files[i].delete();
        }
    }
}
