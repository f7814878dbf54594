package com.ximalaya.ting.android.xmccmanager;

import com.ximalaya.ting.android.xmccmanager.bean.DownloadProgress;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The course engine manager's single instance. Its work lives in {@link XMCCManagerInternal};
 * callers reach it through {@link #getInstance()}. On top it remembers the latest preload download
 * progress reported in this process, per bundle and version, and answers where a bundle's
 * downloaded zip lies and whether its unpacked cache is usable.
 */
public class XMCCManager extends XMCCManagerInternal {
    private static final XMCCManager INSTANCE = new XMCCManager();

    private final Map<String, DownloadProgress> preloadProgress = new ConcurrentHashMap<>();

    private XMCCManager() {
    }

    public static XMCCManager getInstance() {
        return INSTANCE;
    }

    /** Records the progress (per bundle and version) before broadcasting it as before. */
    @Override
    public void preLoadProgress(String url, String bundleName, String version, float percent, int state, String message) {
        preloadProgress.put(bundleName + "_" + version,
                new DownloadProgress(url, bundleName, version, percent, state, message));
        super.preLoadProgress(url, bundleName, version, percent, state, message);
    }

    /** The latest preload progress reported in this process for the bundle's version, or null. */
    public DownloadProgress getDownloadProgressConfig(String bundleName, String version) {
        return preloadProgress.get(bundleName + "_" + version);
    }

    /** Path of the downloaded zip of the bundle's version (bundleName_version in the zip root). */
    public String getZipCacheFilePath(String bundleName, String version) {
        return new File(getCocosZipRootPath(), bundleName + "_" + version).getAbsolutePath();
    }

    /** True when the bundle's unpacked hot update cache exists and holds files. */
    public boolean cocosCacheResourceValid(String bundleName) {
        File dir = new File(getHotUpdateCacheDirPath(bundleName));
        String[] files = dir.list();
        return dir.isDirectory() && files != null && files.length > 0;
    }
}
