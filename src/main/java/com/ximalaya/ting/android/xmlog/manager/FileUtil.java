package com.ximalaya.ting.android.xmlog.manager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the log files of a directory, oldest first.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** Every file in the directory (not its subdirectories); empty when there is none. */
    public static List<File> getAllFile(String dir) {
        List<File> result = new ArrayList<>();
        if (dir == null) {
            return result;
        }
        File[] files = new File(dir).listFiles(File::isFile);
        if (files == null) {
            return result;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        result.addAll(Arrays.asList(files));
        return result;
    }

    /** The files that have something to upload: the non-empty ones. */
    public static List<File> getCanUploadFiles(String dir) {
        List<File> result = new ArrayList<>();
        for (File file : getAllFile(dir)) {
            if (file.length() > 0) {
                result.add(file);
            }
        }
        return result;
    }
}
