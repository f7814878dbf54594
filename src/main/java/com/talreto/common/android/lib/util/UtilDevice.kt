package com.talreto.common.android.lib.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings

/**
 * Device facts: ids (the OAID and Android id handed in at start), maker, tablet check, installed
 * apps and storage.
 */
object UtilDevice {

    /** The OAID handed in by setOAID ("" until then). */
    @JvmField
    var OAID: String = ""

    private var androidId: String? = null

    fun getOAID(): String = OAID

    fun setOAID(oaid: String) {
        OAID = oaid
    }

    fun setAndroidId(id: String?) {
        androidId = id
    }

    /** The id set by setAndroidId, else the system's; "" when neither is there. */
    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String {
        if (androidId.isNullOrEmpty()) {
            androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
        return androidId ?: ""
    }

    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    /** A large or bigger screen counts as a tablet. */
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE

    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Total and free bytes of the app's internal data and of the external storage. */
    fun getStorageInfo(context: Context): Map<String, Long> {
        val info = LinkedHashMap<String, Long>()
        val data = StatFs(context.filesDir.absolutePath)
        info["internalTotal"] = data.totalBytes
        info["internalAvailable"] = data.availableBytes
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val external = StatFs(Environment.getExternalStorageDirectory().absolutePath)
            info["externalTotal"] = external.totalBytes
            info["externalAvailable"] = external.availableBytes
        }
        return info
    }

    /** The release name for crash reports, e.g. "1.7.0(170)-release-qqx". */
    fun getAppVersionInfo(versionCode: Int, versionName: String, buildType: String, channel: String?): String =
        "$versionName($versionCode)-$buildType-${channel ?: ""}"
}
