package com.ximalaya.qiqi.android.tool

import android.text.TextUtils

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.android.xmtrace.XmTrace

import config.ConfigStore

import switches.SwitchConfig

import java.util.Locale

/**
 * WebView URL 处理工具
 *
 * 提供 HTTP→HTTPS 自动升级（线上配置驱动）、SSL 错误忽略开关等 Web URL 处理能力。
 */
object WebUrlHelper {

    /**
     * 规范化 Web URL，处理 HTTP→HTTPS 自动升级。
     *
     * 当 URL 为 HTTP 时替换为 HTTPS 并上报；
     * 线上配置 webHttpsForce 关闭时，静态资源 URL 原样返回；
     * 线上配置 webHttpsReplace 关闭时，返回原始 URL。
     *
     * @param url 原始 URL
     * @return 处理后的 URL（可能是 HTTPS 升级后的或原始 URL）
     */
    fun normalizeWebUrl(url: String?): String {
        // Null and blank input both return "".
        if (url.isNullOrBlank()) return ""

        UtilLog.d("WebHttpInterceptorHelper", "-----WebViewHttpInterceptor 加载url:$url")

        // Matches plain http only. Other schemes and https are returned unchanged at the end.
        if (!TextUtils.isEmpty(url) && url!!.startsWith("http") && !url.startsWith("https")) {
            UtilLog.e("WebHttpInterceptorHelper", "-----webView加载非法url：$url")

            val configForceHttps =
                ConfigStore.getInstance().getBool("AppVersion", "webHttpsForce", true)
            // The static-resource exemption applies only when webHttpsForce is off. Exempt URLs
            // skip tracking.
            if (!configForceHttps) {
                val lowerUrl = url.lowercase(Locale.ROOT)
                val webRes = arrayOf(
                    ".js", ".css", ".ttf", ".png", ".jpg", ".jpeg", ".webp",
                    ".awebp", ".svg", ".json", ".ico", ".gif", "imagev2"
                )
                for (suffix in webRes) {
                    // Uses contains rather than endsWith, so "a.png?v=1" and paths holding
                    // "imagev2" also match.
                    if (lowerUrl.contains(suffix)) {
                        return url
                    }
                }
            }

            val newUrl = url.replaceFirst("http", "https")
            // The upgrade is tracked before the replace switch is read, so it is reported even
            // when the original URL is returned.
            trackHttpUrl(url, newUrl)

            val enableReplace =
                ConfigStore.getInstance().getBool("AppVersion", "webHttpsReplace", true)
            UtilLog.d(
                "WebHttpInterceptorHelper",
                "-----webView enableReplace ：$enableReplace"
            )
            if (!enableReplace) {
                return url
            }
            return newUrl
        }
        return url
    }

    /**
     * SSL 错误是否需要忽略（配置驱动）。
     */
    fun isSslErrorIgnored(): Boolean =
        SwitchConfig.getBoolean("webIgnoreSslError", false)

    /**
     * HTTP→HTTPS 自动升级时的数据上报。
     *
     * 上报旧 URL → 新 URL 的记录。
     */
    fun trackHttpUrl(oldUrl: String, newUrl: String) {
        UtilLog.d(
            "WebHttpInterceptorHelper",
            "------trackHttpUrl old $oldUrl new $newUrl"
        )
        // 52380 is the event id the old and new URLs are reported under.
        XmTrace.TraceBuilder()
            .setMetaId(52380)
            .setServiceId("others")
            .put("toUrl", newUrl)
            .put("urlAddress", oldUrl)
            .send()
    }
}
