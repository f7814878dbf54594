package com.ximalaya.qiqi.android.tool

import android.net.Uri

import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilScreen

import config.ConfigStore

/**
 * 图片 URL 转换工具类
 *
 * 提供 HTTP → HTTPS 转换和 WebP 格式转换。
 */
object ImageUrlHelper {

    /** HTTP → HTTPS 检查是否开启 */
    private var httpCheckEnabled: Boolean? = null

    /** WebP 转换支持的 CDN 域名白名单 */
    private val cdnHosts = hashMapOf(
        "files.media.example" to "1",
        "audio.media.example" to "1"
    )

    /**
     * 检查 HTTP→HTTPS 转换是否开启
     */
    private fun isHttpCheckEnabled(): Boolean {
        // Read once and then cached, so later config changes take effect only after a restart.
        if (httpCheckEnabled == null) {
            httpCheckEnabled =
                ConfigStore.getInstance().getBool("AppVersion", "EnableImageHttpCheckAndroid", true)
        }
        return httpCheckEnabled!!
    }

    /**
     * HTTP → HTTPS 转换
     *
     * 如果 URL 以 http 开头但不是 https，则替换为 https。
     * 如果开关未开启或 URL 不是 HTTP 协议，则原样返回。
     */
    fun toHttpsUrl(url: String): String {
        if (!isHttpCheckEnabled()) {
            return url
        }
        if (!url.startsWith("http")) {
            return url
        }
        // Prevents "https" becoming "httpss".
        if (url.startsWith("https")) {
            return url
        }
        return url.replaceFirst("http", "https")
    }

    /**
     * WebP 转换（缩放到屏幕宽度）
     *
     * @param imageUrl 图片 URL
     * @return WebP 格式的 URL，不支持的 CDN 返回原始 URL
     */
    fun toWebpUrl(imageUrl: String?): String? {
        return toScaledWebpUrl(imageUrl, 1f)
    }

    /** An image address as pages load it: https (see toHttpsUrl), then its WebP form (see toWebpUrl). */
    fun formatImageUrl(url: String): String? = toWebpUrl(toHttpsUrl(url))

    /** The WebP form of an icon path (see toWebpUrl), in the receiver form callers use inside with(ImageUrlHelper). */
    fun String.toImageUrl(): String? = toWebpUrl(this)

    /**
     * WebP 转换（缩放到屏幕宽度的一半）
     *
     * 通过 xcolumns 参数缩放图片。
     *
     * @param imageUrl 图片 URL
     * @return WebP 格式 + 缩放宽度的 URL
     */
    fun toHalfScaleWebpUrl(imageUrl: String?): String? {
        return toScaledWebpUrl(imageUrl, 0.5f)
    }

    /**
     * 核心 WebP 转换实现
     *
     * 流程：
     * 1. 检查 URL 是否为空
     * 2. 检查 CDN 域名是否在白名单中
     * 3. 将域名替换为统一的图片域名
     * 4. 添加 xmagick=webp 参数
     * 5. 根据 scaleFactor 添加 xcolumns 缩放宽度
     *
     * @param imageUrl 原始图片 URL
     * @param scaleFactor 缩放因子（相对屏幕宽度，默认 0.8）
     * @return 转换后的 URL，不支持时返回原始 URL
     */
    /** The same conversion in the receiver form that callers use inside with(ImageUrlHelper). */
    @JvmName("toScaledWebpUrlOf")
    fun String.toScaledWebpUrl(scaleFactor: Float = 0.8f): String? = toScaledWebpUrl(this, scaleFactor)

    fun toScaledWebpUrl(imageUrl: String?, scaleFactor: Float = 0.8f): String? {
        if (imageUrl.isNullOrBlank()) {
            // Null or blank input comes back unchanged, so the result can be null.
            return imageUrl
        }
        // 已包含 xmagick 参数，不再转换
        if (imageUrl.contains("xmagick")) {
            return imageUrl
        }
        val host = Uri.parse(imageUrl).host
        if (host.isNullOrBlank()) {
            return imageUrl
        }
        // Only the listed CDN hosts and images.media.example are rewritten. All other hosts pass
        // through.
        if (this.cdnHosts[host] == null && host != "images.media.example") {
            return imageUrl
        }
        if (imageUrl.contains("url_rewrite=0")) {
            return imageUrl
        }
        val separator = "!"
        // Text after "!" holds processing parameters, and only the part before it is checked and
        // rewritten.
        val parts: MutableList<String> = imageUrl.split(separator).toMutableList()
        if (parts.isEmpty()) {
            return imageUrl
        }
        val path = parts[0]
        // The extension check runs on the path, so a URL with a query string after the extension
        // is left unchanged.
        if (!path.endsWith(".jpg") && !path.endsWith(".jpeg") &&
            !path.endsWith(".png") && !path.endsWith(".gif")
        ) {
            return imageUrl
        }
        val newUrl = path.replace(host, "images.media.example")
        parts[0] = newUrl
        val modifiedUrl = parts.joinToString(separator)
        // GIF 不转 Webp
        if (newUrl.endsWith(".gif")) {
            // GIFs keep the host rewrite but get no WebP or width parameters.
            return modifiedUrl
        }
        // 添加 WebP 格式参数
        var finalUrl = modifiedUrl + if (parts.size != 1) "&" else separator
        finalUrl += "xmagick=webp"
        // 添加缩放参数（xcolumns 指定输出宽度）
        val screenWidth = (UtilScreen.getScreenWidth() * scaleFactor).toInt()
        // A zero width, such as from a zero scaleFactor, leaves out xcolumns.
        if (screenWidth > 0) {
            finalUrl = "$finalUrl&xcolumns=$screenWidth"
        }
        UtilLog.d("WebImageUrlHelper", "toWebpUrl newURL=$finalUrl")
        return finalUrl
    }
}
