package com.ximalaya.qiqi.android.container.navigation.extend.land

import android.net.Uri
import com.ximalaya.qiqi.android.tool.GatekeeperUrls

/** Builds the landscape pages' web URLs: query parameters appended to a page URL. */
object UrlParamBuilder {

    /**
     * Appends each of [params] as a query parameter (encoded) to [url], keeping the parameters it
     * already has. A null url gives an empty string.
     */
    fun appendParams(url: String?, params: Map<String, String>?): String {
        if (url == null) return ""
        if (params.isNullOrEmpty()) return url
        val builder = Uri.parse(url).buildUpon()
        params.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return builder.build().toString()
    }

    /** The app's H5 page at [path] on the current environment's base URL. */
    fun buildH5Url(path: String): String = GatekeeperUrls.getBaseUrl() + path
}
