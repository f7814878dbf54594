package com.ximalaya.ting.android.baselibrary.util;

import android.content.Context;

/**
 * Loads a native library of the app by its short name (e.g. "encrypt" for libencrypt.so).
 */
public class NativeLibraryLoader {

    public static void loadLibrary(Context context, String libName) {
        System.loadLibrary(libName);
    }
}
