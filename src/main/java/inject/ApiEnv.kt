package inject

import android.app.Application
import android.content.Context
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.qiqi.android.web.env.internal.Host
import com.ximalaya.qiqi.android.web.env.internal.TingClientInfo
import runtime.AppClientInfo
import runtime.AppRuntimeInfo

/**
 * The API environment the app talks to: development in display mode 0, UAT in mode 2, production
 * otherwise (as the debug settings set the mode). It is read on every call, so a mode change takes
 * effect at once. With the local server setting (`app.server`, see [DisplayMode.onServer]) every
 * host is on that server.
 */
class ApiEnv private constructor(context: Context) {

    /** The hosts of one environment. */
    class Hosts(val envType: Int, val baseUrl: String, val apiHost: String, val uploadHost: String)

    /** Gives the environment of a context, in the form `environment.config(ctx).current()`. */
    object Environment {
        fun config(context: Context): ApiEnv = getInstance(context)
    }

    private val appContext: Context = context.applicationContext ?: context

    private val clientInfo: AppClientInfo by lazy { TingClientInfo(appContext) }

    val current: AppRuntimeInfo
        get() = current()

    fun current(): AppRuntimeInfo {
        val hosts = host
        return AppRuntimeInfo(appContext, hosts.envType, hosts.baseUrl, hosts.apiHost, hosts.uploadHost, clientInfo)
    }

    fun env(): AppRuntimeInfo = current()

    fun getEnv(): AppRuntimeInfo = current()

    fun getConfig(): AppRuntimeInfo = current()

    fun getCurrentEnv(): AppRuntimeInfo = current()

    fun getRuntimeInfo(): AppRuntimeInfo = current()

    fun appRuntimeInfo(): AppRuntimeInfo = current()

    companion object {

        @Volatile
        private var instance: ApiEnv? = null

        @JvmStatic
        fun getInstance(context: Context): ApiEnv {
            return instance ?: synchronized(this) {
                instance ?: ApiEnv(context).also { instance = it }
            }
        }

        @JvmStatic
        fun get(context: Context): ApiEnv = getInstance(context)

        @JvmStatic
        fun from(context: Context): ApiEnv = getInstance(context)

        @JvmStatic
        fun forApplication(application: Application): ApiEnv = getInstance(application)

        val environment: Environment
            get() = Environment

        /** The hosts of the current environment. */
        val host: Hosts
            get() {
                val hosts = when (DisplayMode.getMode()) {
                    0 -> Hosts(AppRuntimeInfo.ENV_DEV, Host.Dev.WEB, Host.Dev.BASE, Host.Dev.UPLOAD)
                    2 -> Hosts(AppRuntimeInfo.ENV_UAT, Host.Uat.WEB, Host.Uat.BASE, Host.Uat.UPLOAD)
                    else -> Hosts(AppRuntimeInfo.ENV_PRODUCT, Host.Product.WEB, Host.Product.BASE, Host.Product.UPLOAD)
                }
                return Hosts(
                    hosts.envType,
                    DisplayMode.onServer(hosts.baseUrl),
                    DisplayMode.onServer(hosts.apiHost),
                    DisplayMode.onServer(hosts.uploadHost)
                )
            }

        @JvmStatic
        fun baseUrl(): String = host.baseUrl

        @JvmStatic
        fun getBaseUrl(): String = host.baseUrl
    }
}
