/*
 * Lazily creates one shared OkHttp disk cache and can clear it; both methods lock the object, so
 * two callers never build separate caches.
 */
package com.ximalaya.qiqi.android.tool

import android.content.Context
import okhttp3.Cache
import java.io.File
import java.io.IOException

/**
 * HTTP 图片缓存管理器
 */
object HttpCacheManager {
    private var cache: Cache? = null

    /** 清除图片 HTTP 缓存 */
    @Synchronized
    @Throws(IOException::class)
    fun clearCache(context: Context) {
        cache?.evictAll()
    }

    /** 获取或创建 OkHttp 图片缓存（50 MB） */
    @Synchronized
    fun getCache(context: Context): Cache {
        if (cache == null) {
            // 50 MiB, that is 52,428,800 bytes, under the app's cache dir.
            cache = Cache(File(context.cacheDir, "image_http_cache"), 1024L * 1024 * 50)
        }
        return cache!!
    }
}
