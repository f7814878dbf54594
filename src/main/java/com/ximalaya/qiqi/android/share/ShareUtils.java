/*
 * Returns the given path unchanged, null included.
 */
package com.ximalaya.qiqi.android.share;

import androidx.annotation.Nullable;

public final class ShareUtils {

    @Nullable
    public static String normalizePath(String path) {
        return path;
    }
}
