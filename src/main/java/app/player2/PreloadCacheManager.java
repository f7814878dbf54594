/*
 * Manages a process-wide ExoPlayer SimpleCache and a single background thread that fetches media
 * ahead of playback. The cache, its directory and the chunk size are static, so all instances
 * share them. init sets them up and must run before preload or getOrPreloadFilePath do any work.
 * preload writes the first chunk of a URI into the cache through CacheWriter. getOrPreloadFilePath
 * downloads a whole HTTP file into a play_error_file directory beside the cache directory.
 * removeCachedUrl and getCachedContentLength turn a URL into a cache key with the CacheKeyFactory
 * given to init.
 */
package app.player2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.ximalaya.ting.android.exoplayer.cache.XmExoDatabaseProvider;
import com.ximalaya.ting.android.xmutil.Logger;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheEvictor;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.android.exoplayer2.util.Util;

/**
 * 播放预加载实现
 */
public class PreloadCacheManager {

  /**
   * Created by the first init that gets past the directory checks; later init calls keep it even
   * when they name another directory.
   */
  public static SimpleCache cache;

  public static File cacheDir;

  public static PreloadCacheManager instance;

  public ExecutorService preloadExecutor;

  /**
   * Set true at the start of init, before the directory checks, so it can be true while cache is
   * still null.
   */
  public volatile boolean enabled = false;

  public static String userAgent;

  /**
   * Chunk size in KiB; setChunkSizeKb keeps it matched with chunkSizeBytes, and the default of 512
   * KiB is 524288 bytes.
   */
  public static int chunkSizeKb = 512;

  public static int chunkSizeBytes = 1024 * 512;

  public CacheKeyFactory keyFactory;

  public static int getChunkSizeBytes() {
      return chunkSizeBytes;
  }

  public static void clearCacheDir() {
      try {
          deleteRecursively(cacheDir);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  /**
   * Deletes children first because File.delete fails on a non-empty directory. The result of each
   * delete is ignored.
   */
  public static void deleteRecursively(File file) {
      if (file == null || !file.exists()) return;
      if (file.isDirectory()) {
          for (File child : file.listFiles()) {
              deleteRecursively(child);
          }
      }
      file.delete();
  }

    /**
     * Lazily creates the shared instance under a lock on the class.
     */
    public static PreloadCacheManager getInstance() {
      if (instance == null) {
        synchronized (PreloadCacheManager.class) {
          if (instance == null) {
            instance = new PreloadCacheManager();
          }
        }
      }
      return instance;
    }

    /**
     * Only records the path under the app's external files directory; init creates the directory.
     */
    public static File createCacheDir(Context context, String parentDir) {
        cacheDir = new File(context.getExternalFilesDir(""), parentDir);

        return cacheDir;
    }

    public static void setUserAgent(String userAgent) {
        PreloadCacheManager.userAgent = userAgent;
    }

    /**
     * 删除缓存
     * @return 是否删除成功
     */
    public boolean removeCachedUrl(String filePath) {
        try {
          if (keyFactory != null && cache != null) {
            // The key is the one the factory builds for a DataSpec with only this URI set. The
            // result is true only when that key was listed and then removed.
            String mRawKey = keyFactory.buildCacheKey(new DataSpec.Builder().setUri(filePath).build());
            Set<String> keys = cache.getKeys();
            boolean exists = keys != null && keys.contains(mRawKey);
            if (exists) {
              cache.removeResource(mRawKey);
              return true;
            }
            return false;
          }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    //根据url在后台把文件下载到 play_error_file 目录，并返回该文件的路径
    public String getOrPreloadFilePath(final String filePath) {
        // Returns null when disabled, not set up, or given an empty path or one without an "http"
        // prefix; that prefix also covers https.
        if (enabled && cache != null && cacheDir != null && !TextUtils.isEmpty(filePath)) {
            if (!filePath.startsWith("http")) {
                return null;
            }
            String fileName;
            Uri uri = Uri.parse(filePath);
            String lastPathSegment = null;
            try {
                // The name is the last path segment up to its first dot, so .../track.mp3 gives
                // track. A URI with no path segment throws inside the try and yields null.
                lastPathSegment = uri.getLastPathSegment();
                String[] split = lastPathSegment.split("\\.");
                fileName = split[0];
            } catch (Exception e) {
                e.printStackTrace();
                fileName = null;
            }

            if (fileName == null) {
                return null;
            }

            final File cacheFile = new File(cacheDir.getParent(), "play_error_file/" + fileName);

            // Queued on the same single thread as preload. The path comes back at once, before the
            // file exists or is complete.
            preloadExecutor.execute(() -> downloadToFile(cacheFile,filePath));

            return cacheFile.getAbsolutePath();
        }
        return null;
    }

    public static void downloadToFile(File cacheFile, String originUrl) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            File parentFile = cacheFile.getParentFile();
            if (parentFile.exists()) {
                File[] files = parentFile.listFiles();
                // More than 20 entries empties the whole directory first, which can also remove an
                // earlier copy of this file.
                if (files != null && files.length > 20) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
            //如果已经存在，即使文件内容不完整，也当为成功
            if (cacheFile.exists() && cacheFile.length() > 0) {
                return;
            }

            cacheFile.getParentFile().mkdirs();
            URL url = new URL(originUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.connect();
            fos = new FileOutputStream(cacheFile);
            is = urlConnection.getInputStream();
            byte[] buffer = new byte[1024];
            int offset;
            // Copies in 1 KiB blocks until read returns 0 or -1. Any error is only printed, and a
            // partly written file stays in place.
            while ((offset = is.read(buffer)) > 0) {
                fos.write(buffer, 0, offset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    public Cache getCache() {
        return cache;
    }

    public int getBufferSize() {
        return chunkSizeBytes;
    }

    /**
     * Local paths not under /android_asset/ (when Util.isLocalFileUri holds) return the file length, "asset"
     * URIs return 0, and everything else returns the cached length. Any exception gives 0.
     */
    public long getContentLength(String sourceId) {
        try {
            Uri uri = Uri.parse(sourceId);
            String scheme = uri.getScheme();
            if (Util.isLocalFileUri(uri) && (uri.getPath() == null || !uri.getPath().startsWith("/android_asset/"))) {
                // A file: URI is opened by its path, and a path with no scheme by the string
                // itself.
                return new File("file".equals(scheme) ? uri.getPath() : sourceId).length();
            } else if ("asset".equals(scheme)) {
                return 0;
            } else {
                return getCachedContentLength(sourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public long getCachedContentLength(String dataSource) {
        try {
            if (keyFactory != null && cache != null) {
                String mRawKey = keyFactory.buildCacheKey(new DataSpec.Builder().setUri(dataSource).build());
                // Returns the length the cache recorded under exo_len. It returns 0 when none is
                // stored, when init has not supplied a factory and cache, or on any exception.
                return cache.getContentMetadata(mRawKey).get("exo_len", 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Order matters here. enabled, the key factory and the chunk size are set before the directory
     * is checked, and a directory that cannot be created or listed returns before the cache and
     * executor exist.
     */
    public void init(Context context, String cacheDirDirection, CacheKeyFactory keyFactory, boolean useAlternativeEvictor, int sizeKb) {
        enabled = true;
        this.keyFactory = keyFactory;
        setChunkSizeKb(sizeKb);
        File file;
        try {
            file = createCacheDir(context, cacheDirDirection);

            if (!file.exists()) {
                boolean createResult = file.mkdirs();
                if (!createResult) {
                    String errorMsg = "Failed to create cache directory: " + file;
                    Logger.logToFile("XmExoMediaPlayer :1 " + errorMsg);
                    return;
                }
            }

            File[] files = file.listFiles();
            if (files == null) {
                String errorMsg = "Failed to list cache directory files: " + file;
                Logger.logToFile("XmExoMediaPlayer :2 " + errorMsg);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (cache == null) {
            try {
                CacheEvictor evictor;
                // A cap of 104857600 bytes (100 MiB) goes to whichever evictor is chosen.
                long BUFFER_SIZE_IN_BYTES = 1024 * 1024 * 100;
                if (useAlternativeEvictor) {
                    evictor = new exocache.XmLruCacheEvictor(BUFFER_SIZE_IN_BYTES);
                } else {
                    evictor = new LeastRecentlyUsedCacheEvictor(BUFFER_SIZE_IN_BYTES);
                }
                // A failure here is only printed, leaving cache null so that preload and
                // getOrPreloadFilePath do nothing.
                cache = new SimpleCache(file, evictor, new XmExoDatabaseProvider(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (preloadExecutor == null) {
            preloadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "PreLoadMeidaDataForExoplayer");
                }
            });
        }
    }

    /**
     * On the worker thread, caches bytes 0 to chunkSizeBytes of the URI through the given
     * CacheDataSource. The size is read when the task runs, so a later setChunkSizeKb affects
     * tasks already queued. Errors are printed and dropped.
     */
    public void preload(Uri uri, CacheDataSource dataSourceFactory) {
        if (enabled && cache != null) {
            preloadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger.i("MediaCacheManager", "preload url : " + uri.toString());
                    DataSpec dataSpec
                            = new DataSpec(uri, 0, getChunkSizeBytes());
                    CacheWriter cacheWriter
                            = new CacheWriter(
                            dataSourceFactory,
                            dataSpec,
                            new byte[getChunkSizeBytes()],
                            null
                    );
                    try {
                        cacheWriter.cache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Clamps to 10..512 KiB: 5 becomes 10 (10240 bytes) and 1000 becomes 512 (524288 bytes).
     */
    public final void setChunkSizeKb(int size) {
        if (size > 512) {
            size = 512;
        }
        if (size <= 10) {
            size = 10;
        }
        chunkSizeKb = size;
        chunkSizeBytes = size * 1024;
    }

}
