/*
 * Runs http and https video URLs through one shared HttpProxyCacheServer so that playback goes
 * through its local caching proxy, and hands back any other input unchanged.
 */
package com.ximalaya.qiqi.android.tool

import com.danikula.videocache.HttpProxyCacheServer
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication

/**
 * 视频缓存管理类
 */
object VideoCacheManager {

    /**
     * Built with default builder settings on the first access.
     */
    val videoCache by lazy {
        HttpProxyCacheServer.Builder(MainApplication.getContext())
            .build()
    }

    /**
     * 获取代理后的视频URL
     * @param videoUrl 原始视频URL
     * @return 代理后的URL，不可代理时返回原URL
     */
    fun getProxyUrl(videoUrl: String?): String {
        UtilLog.d("VideoCacheManager", "getProxyUrl videoUrl=$videoUrl")
        // For example, null becomes "", the text "null" and "file:..." come back as given, and the
        // "http" prefix also covers https.
        if (videoUrl == null || videoUrl.isEmpty() || "null" == videoUrl || !videoUrl.startsWith("http")) {
            return videoUrl ?: ""
        }
        val proxyUrl = videoCache.getProxyUrl(videoUrl)
        UtilLog.d("VideoCacheManager", "getProxyUrl after=$proxyUrl")
        return proxyUrl!!
    }

}
