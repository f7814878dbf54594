package referer

import com.ximalaya.qiqi.android.web.env.internal.Host

/**
 * The production web host, sent as the Referer of the app's web pages and used as the base of its
 * production page URLs. A local server named by the system property `app.server` takes its place.
 */
object DefaultRefererProvider {

    @get:JvmName("baseUrlValue")
    val baseUrl: String
        get() = System.getProperty("app.server")?.trimEnd('/')?.takeIf { it.isNotEmpty() } ?: Host.Product.WEB

    fun baseUrl(): String = baseUrl

    fun getBaseUrl(): String = baseUrl

    fun getReferer(): String = baseUrl
}
