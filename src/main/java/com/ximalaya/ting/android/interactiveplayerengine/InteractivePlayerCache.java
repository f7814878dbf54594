/*
 * Serves cached copies of remote resources and starts downloads for missing ones. The constructor
 * opens a DiskLruCache from the config, creates a four-thread pool, and binds a Handler to the
 * main looper. getCacheResource answers at once when the file already exists. Otherwise it stores
 * callbacks under the URL's hash key and starts one DownloadTask; later callers for the same key
 * join that list, and a single result is delivered to all of them. downloadScreenResource does the
 * same per Screen and marks the screen downloaded on success. release stops new work and drops
 * results that have been posted but not yet delivered.
 */
package com.ximalaya.ting.android.interactiveplayerengine;

import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.interactiveplayerengine.model.Screen;
import com.ximalaya.ting.android.xmutil.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InteractivePlayerCache {

    private CacheConfigImpl mCacheConfig;
    private DiskLruCache mDiskLruCache;
    // 资源下载线程池
    private ExecutorService mExecutorService;
    // 资源下载回调主线程handler
    private Handler mHandler;

    /**
     * Maps a hash key to the callbacks waiting on a download in progress. An entry exists only
     * from the first miss until that download's result arrives.
     */
    private ConcurrentHashMap<String,List<ResourceCallback>> cacheResourceCallbackHashmap = new ConcurrentHashMap<>();
    /**
     * Same role for screens, keyed on the Screen object through its equals and hashCode.
     */
    private Map<Screen,List<ScreenCallback>> downloadScreenCallbackHashmap = new ConcurrentHashMap<>();


    /**
     * 根据url获取缓存的静态资源
     * @param url 静态资源地址
     * @param resourceCallback 静态资源下载回调
     */
    public void getCacheResource(final String url, final ResourceCallback resourceCallback){
        // The hit test is only whether a file exists at the cache's path for this URL.
        final String localPath = getLocalPath(url);
        File file = new File(localPath);
        if(file.exists()){
            if(resourceCallback!=null){
                // A hit is delivered synchronously on the caller's thread, while a miss is
                // answered later on the main thread.
                resourceCallback.success(localPath);
            }
        }else{
            final String urlMd5 = mCacheConfig.hashKeyForDisk(url);
            // An existing entry means a download for this key is already running, so this caller
            // only joins its list.
            if(cacheResourceCallbackHashmap.containsKey(urlMd5)){
                cacheResourceCallbackHashmap.get(urlMd5).add(resourceCallback);
                return;
            }
            List<ResourceCallback> callBackList = new ArrayList<ResourceCallback>();
            callBackList.add(resourceCallback);
            cacheResourceCallbackHashmap.put(urlMd5, callBackList);

            // Once release() has shut the pool down, no download is started.
            if(!mExecutorService.isShutdown()){
                mExecutorService.execute(new DownloadTask(url, mCacheConfig, new ResourceCallback() {
                    @Override
                    public void success(String url) {
                        // The list is handed out at most once, by whichever result arrives first.
                        if(!cacheResourceCallbackHashmap.containsKey(urlMd5)){
                            return;
                        }
                        // Removing before iterating means a request made after this point starts a
                        // new download instead of joining this finished one.
                        List<ResourceCallback> callBackList = cacheResourceCallbackHashmap.remove(urlMd5);
                        for(ResourceCallback tempCallBack : callBackList){
                            tempCallBack.success(url);
                        }
                    }

                    @Override
                    public void fail(String url, String msg) {
                        if(!cacheResourceCallbackHashmap.containsKey(urlMd5)){
                            return;
                        }
                        List<ResourceCallback> callBackList = cacheResourceCallbackHashmap.remove(urlMd5);
                        for(ResourceCallback tempCallBack : callBackList){
                            tempCallBack.fail(url,msg);
                        }
                    }
                },mHandler,mDiskLruCache));
            }

        }
    }

    /**
     * 下载一个交互单元的所有资源文件
     * @param screen 一个交互单元
     * @param screenCallback 资源下载回调
     */
    public void downloadScreenResource(final Screen screen,final ScreenCallback screenCallback){
        // A null screen is ignored and no callback is made.
        if(screen==null){
            return;
        }
        // The downloaded flag set on success below lets later requests for the same Screen skip
        // the network.
        if(screen.isDownloaded()){
            if(screenCallback!=null){
                screenCallback.success(screen);
            }
        }else{
            if(downloadScreenCallbackHashmap.containsKey(screen)){
                downloadScreenCallbackHashmap.get(screen).add(screenCallback);
                return;
            }
            List<ScreenCallback> callBackList = new ArrayList<ScreenCallback>();
            callBackList.add(screenCallback);
            downloadScreenCallbackHashmap.put(screen, callBackList);
            if(!mExecutorService.isShutdown()){
                mExecutorService.execute(new DownloadTask(screen, mCacheConfig, new ScreenCallback() {
                    @Override
                    public void success(Screen screen) {
                        // The flag is set before the map check, so the screen counts as downloaded
                        // even if its callback list is already gone.
                        screen.setDownloaded(true);
                        if(!downloadScreenCallbackHashmap.containsKey(screen)){
                            return;
                        }
                        List<ScreenCallback> callBackList = downloadScreenCallbackHashmap.remove(screen);
                        for(ScreenCallback tempCallBack : callBackList){
                            // Null callbacks may be stored in the list for a screen and are
                            // skipped here.
                            if(tempCallBack!=null){
                                tempCallBack.success(screen);
                            }
                        }
                    }

                    @Override
                    public void fail(Screen screen, String msg) {
                        if(!downloadScreenCallbackHashmap.containsKey(screen)){
                            return;
                        }
                        List<ScreenCallback> callBackList = downloadScreenCallbackHashmap.remove(screen);
                        for(ScreenCallback tempCallBack : callBackList){
                            if(tempCallBack!=null){
                                tempCallBack.fail(screen, msg);
                            }
                        }
                    }
                },mHandler,mDiskLruCache));
            }
        }
    }

    /**
     * 初始化缓存
     * @param cacheConfig 缓存配置与工具
     */
    public InteractivePlayerCache(CacheConfigImpl cacheConfig){
        this.mCacheConfig = cacheConfig;
        // 初始化默认可以同时执行四个下载任务
        mExecutorService =  Executors.newFixedThreadPool(4);
        // Because the handler uses the main looper, every download result and every change the
        // callbacks make to the maps runs on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        try {
            // The cache is opened with app version 0 and one file per key, with its maximum size
            // taken from the config. If opening fails the error is only logged and mDiskLruCache
            // stays null.
            mDiskLruCache = DiskLruCache.open(this.mCacheConfig.getCacheDirectory(), 0, 1, this.mCacheConfig.getCacheMaxSize());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param url 资源地址
     * @return 资源本地地址
     */
    public String getLocalPath(String url){
        // The key comes from the same hashKeyForDisk that DownloadTask uses, so the path matches
        // the file it writes.
        return mDiskLruCache.getLocalPath(mCacheConfig.hashKeyForDisk(url));
    }


    public void release(){
        // shutdown lets running and queued tasks finish but refuses new ones. Removing this
        // handler's messages then drops any posted results, so waiting callbacks may never be
        // called.
        mExecutorService.shutdown();
        mHandler.removeCallbacksAndMessages(null);
    }
}
