/*
 * Loads the app's native library once per process and then runs a one-time native V8 platform
 * setup, logging how long each phase took. The library name comes from the "android.app.lib_name"
 * manifest meta-data entry. On x86 devices a library file under filesDir/cclib is loaded by path
 * instead, if that file exists. Each phase uses a volatile flag with double-checked locking, and
 * preload always loads the library before calling the native setup method, which needs it.
 */
package org.vallefen.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Keep;

import com.ximalaya.ting.android.xmccmanager.utils.LogUtil;

import java.io.File;

/**
 * XMCCS 引擎预加载器
 *
 * <p>提前完成 native 库加载和 V8 平台初始化。</p>
 *
 * <p><b>线程模型</b><br>
 * {@link #preload(Context)} 可在任意线程调用，内部同步保证只加载一次。</p>
 */
@Keep
public final class XmccsEnginePreloader {

    private static final String TAG = "XmccsEnginePreloader";

    /**
     * Separate locks let a thread that only calls loadNativeLibrary avoid waiting on a V8 setup
     * that is running.
     */
    private static final Object LOAD_LOCK = new Object();
    private static final Object V8_LOCK = new Object();

    /**
     * Both flags are set only after success, so a load that throws or a native setup that returns
     * false is retried on the next call.
     */
    private static volatile boolean sNativeLibraryLoaded;
    private static volatile boolean sV8PlatformInitialized;

    private XmccsEnginePreloader() {
    }

    private static String getNativeLibraryName(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
            );
            Bundle metaData = applicationInfo.metaData;
            // A missing metaData bundle and an absent or empty value both end in the
            // IllegalStateException below.
            String libraryName = metaData == null ? null : metaData.getString("android.app.lib_name");
            if (libraryName == null || libraryName.length() == 0) {
                throw new IllegalStateException("android.app.lib_name is missing");
            }
            return libraryName;
        } catch (PackageManager.NameNotFoundException e) {
            // Wraps the checked exception so callers only have to handle unchecked failures.
            throw new IllegalStateException("application info is unavailable", e);
        }
    }

    /**
     * 加载 native 库（线程安全）。x86 设备会优先通过 {@code System.load} 加载 filesDir/cclib 下的 so。
     */
    public static void loadNativeLibrary(Context context) {
        // Lock-free fast path, so after the first load even a null context returns quietly here.
        if (sNativeLibraryLoaded) {
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        synchronized (LOAD_LOCK) {
            // Re-checked under the lock because another thread may have finished loading while
            // this one waited.
            if (sNativeLibraryLoaded) {
                return;
            }
            final String libraryName = XmccsEnginePreloader.getNativeLibraryName(context);
            if (!Utils.isX86()) {
                System.loadLibrary(libraryName);
            } else {
                Log.d(TAG, "*** detect x86 device ***");
                String cclibPath = context.getFilesDir().getAbsolutePath()
                        + File.separator + "cclib" + File.separator + "libxmccjs.so";
                Log.d(TAG, "so -> " + cclibPath);

                File libFile = new File(cclibPath);
                if (libFile.exists()) {
                    System.load(cclibPath);
                } else {
                    // The file is absent, so this falls back to loading the packaged library by
                    // name.
                    System.loadLibrary(libraryName);
                }
            }
            sNativeLibraryLoaded = true;
        }
    }

    /**
     * 预加载 native 库并初始化 V8 平台。
     *
     * @param context 任意 Context（用于读取 meta-data 与 app filesDir）
     * @return {@code true} 表示 V8 platform 已初始化；{@code false} 表示失败或 so 缺失
     */
    public static boolean preload(Context context) {
        if (context == null) {
            return false;
        }
        long startMs = SystemClock.elapsedRealtime();
        try {
            loadNativeLibrary(context);
            long afterLoadMs = SystemClock.elapsedRealtime();
            // The native result is stored directly, so a false return leaves the flag unset.
            if (!sV8PlatformInitialized) {
                synchronized (V8_LOCK) {
                    if (!sV8PlatformInitialized) {
                        sV8PlatformInitialized = nativePreInitV8();
                    }
                }
            }
            long afterV8Ms = SystemClock.elapsedRealtime();
            // With start at 1000, after load at 1040 and after V8 at 1100, this logs loadSoMs=40,
            // v8PlatformMs=60 and totalMs=100.
            LogUtil.d(TAG, "preload success=" + sV8PlatformInitialized
                    + ", loadSoMs=" + (afterLoadMs - startMs)
                    + ", v8PlatformMs=" + (afterV8Ms - afterLoadMs)
                    + ", totalMs=" + (afterV8Ms - startMs));
            return sV8PlatformInitialized;
        } catch (LinkageError e) {
            LogUtil.e(TAG, "preload failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            return false;
        } catch (Exception e) {
            LogUtil.e(TAG, "preload failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            return false;
        }
    }

    private static native boolean nativePreInitV8();
}
