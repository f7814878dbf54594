package referer

import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.qiqi.android.web.env.internal.Host

/**
 * The test web host, used instead of [DefaultRefererProvider] in the test display mode. A local
 * server named by the system property `app.server` takes its place.
 */
object AlternateRefererProvider {

    @get:JvmName("baseUrlValue")
    val baseUrl: String
        get() = DisplayMode.onServer(Host.Dev.WEB)

    fun baseUrl(): String = baseUrl

    fun getBaseUrl(): String = baseUrl

    fun getReferer(): String = baseUrl
}
