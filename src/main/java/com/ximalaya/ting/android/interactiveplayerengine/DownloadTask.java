/*
 * Downloads one or more URLs into a shared DiskLruCache on a worker thread and reports each
 * outcome through a Handler. A task is built either for a single URL with a ResourceCallback, or
 * for a Screen with a ScreenCallback, in which case the URL list comes from
 * CacheConfigImpl.getScreenResourceUrl. run() fetches the URLs in order with the config's
 * OkHttpClient and writes each through a cache editor keyed by hashKeyForDisk. The first failure
 * posts fail callbacks and stops the task.
 */
package com.ximalaya.ting.android.interactiveplayerengine;

import android.os.Handler;

import com.ximalaya.ting.android.interactiveplayerengine.model.Screen;
import com.ximalaya.ting.android.xmutil.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ConcurrentModificationException;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";

    /**
     * URLs are fetched in array order, and an earlier failure keeps later ones from being tried.
     */
    private String[] mUrls;// 可以是任意静态资源
    private Screen mScreen;
    private CacheConfigImpl mCacheConfig;
    private ResourceCallback mResourceCallback;// 资源下载任务回调
    private ScreenCallback mScreenCallback;// 交互单元下载回调
    /**
     * Every callback is posted here rather than called on the worker thread, so it runs on the
     * thread of this handler's looper.
     */
    private Handler mHandler;
    private DiskLruCache mDiskLruCache;

    /**
     * 下载任务构造方法
     * @param url 资源下载地址
     * @param cache 下载任务配置
     * @param resourceCallback 下载后回调
     * @param handler 主线程handler
     * @param diskLruCache 下载缓存管理
     */
    public DownloadTask(String url,CacheConfigImpl cache,ResourceCallback resourceCallback,Handler handler,DiskLruCache diskLruCache){
        // Wrapping the single URL in a one-element array lets run() treat both kinds of task
        // alike; mScreen stays null, so no screen success is ever posted.
        this.mUrls = new String[1];
        this.mUrls[0] = url;
        this.mCacheConfig = cache;
        this.mResourceCallback = resourceCallback;
        this.mHandler = handler;
        this.mDiskLruCache = diskLruCache;
    }

    /**
     * 下载任务构造方法
     * @param screen 一个交互单元对象
     * @param cache 下载任务配置
     * @param screenCallback 下载后回调
     * @param handler 主线程handler
     * @param diskLruCache 下载缓存管理
     */
    public DownloadTask(Screen screen,CacheConfigImpl cache, ScreenCallback screenCallback,Handler handler,DiskLruCache diskLruCache){
        this.mHandler = handler;
        this.mCacheConfig = cache;
        // The URL list is fetched once here, at construction, not when run() executes.
        this.mUrls = mCacheConfig.getScreenResourceUrl(screen);
        this.mScreen = screen;
        this.mCacheConfig = cache;
        this.mScreenCallback = screenCallback;
        this.mDiskLruCache = diskLruCache;
    }

    @Override
    public void run() {
        // An empty array skips the loop, and a screen task then reports success straight away.
        for(String url : mUrls){
            boolean success;
            try {
                // Any exception counts as a failure, including the ConcurrentModificationException
                // raised when the cache gives no editor for the key.
                success = downloadUrl(url);
            }catch (ConcurrentModificationException c){
                success = false;
            }catch (Exception e){
                success = false;
            }
            // URLs that were already committed for a screen stay in the cache even though the
            // screen as a whole is reported as failed.
            if(!success){
                if(mResourceCallback!=null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mResourceCallback.fail(url,InteractivePlayerConstants.ERROR_DOWNLOAD);
                        }
                    });
                }
                if(mScreenCallback!=null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mScreenCallback.fail(mScreen,InteractivePlayerConstants.ERROR_DOWNLOAD);
                        }
                    });
                }
                // Returning here keeps the screen success below from also being posted after a
                // failure.
                return;
            }
            if(mResourceCallback!=null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The local path is worked out when the callback is delivered, from the
                        // same hash key that downloadUrl used for writing.
                        mResourceCallback.success(mDiskLruCache.getLocalPath(mCacheConfig.hashKeyForDisk(url)));
                    }
                });
            }
        }

        // Only tasks built from a Screen have mScreen set, so single-URL tasks end after the loop.
        if(mScreen != null){
            if(mScreenCallback!=null){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mScreenCallback.success(mScreen);
                    }
                });
            }
        }
    }

    /**
     * Returns true only after the body is fully written and committed. It throws on a
     * non-successful HTTP status or when no editor is available, and returns false when copying
     * fails.
     */
    private boolean downloadUrl(String url)throws Exception{
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Response response = mCacheConfig.getOkHttpClient().newCall(builder.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            // Non-successful responses are turned into an IOException so run() treats them like
            // network errors.
            throw new IOException("");
        }
        String key = mCacheConfig.hashKeyForDisk(url);
        DiskLruCache.Editor editor = mDiskLruCache.edit(key);
        if (editor == null) {
            response.close();
            throw new ConcurrentModificationException("DiskLruCache.Editor get null");
        }
        // Index 0 is the entry's only file, because the cache is opened with one value per key.
        OutputStream os = editor.newOutputStream(0);
        if (downloadUrlToStream(response.body().byteStream(),os)) {
            // The commit makes the written file the entry for the key, and the flush runs before
            // success is reported.
            editor.commit();
            mDiskLruCache.flush();
            return true;
        } else {
            // Aborting discards the partly written file, so no half-downloaded entry is kept under
            // the key.
            editor.abort();
            return false;
        }
    }

    /**
     * Copies byte by byte through buffers of DOWNLOAD_CACHE_SIZE on both sides. It returns false
     * on any IOException and always closes both wrappers, which also closes the wrapped streams.
     */
    private boolean downloadUrlToStream(InputStream inputStream, OutputStream out) {
        BufferedOutputStream out2 = null;
        BufferedInputStream in2 = null;
        try {
            in2 = new BufferedInputStream(inputStream, InteractivePlayerConstants.DOWNLOAD_CACHE_SIZE);
            out2 = new BufferedOutputStream(out, InteractivePlayerConstants.DOWNLOAD_CACHE_SIZE);
            int b;
            while ((b = in2.read()) != -1) {
                out2.write(b);
            }
            out2.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Errors while closing are only logged; the result has already been decided.
            try {
                if (out2 != null) {
                    out2.close();
                }
                if (in2 != null) {
                    in2.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
