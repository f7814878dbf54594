package com.ximalaya.qiqi.android.tool.update

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast

import androidx.core.content.FileProvider

import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.tool.RomUtils

import java.io.File

/**
 * 应用商店帮助类
 **/
object AppMarketHelper {
    private const val marketBrowserUrl = "https://www.app-homepage.example/"
    private const val tencentStorePkg = "com.tencent.android.qqdownloader"
    private const val huaweiStorePkg = "com.huawei.appmarket"
    private const val huaweiStoreDetailAction = "com.huawei.appmarket.intent.action.AppDetail"
    private const val tencentDetailUrl = "market://details?id="
    private const val googlePlay = "com.android.vending"

    /**
     * 打开腾讯应用宝的应用详情页
     */
    fun openTencentStore(pkgName: String) {
        val uri: Uri = Uri.parse("$tencentDetailUrl$pkgName")
        val intent = Intent()
        intent.data = uri
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setPackage(tencentStorePkg)
        MainApplication.getAppContext().startActivity(intent)
    }

    /**
     * 打开相应品牌的应用商店评分页
     */
    fun openAppRating() {
        try {
            // Devices that match none of the six brand checks go straight to the Tencent store.
            // Any exception from either path is logged, and the web page is opened instead.
            if (!RomUtils.isXiaomi() && !RomUtils.isHuawei() && !RomUtils.isHonor() &&
                !RomUtils.isOppo() && !RomUtils.isVivo() && !RomUtils.isSamsung()
            )
                openTencentStore(MainApplication.getAppContext().packageName)
            else {
                AppMarketHelper.openAppDetail(MainApplication.getAppContext().packageName)
            }
        } catch (e: Exception) {
            UtilLog.d("AppMarketHelper", e.message)
            openHomePage()
        }
    }

    /**
     * 打开相应品牌的应用商店详情页
     */
    fun openAppDetail(pkgName: String) {
        var intent: Intent? = createMarketIntent(pkgName)
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            MainApplication.getAppContext().startActivity(intent)
        } else {
            openHomePage()
        }
    }


    private fun createMarketIntent(pkgName: String, preGoogle: Boolean = false): Intent? {
        // 华为及荣耀品牌应用商市场
        if (RomUtils.isHuawei() || RomUtils.isHonor()) {
            val intent = createHuaweiDetailIntent(pkgName)
            if (intent != null) {
                return intent
            }
        }
        val marketIntent = Intent()
        marketIntent.data = Uri.parse("market://details?id=${pkgName}")
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val marketApps = MainApplication.getAppContext().packageManager.queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY)
        if (marketApps.isNullOrEmpty()) {
            UtilLog.e("AppMarketHelper", "No app store!")
            return null
        }
        var googlePlayIntent: Intent? = null
        for (res in marketApps) {
            val activity = res.activityInfo
            // Google Play is remembered rather than returned, so a system store that appears later
            // in the list still wins.
            if (googlePlay == activity.packageName) {
                marketIntent.setPackage(activity.packageName)
                googlePlayIntent = marketIntent
            } else if (activity.packageName.isSystemApp()) {
                marketIntent.setPackage(activity.packageName)
                return marketIntent
            }
        }
        if (preGoogle && googlePlayIntent != null) {
            return googlePlayIntent
        }
        // Reached when no resolved store is a system app; the Tencent package is set whether or
        // not it was among the resolved activities.
        marketIntent.setPackage("com.tencent.android.qqdownloader")
        return marketIntent
    }

    /**华为及荣耀品牌有独立的应用商店协议 */
    private fun createHuaweiDetailIntent(pkgName: String): Intent? {
        val huaweiMarketIntent = Intent(huaweiStoreDetailAction)
        huaweiMarketIntent.setPackage(huaweiStorePkg)
        huaweiMarketIntent.putExtra("APP_PACKAGENAME", pkgName)
        huaweiMarketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val resolved = huaweiMarketIntent.countHandlingActivities()
        return if (resolved <= 0) {
            null
        } else huaweiMarketIntent
    }


    private fun Intent.countHandlingActivities(): Int {
        return MainApplication.getAppContext().packageManager.queryIntentActivities(this, PackageManager.MATCH_DEFAULT_ONLY).size
    }

    fun createInstallIntent(apkFile: File): Intent {
        val install = Intent(Intent.ACTION_VIEW)
        // This MIME type routes the view intent to the package installer, and the read grant lets
        // the installer open the FileProvider content URI.
        install.setDataAndType(getFileUri(apkFile), "application/vnd.android.package-archive")
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return install
    }

    private fun getFileUri(file: File): Uri {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this provider authority.
        return FileProvider.getUriForFile(MainApplication.getAppContext(), "com.ximalaya.qiqi.android.provider", file)!!
    }

    private fun String?.isSystemApp(): Boolean {
        return if (this.isNullOrBlank()) false
        else try {
            val pm = MainApplication.getAppContext().packageManager
            val info = pm.getApplicationInfo(this, 0)
            // True only when the FLAG_SYSTEM bit is set; null, blank or uninstalled package names
            // give false.
            info.flags and ApplicationInfo.FLAG_SYSTEM != 0
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    fun openHomePage() {
        val uri = Uri.parse(marketBrowserUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            MainApplication.getAppContext().startActivity(intent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Toast.makeText(MainApplication.getAppContext(), UtilResource.getString(com.ximalaya.qiqi.android.R.string.feedback_no_browser), Toast.LENGTH_SHORT).show()
        }
    }

}
