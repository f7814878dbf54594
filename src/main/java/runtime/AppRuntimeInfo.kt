package runtime

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * One API environment as the app's requests see it: its kind ([envType]: 1 production,
 * 4 development, 6 UAT), the hosts the requests go to and the client that makes them.
 */
class AppRuntimeInfo(
    val context: Context,
    val envType: Int,
    val baseUrl: String,
    val apiHost: String,
    val uploadHost: String,
    val clientInfo: AppClientInfo
) {

    companion object {
        const val ENV_PRODUCT = 1
        const val ENV_DEV = 4
        const val ENV_UAT = 6
    }

    val environment: Int
        get() = envType

    val isOnline: Boolean
        get() = isProductEnv()

    /** The course engine's bundle list shipped in the app describes production's bundles only. */
    val bundledConfigEnabled: Boolean
        get() = isProductEnv()

    /** The app's version code, 0 when the package can't be read. */
    val versionCode: Int
        get() = try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt() else @Suppress("DEPRECATION") info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }

    fun baseUrl(): String = baseUrl

    fun getEnvironmentId(): Int = envType

    fun environmentId(): Int = envType

    fun isProductEnv(): Boolean = envType == ENV_PRODUCT

    /** The kind of device the client runs on, as user agents name the platform ("android_" + it). */
    fun platform(): String = clientInfo.deviceType
}
