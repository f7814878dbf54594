/*
 * Holds the download cache settings, taken from a Builder whose public fields carry the defaults.
 * build passes the builder to the constructor, which copies each value through the builder's
 * static getters and fills the gaps. It uses a default cache provider, a reverse-path file name
 * generator and a DefaultUrlStorage when none was set. It creates an UploadClient only when an
 * OkHttpClient was supplied.
 */
package download.cache;

import java.io.File;

import okhttp3.OkHttpClient;

import bg.CacheProviders;
import wf.HeaderProvider;
import upload.url.DefaultUrlStorage;
import upload.url.UrlStorage;
import yf.RequestTracker;
import yf.UploadClient;
import app.cdn.UrlRewriter;
import zf.EventHandler;

/**
 * 配置类
 */
public final class DownloadConfig {

    /**
     * enabled and the three sizes stay writable after construction, unlike maxFileSize,
     * threadCount and timeoutSeconds, which are final.
     */
    public boolean enabled;

    public int memorySize;

    public int diskSize;

    public int maxCacheSize;

    public final int maxFileSize;

    public final int threadCount;

    public final int timeoutSeconds;

    public final UploadRecordStore cacheProvider;

    /**
     * Never null after construction, because defaultFileNameGenerator replaces a null generator.
     */
    public final FileNameGenerator fileNameGenerator;

    /**
     * Stays null when the builder had no OkHttpClient.
     */
    public UploadClient fileDownloader;

    /**
     * Never null after construction; DefaultUrlStorage is used when the builder has none.
     */
    public UrlStorage storage;

    public final int retryCount;

    public UploadClient.Listener listener;

    public String cachePrefix;

    /** Default host of uploads; an object's own host wins. */
    public String uploadHost;


    //-------------------------------------- CONFIG END --------------------------------------

    public DownloadConfig(Builder builder) {
        this.enabled = Builder.isEnabled(builder);
        this.memorySize = Builder.getMemorySize(builder);
        this.diskSize = Builder.getDiskSize(builder);

        this.maxCacheSize = Builder.getMaxCacheSize(builder);
        this.maxFileSize = Builder.getMaxFileSize(builder);
        this.threadCount = Builder.getThreadCount(builder);
        this.timeoutSeconds = Builder.getTimeoutSeconds(builder);

        // A null provider from the builder is replaced by CacheProviders.getDefault(). The getter
        // is read twice, but it only returns the field.
        this.cacheProvider = Builder.getCacheProvider(builder) != null ? Builder.getCacheProvider(builder) : CacheProviders.getDefault();
        this.fileNameGenerator = defaultFileNameGenerator(Builder.getFileNameGenerator(builder));

        this.retryCount = Builder.getRetryCount(builder);

        Builder.getUrlRewriter(builder);

        // set file downloader
        if (Builder.getHttpClient(builder) != null) {
            this.fileDownloader = new UploadClient(Builder.getHttpClient(builder), timeoutSeconds);
        }

        this.listener = Builder.getListener(builder);
        Builder.getRequestTracker(builder);
        Builder.getHeaderProvider(builder);
        this.cachePrefix = Builder.getCachePrefix(builder);
        if (Builder.getStorage(builder) == null) {
            this.storage = new DefaultUrlStorage();
        } else {
            this.storage = Builder.getStorage(builder);
        }
        Builder.getEventHandler(builder);
    }

    /**
     * 在用户未设置{@link FileNameGenerator}的情况下，采用默认的文件命名方式。
     * 采用 前缀 + "_._" + 文件绝对路径的反序 的方式命名文件
     */
    public final FileNameGenerator defaultFileNameGenerator(FileNameGenerator fileNameGenerator){

        // For example, prefix app and file /data/a.txt give app_._txt.a/atad/. The reversed path
        // keeps its slashes, and a null prefix puts the text null before the separator.
        if(fileNameGenerator == null){
            fileNameGenerator = new  FileNameGenerator(){
                @Override
                public String generateFileName(String packageName, File file) {
                    String filePath = file.getAbsolutePath();
                    // StringBuffer.reverse keeps surrogate pairs in order, so characters outside
                    // the BMP survive the reversal.
                    StringBuffer buffer = new StringBuffer(filePath);
                    return  packageName + "_._" + buffer.reverse();
                }
            };
        }

        return fileNameGenerator;
    }

    /**
     * Settings are made by assigning the public fields directly; there are no setter methods.
     */
    public static class Builder {

        public UploadClient.Listener listener;

        public OkHttpClient httpClient;

        public String cachePrefix;

        public UrlStorage storage;

        /**
         * Left null so that the config picks its own defaults for the provider and the generator.
         */
        public UploadRecordStore cacheProvider = null;

        public FileNameGenerator fileNameGenerator = null;
        /**
         * 是否启用，默认关闭
         */
        public boolean enabled = false;
        /**
         * 内存缓存大小，默认 1M
         */
        public int memorySize = 1048576;

        /**
         * 磁盘缓存大小，默认 2M
         */
        public int diskSize = 2097152;
        /**
         * 缓存大小最大值，默认 4M
         */
        public int maxCacheSize = 4194304;

        /**
         * 最大文件大小，默认 4M
         */
        public int maxFileSize = 4194304;

        /**
         * 线程数量，默认 10
         */
        public int threadCount = 10;
        /**
         * 超时时间，默认 60
         */
        public int timeoutSeconds = 60;
        /**
         * 重试次数，默认 2
         */
        public int retryCount = 2;

        //-------------------------------------- Builder --------------------------------------

        public DownloadConfig build() {
            // Each call creates a new config and, when httpClient is set, a new UploadClient. The
            // builder itself is not changed, so it can be built again.
            return new DownloadConfig(this);
        }


        //-------------------------------------- Builder Getters --------------------------------------

        public static boolean isEnabled(Builder builder) {
            return builder.enabled;
        }

        public static int getMemorySize(Builder builder) {
            return builder.memorySize;
        }

        public static int getDiskSize(Builder builder) {
            return builder.diskSize;
        }

        public static int getMaxCacheSize(Builder builder) {
            return builder.maxCacheSize;
        }

        public static int getMaxFileSize(Builder builder) {
            return builder.maxFileSize;
        }

        public static int getThreadCount(Builder builder) {
            return builder.threadCount;
        }

        public static int getTimeoutSeconds(Builder builder) {
            return builder.timeoutSeconds;
        }

        /**
         * Null here makes the config fall back to CacheProviders.getDefault().
         */
        public static UploadRecordStore getCacheProvider(Builder builder) {
            return builder.cacheProvider;
        }

        public static FileNameGenerator getFileNameGenerator(Builder builder) {
            return builder.fileNameGenerator;
        }

        public static UrlRewriter getUrlRewriter(Builder builder) {
            return null;
        }


        /**
         * A null client means the built config has no file downloader.
         */
        public static OkHttpClient getHttpClient(Builder builder) {
            return builder.httpClient;
        }

        public static UploadClient.Listener getListener(Builder builder) {
            return builder.listener;
        }

        public static RequestTracker getRequestTracker(Builder builder) {
            return null;
        }

        public static HeaderProvider getHeaderProvider(Builder builder) {
            return null;
        }

        public static String getCachePrefix(Builder builder) {
            return builder.cachePrefix;
        }


        /**
         * Null here makes the config use DefaultUrlStorage.
         */
        public static UrlStorage getStorage(Builder builder) {
            return builder.storage;
        }


        /**
         * Copied as is, with no range check, so zero or negative values pass through.
         */
        public static int getRetryCount(Builder builder) {
            return builder.retryCount;
        }

        public static EventHandler getEventHandler(Builder builder) {
            return null;
        }
    }

}
