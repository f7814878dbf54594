package referer

import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.qiqi.android.web.env.internal.Host

/**
 * The production web host, sent as the Referer of the app's web pages and used as the base of its
 * production page URLs. With the local server setting (`app.server`, see
 * [DisplayMode.onServer]) it is on that server.
 */
object DefaultRefererProvider {

    @get:JvmName("baseUrlValue")
    val baseUrl: String
        get() = DisplayMode.onServer(Host.Product.WEB)

    fun baseUrl(): String = baseUrl

    fun getBaseUrl(): String = baseUrl

    fun getReferer(): String = baseUrl
}
