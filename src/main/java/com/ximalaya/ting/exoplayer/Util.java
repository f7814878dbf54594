/*
 * Static helpers for media sources and the cache: local-source detection, recursive delete,
 * cache-directory lookup and recursive size.
 */
package com.ximalaya.ting.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class Util {

    /**
     * 判断地址是否为本地路径
     */
    public static boolean isLocalSource(String url) {
        Uri uri = Uri.parse(url);
        // This is true for URIs that ExoPlayer treats as local files, plus the "asset" scheme.
        return com.google.android.exoplayer2.util.Util.isLocalFileUri(uri)
                || "asset".equals(uri.getScheme());
    }

    public static boolean deleteFile(File fileOrDirectory) {
        // Children are deleted first because delete() fails on a non-empty directory. The first
        // failure stops the walk, leaving the remaining entries in place.
        if (fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                if (!deleteFile(new File(fileOrDirectory, child))) {
                    return false;
                }
            }
        }

        return fileOrDirectory.delete();
    }

    public static String getExternalCacheDir(Context context) {
        File file = context.getExternalCacheDir();
        if (file != null) {
            return file.getAbsolutePath();
        }
        // This fallback is used when getExternalCacheDir returns null. It builds the app's
        // conventional cache path under external storage without checking that the path exists.
        return Environment.getExternalStorageDirectory().getPath() +
                "/Android/data/" +
                context.getApplicationContext().getPackageName() +
                "/cache";
    }

    public static int calculateFileSize(File fileOrDirectory) {
        // Sizes are summed into an int, and each long length is narrowed by +=, so totals above
        // Integer.MAX_VALUE wrap around.
        int size = 0;
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                size += calculateFileSize(child);
            }
        }else{
            size += fileOrDirectory.length();
        }
        return size;
    }

}
