/*
 * Keeps one process-wide disk cache for video playback under the app's external files directory,
 * and offers ways to warm it, query it and clear it. getInstance builds the single instance. Its
 * init creates the cache directory, opens a shared SimpleCache with an evictor chosen through the
 * global video callback, and starts a one-thread executor. preLoadVideo and preload then write the
 * first 512K of a URL into that cache on the executor. isCached checks that same range, and remove
 * drops the stored spans. downloadErrorFileForAnalyse uses the same executor to save a whole file
 * next to the cache directory.
 */
package com.ximalaya.ting.android.player.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.ximalaya.ting.android.exoplayer.cache.XmExoDatabaseProvider;
import com.ximalaya.ting.android.player.MD5;
import com.ximalaya.ting.android.player.XMediaPlayerConstants;
import com.ximalaya.ting.android.player.video.listener.IVideoPreLoadManager;
import com.ximalaya.ting.android.player.video.player.IVideoGlobalCallback;
import com.ximalaya.ting.android.player.video.player.VideoGlobalCallbackImpl;
import com.ximalaya.ting.android.xmutil.Logger;

import exoupstream.TransferListener;

import exocache.CacheKeyFactory;
import exocache.CacheSpan;
import exocache.CacheWriter;
import exocache.LeastRecentlyUsedCacheEvictor;
import exocache.XmLruCacheEvictor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class VideoMediaCacheManager implements IVideoPreLoadManager {
    private static final String TAG = "MediaCacheManager";
    public static final int DEFAULT_MIN_BUFFER_MS = 10000;
    public static final int DEFAULT_MAX_BUFFER_MS = 960000;

    public static final int DEFAULT_FLV_MIN_BUFFER_MS = 100;
    public static final int DEFAULT_FLV_MAX_BUFFER_MS = 3000;

    public static final int DEFAULT_MAX_BUFFER_MS_NEW = 60000;

    private static final String CACHE_DIR_NAME = "video_exo_player_cache";

    private static final int DEFAULT_DISK_CACHE_SIZE = 100 * 1024 * 1024; // 100M

    private static final int DEFAULT_DISK_CACHE_SIZE_NEW = 200 * 1024 * 1024; // 200M
    /**
     * Reassigned on every getCacheDir call, so the last directory name passed in wins;
     * deleteAllCacheFile and the error-file path both derive from it.
     */
    public static File mPlayerCacheFileDir;
    /**
     * Static, so every instance shares it, and init creates it only while it is still null. It
     * stays null when directory setup or construction fails, and each cache-using method returns
     * early in that case.
     */
    private static SimpleCache cache;
    private static VideoMediaCacheManager mMediaCacheManager = null;
    /**
     * Built by the first createCacheDataSource call and reused after that, so the bandwidth
     * listener and the upstream setup are registered only once.
     */
    private CacheDataSource.Factory mFactory;
    /**
     * Set at the start of init, before the directory checks, so a failed setup is not retried on
     * the same instance.
     */
    private volatile boolean isInit = false;
    private static final int DEFAULT_SINGLE_CACHE_SIZE = 512 * 1024; // each file cache 512K
    private Context mContext;
    private ExecutorService executor;

    public static String mPlayUrl;

    private VideoMediaCacheManager() {
    }


    /**
     * An explicit dataSpec key wins; otherwise the key is the MD5 of the URI path alone. Host and
     * query are ignored, so two URLs that differ only by host share one cache entry.
     */
    private CacheKeyFactory mCacheKeyFactory = new CacheKeyFactory() {
        @Override
        public String buildCacheKey(DataSpec dataSpec) {
            return dataSpec.key == null ? MD5.md5(dataSpec.uri.getPath()) : dataSpec.key;
        }
    };

    /**
     * Only this constructor runs init; the no-argument one leaves every field unset.
     */
    private VideoMediaCacheManager(Context context) {
        init(context, CACHE_DIR_NAME, mCacheKeyFactory);
    }

    /**
     * Kept from init for isCached and remove. createCacheDataSource installs a lambda with the
     * same rule, so keys written by preload match keys looked up here.
     */
    private CacheKeyFactory cacheKeyFactory;

    /**
     * Returns a new source from the cached factory when one exists. Otherwise it builds the
     * factory around the shared cache, stores it, and returns a source from it.
     */
    private CacheDataSource createCacheDataSource() {
        if (mFactory != null) {
            return mFactory.a();
        }
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(mContext).build();

        // Samples are delivered on the main looper. The speed is bitrate / 8 / 1024; for example,
        // 800000 bits/s logs 97.65625.
        bandwidthMeter.addEventListener(
                new Handler(Looper.getMainLooper()),
                new BandwidthMeter.EventListener() {
                    @Override
                    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
                        Logger.i(TAG, "elapsedMs=" + elapsedMs + ",bytesTransferred=" + bytes + ",bitrateEstimate=" + bitrate);
                        if (bitrate > 0) {
                            Logger.d(TAG, "当前网络速度 " + bitrate / 8d / 1024d + "kb/s");
                        }
                    }
                });

        com.google.android.exoplayer2.upstream.d.b_2 factory =
                new com.google.android.exoplayer2.upstream.d.b_2().c(bandwidthMeter);

        CacheDataSource.Factory exoFactory = new CacheDataSource.Factory();
        exoFactory.i(factory);
        // Uses the static cache, so callers must first make sure it is non-null, as preLoadVideo
        // does.
        exoFactory.setCache(cache);
        // Logs the URI only for transfers whose spec starts at position 0, which limits the log to
        // one line per read from the start of a file.
        exoFactory.f(new FileDataSource.Factory().setListener(
                new TransferListener() {
                    @Override
                    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {

                    }

                    @Override
                    public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {

                    }

                    @Override
                    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
                        if (dataSpec.position ==  0) {
                            Logger.i("video_cache_print", dataSpec.uri.toString());
                        }
                    }

                    @Override
                    public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {

                    }
                }
        ));
        // The sink writes into the same cache, so bytes read from upstream are stored under the
        // key produced by the key factory below.
        exoFactory.setCacheWriteDataSinkFactory(new CacheDataSink.Factory().setCache(cache));
        exoFactory.h(2);
        exoFactory.setCacheKeyFactory(dataSpec -> dataSpec.key == null ? MD5.md5(dataSpec.uri.getPath()) : dataSpec.key);

        mFactory = exoFactory;
        return exoFactory.a();
    }

    /**
     * Removes the directory tree on disk, including the directory itself. It does not touch the
     * SimpleCache object held in memory, and any exception is printed and swallowed.
     */
    public static void deleteAllCacheFile() {
        try {
            recursiveDelete(mPlayerCacheFileDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides returning the path, this overwrites the static mPlayerCacheFileDir as a side effect.
     */
    public static File getCacheDir(Context context, String diskCacheDirName) {
        mPlayerCacheFileDir = new File(context.getExternalFilesDir(""), diskCacheDirName);
        return mPlayerCacheFileDir;
    }

    /**
     * Only the first call builds the instance; the context passed in later calls is ignored. A
     * null context throws here only in debug builds.
     */
    public static VideoMediaCacheManager getInstance(Context context) {
        if (mMediaCacheManager == null) {
            synchronized (VideoMediaCacheManager.class) {
                if (mMediaCacheManager == null) {
                    if (context == null && XMediaPlayerConstants.isDebug) {
                        throw new RuntimeException("VideoMediaCacheManager context cannot be null");
                    }

                    mMediaCacheManager = new VideoMediaCacheManager(context);
                }
            }
        }
        return mMediaCacheManager;
    }

    /**
     * Steps run in order: record the context and key factory, make sure the directory exists and
     * can be listed, create the cache once, then start the executor. Any failure in the directory
     * steps returns before the cache or the executor is created.
     */
    private void init(Context context,
                      String cacheCacheDirName, CacheKeyFactory cacheKeyFactory) {
        if (isInit) {
            return;
        }
        isInit = true;
        mContext = context.getApplicationContext();
        this.cacheKeyFactory = cacheKeyFactory;
        File file;
        try {
            file = getCacheDir(context, cacheCacheDirName);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    String error = "Failed to create cache directory: " + file;
                    Logger.logToFile("XmExoMediaPlayer :1 " + error);
                    return;
                }
            }
            // A null listing means the directory cannot be read, so setup stops rather than
            // handing it to SimpleCache.
            File[] list = file.listFiles();
            if (list == null) {
                String error = "Failed to list cache directory files: " + file;
                Logger.logToFile("XmExoMediaPlayer :2 " + error);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (cache == null) {
            try {
                IVideoGlobalCallback callback = VideoGlobalCallbackImpl.getVideoGlobalCallback();
                // When the callback asks for it, the cache uses the XmLruCacheEvictor with the
                // 200M limit; in every other case, including a null callback, it uses the standard
                // LRU evictor with 100M.
                CacheEvictor cacheEvictor = callback != null && callback.useXmLRUCacheEvictor()
                        ? new XmLruCacheEvictor(DEFAULT_DISK_CACHE_SIZE_NEW): new LeastRecentlyUsedCacheEvictor(DEFAULT_DISK_CACHE_SIZE);
                Logger.logToFile("video cache callback=" + callback + "," + (callback != null && callback.useXmLRUCacheEvictor()));
                cache =
                        new SimpleCache(
                                file,
                                cacheEvictor,
                                new XmExoDatabaseProvider(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A pool with one thread runs preload, remove and error-file downloads one after another
        // in submission order.
        executor = Executors.newScheduledThreadPool(1, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r, "PreLoadMeidaDataForExoplayer");
                return thread;
            }
        });
    }


    /**
     * 问题文件本地存储
     *
     * @param url 问题文件下载地址
     * @return 问题文件的本地地址
     */
    public String downloadErrorFileForAnalyse(String url) {
        // Returns null when setup did not finish, the URL is empty or not http(s), or it has no
        // path segment.
        if (!isInit || cache == null || mPlayerCacheFileDir == null) {
            return null;
        }
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        Uri uri = Uri.parse(url);

        String lastSegment = uri.getLastPathSegment();
        if (lastSegment == null) {
            return null;
        }
        // The file goes into a play_error_file folder beside the cache directory and is named
        // after the last path segment up to its first dot. For example, clip.v1.mp4 becomes clip.
        final File errorFile = new File(mPlayerCacheFileDir.getParent(), "play_error_file/"+lastSegment.split("\\.")[0]);


        // The download runs in the background and the path is returned at once, so the file may
        // not exist yet, or may never be written, when the caller reads it.
        executor.execute(() -> {

            FileOutputStream fos = null;
            InputStream in = null;
            try {
                File dirFile=errorFile.getParentFile();
                if (dirFile.exists()) {
                    File[] files = dirFile.listFiles();
                    // Once the folder holds more than 20 files, all of them are deleted before
                    // this download.
                    if(files != null && files.length > 20) {
                        for (File oldFile : files) {
                            oldFile.delete();
                        }
                    }
                }

                // A non-empty file from an earlier call counts as done, so the same name is
                // downloaded only once.
                if (errorFile.exists() && errorFile.length() > 0) {
                    return;
                }

                errorFile.getParentFile().mkdirs();
                URL entry = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) entry.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                fos = new FileOutputStream(errorFile);
                in = connection.getInputStream();

                byte[] buffer = new byte[1024];
                int numRead;
                // Copies in 1K chunks until read reports end of stream.
                while ((numRead = in.read(buffer)) > 0) {
                    fos.write(buffer, 0, numRead);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Deletes a partial file so that the non-empty check above does not accept it on
                // the next call.
                errorFile.delete();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return errorFile.getAbsolutePath();
    }

    @Nullable
    public Cache getCache() {
        return cache;
    }

    /**
     * Answers from the cache index only. It returns false when setup did not finish, the URL is
     * null, or the key is empty.
     */
    public boolean isCached(String urlStr) {
        if (cache == null || cacheKeyFactory == null || urlStr == null) {
            return false;
        }

        Uri uri = Uri.parse(urlStr);
        String key = cacheKeyFactory.buildCacheKey(new DataSpec(uri));
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        // Checks the same 0 to 512K range that preload writes. A URL whose preload stopped partway
        // reports false.
        boolean isCached = cache.isCached(key, 0L, (long) DEFAULT_SINGLE_CACHE_SIZE);
        Logger.i(TAG, "url=" + urlStr + ",isCached=" + isCached);
        return isCached;
    }

    /**
     * Each call takes a new data source from the shared factory and passes it to preload.
     */
    @Override
    public void preLoadVideo(String url) {
        if (!isInit) return;
        if (cache == null) return;
        Uri uri = Uri.parse(url);
        preload(uri, createCacheDataSource());
    }


    /**
     * The URI handed to the writer may be rewritten first. The rest runs on the executor.
     */
    public void preload(final Uri uri, final CacheDataSource originSource) {
        if (!isInit) return;
        if (cache == null) return;
        IVideoGlobalCallback callback = VideoGlobalCallbackImpl.getVideoGlobalCallback();
        Uri tempUri = uri;
        // When the callback enables PCDN, the first match of the host is replaced with the domain
        // the callback returns. This happens only if that domain is non-empty and differs from the
        // host; on any exception the original URI is kept.
        if (uri != null && callback != null && callback.needUsePcdn()) {
            try {
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    String newHost = callback.getDomain(host);
                    if (!host.equals(newHost) && !TextUtils.isEmpty(newHost)) {
                        tempUri = Uri.parse(uri.toString().replaceFirst(host, newHost));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final Uri finalUri = tempUri;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "preload url : " + finalUri.toString());
                // Limits the write to bytes 0 to 512K, so each preload caches at most one 512K
                // head per URL.
                DataSpec dataSpec =
                        new DataSpec(
                                finalUri, 0,
                                DEFAULT_SINGLE_CACHE_SIZE);
                MyProgressListener listener = new MyProgressListener(finalUri);
                // Each task allocates its own 512K buffer.
                byte[] buffer = new byte[DEFAULT_SINGLE_CACHE_SIZE];
                CacheWriter cacheWriter = new CacheWriter(originSource, dataSpec, buffer, listener);
                try {
                    cacheWriter.a();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the key from the URI with the init key factory and drops every span stored under it,
     * on the executor. Exceptions are printed and swallowed.
     */
    public void remove(final Uri uri) {
        if (!isInit) return;
        if (cache == null) return;

        executor.execute(() -> {
            DataSpec dataSpec =
                    new DataSpec(uri);
            try {
                String key = cacheKeyFactory.buildCacheKey(dataSpec);
                Set<CacheSpan> spans = cache.getCachedSpans(key);
                for (CacheSpan span : spans) {
                    cache.b(span);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Deletes children before their parent, because a directory that still has entries cannot be
     * deleted.
     */
    public static void recursiveDelete(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                recursiveDelete(child);
            }
        }
        file.delete();
    }

    public static void setPlayUrlForTest(String playUrl) {
        mPlayUrl = playUrl;
    }

    /**
     * Created once for each preload task with the URI after any host rewrite; it only logs
     * progress.
     */
    public class MyProgressListener implements CacheWriter.ProgressListener {
        Uri uri;
        CacheWriter writer;

        public MyProgressListener(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void onProgress(long requestLength, long bytesCached, long newBytesCached) {
            // Logs the cached amount in KB and whether it has reached the 512K per-file limit.
            Logger.d(TAG, "当前缓存 " + (bytesCached / 1024f) + ", exceed single max cache " + (bytesCached >= DEFAULT_SINGLE_CACHE_SIZE) + ", url: " + uri);
        }
    }

}
