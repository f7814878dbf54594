/*
 * Decides whether to offer an app update and carries it from the dialog through to installation.
 * startUpdateCheck keeps the activity weakly and registers an install-permission observer. It then
 * tries the force-update rule from the remote config, then the server's gray-scale check, and
 * finally falls back to the config's alert version. checkLatestVersion runs a manual check against
 * latestVersion instead. Dialogs are queued with attachPopTrigger and hand the turn on with
 * TriggerManager.next when dismissed. A confirmed gray-scale update installs an APK downloaded
 * within the last day, or downloads one with notifications and installs it on success.
 */
package com.ximalaya.qiqi.android.tool.update

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Process
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.ui.binding.GroupedInfoBinding
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.tools.trigger.attachPopTrigger
import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.talreto.common.android.lib.util.md5
import com.talreto.common.android.lib.util.versionScore
import com.talreto.common.android.lib.widget.CommonDialog
import com.talreto.common.android.lib.widget.DialogOrderInterface
import com.galtefen.android.download.QDownload
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.qiqi.android.track.AppUpdateDialogTrack
import com.ximalaya.qiqi.android.view.CheckUpdateDialog
import config.ConfigStore
import account2.AccountManager
import hb.DownloadCallback as DownloadListener
import hb.DownloadProgress
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.GlobalScope

object AppUpdateHelper {

    private const val TAG = "AppUpdateHelper"
    private const val UPDATE_FOLDER = "update"
    /**
     * Every version comparison in this object uses this fixed string as the installed version,
     * scored with versionScore.
     */
    private const val LOCAL_VERSION = "4.7.9"

    /**
     * Created on first use, by a download or an install.
     */
    private val downloadNotification by lazy { AppUpdateNotifier(1001) }
    /**
     * Held weakly so this singleton does not keep the activity alive; each entry point replaces it
     * before queuing any dialog.
     */
    private var activityRef: WeakReference<AppCompatActivity>? = null
    /**
     * Set by registerInstallObserver; installApk needs it when the install permission has to be
     * requested.
     */
    var installPermissionObserver: RequestInstallPermissionObserver? = null

    /**
     * Failures such as no activity handling the intent are caught and printed; if the activity is
     * gone, nothing starts.
     */
    fun startInstall(apkPath: String) {
        runCatching {
            val file = File(apkPath)
            activityRef?.get()?.startActivity(AppMarketHelper.createInstallIntent(file))
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * Reports that the gray-scale dialog was shown, for the signed-in account; with no account
     * nothing is sent, and the result is only logged.
     */
    private fun reportGrayScaleUpdate(version: String) {
        val currentAccount = AccountManager.getInstance().getCurrentAccount() ?: return
        NetworkApi.fetchAppLaunchConfig(currentAccount.id.toString(), "8", version)
            .attemptGetResponseBody().composeForApi {}
            .doOnNext { UtilLog.d(TAG, "report Success") }
            .doOnError { UtilLog.e(TAG, "----onError $it") }
            .subscribe()
    }

    /**
     * Queues the optional new-version prompt at most once per alert version: alertVersion must
     * score above the local version and differ from the one last stored.
     */
    private fun checkAlertVersion() {
        val updateConfig = getUpdateConfig() ?: return
        val localVersion = LOCAL_VERSION

        if (localVersion.isBlank()) {
            return
        }

        // Defaulting to "0" makes a first run, with nothing stored, count as a new alert version.
        val oldAlertVersion = Store.Config.lastCheckVersion ?: "0"

        if (!updateConfig.alertVersion.isNullOrBlank() &&
            updateConfig.alertVersion.versionScore() > localVersion.versionScore() &&
            updateConfig.alertVersion != oldAlertVersion) {
            val description = updateConfig.alertDescription ?: ""
            triggerUpdateDialog(2, description)

            // Stored as soon as the dialog is queued, not when the user responds, so the same
            // alertVersion is never queued again.
            Store.Config.lastCheckVersion = updateConfig.alertVersion
        }
    }

    /**
     * Any error falls back to the alert-version check. An RxJava stream ends with either onError
     * or onComplete, so each call finishes exactly one trigger condition.
     */
    fun checkGrayscaleUpdate() {
        NetworkApi.fetchGrayUpdate().attemptGetResponseBody().composeForApi()
            .doOnNext {
                handleGrayUpdate(it.data)
            }
            .doOnError {
                UtilLog.e(TAG, it)
                checkAlertVersion()
                TriggerManager.finishOneCondition()
            }
            .doOnComplete { TriggerManager.finishOneCondition() }
            .subscribe()
    }

    /**
     * Null data means the server offered no gray-scale build, so the alert check runs instead.
     */
    private fun handleGrayUpdate(data: GrayUpdateData?) {
        if (data == null) {
            checkAlertVersion()
            return
        }

        // Example: with local 4.7.9, scene "1", version "4.8.0" and a URL, dialog type 3 is
        // queued; version "4.7.9" or any other scene falls back to checkAlertVersion.
        val version = data.version
        val downloadUrl = data.downloadUrl

        // Scene 1 means use gray scale update, otherwise fallback to normal way
        if ("1" == data.scene &&
            !version.isNullOrBlank() &&
            LOCAL_VERSION.versionScore() < version.versionScore() &&
            !downloadUrl.isNullOrBlank()) {
            val description = data.description ?: ""
            triggerUpdateDialog(3, description, downloadUrl, version)
        } else {
            checkAlertVersion()
        }
    }

    // Update types: 1 force update, 2 new version prompt, 3 gray scale update
    fun triggerUpdateDialog(
        productType: Int,
        desc: String,
        url: String = "",
        version: String = ""
    ) {
        // The dialog shows when the trigger queue reaches this key at priority 400, not
        // immediately.
        attachPopTrigger("update_dialog", priority = 400) {
            displayUpdateDialog(productType, desc, url, version)
        }
    }

    private fun displayUpdateDialog(
        updateType: Int,
        content: String,
        url: String,
        version: String
    ) {
        UtilLog.d(TAG, "displayUpdateDialog type=$updateType, content=$content")

        // A destroyed activity drops the dialog; a collected reference gives null and passes this
        // check.
        if (activityRef?.get()?.lifecycle?.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        // Type 2 uses the separate check-update dialog rather than the layout below.
        if (updateType == 2) {
            // Each ";" in the description ends a line, so "a;b" shows as "a;" and "b" on two
            // lines.
            showCheckUpdateDialog(content.replace(";", ";\n"))
            return
        }

        val binding = GroupedInfoBinding.inflate(LayoutInflater.from(activityRef?.get()))
        binding.countText.text = content.replace(";", ";\n")
        val forceUpdate = updateType == 1
        // titleText carries the cancel handler and is hidden for forced updates, though priceText
        // still forwards clicks to it.
        binding.titleText.isVisible = !forceUpdate

        // Even a forced-update dialog is cancelable; the cancel listener set on show finishes the
        // activity in that case.
        val dialog = CommonDialog.newInstance(
            binding.root, cancelable = true, cancelableOnTouchOutside = true
        )

        if (forceUpdate) {
            binding.descriptionText.isVisible = true
            binding.body1Text.isVisible = false
            binding.subtitleText.text = MainApplication.context.getString(R.string.update_later)
            binding.headerImage.setImageResource(R.drawable.bg_update_header_force)
        } else {
            binding.body1Text.isVisible = true
            binding.descriptionText.isVisible = false
            binding.subtitleText.text = MainApplication.context.getString(R.string.wallpaper_update_mode_gray)
            binding.headerImage.setImageResource(R.drawable.bg_update_header_gray)
        }

        // originalPriceText and priceText forward through performClick, so they share the confirm
        // and cancel logic of body2Text and titleText.
        fun clickPrimaryButton() {
            binding.body2Text.performClick()
        }

        fun clickSecondaryButton() {
            binding.titleText.performClick()
        }

        fun onDialogCancelButtonClick() {
            if (forceUpdate) {
                // Cancelling a forced update ends the whole process instead of dismissing.
                Process.killProcess(Process.myPid())
            } else {
                dialog.dismissAllowingStateLoss()
            }
        }

        fun onDialogConfirmButtonClick() {
            when (updateType) {
                3 -> {
                    // Same path that downloadApk writes to, derived from the URL and version.
                    val apkFile = getApkFile(MainApplication.context, url, version)
                    // A file is reused only if it exists and the stored last-success record names
                    // this path within the last 24 hours; otherwise it is downloaded again.
                    val isApkDownloaded = apkFile.exists() &&
                            apkFile.absolutePath.isNotBlank() &&
                            isRecentlyDownloaded(apkFile)

                    if (isApkDownloaded) {
                        installApk(apkFile.absolutePath)
                        dialog.dismissAllowingStateLoss()
                        // Returning here skips the click tracking below for the install-from-cache
                        // case.
                        return
                    } else {
                        downloadApk(url, version)
                        UtilToast.showSafe(UtilResource.getString(R.string.toast_update_download_start), MainApplication.context)
                        dialog.dismissAllowingStateLoss()
                    }
                }
                // A forced update opens the app market but leaves the dialog up.
                1 -> {
                    AppMarketHelper.openAppRating()
                }
                2 -> {
                    AppMarketHelper.openAppRating()
                    dialog.dismissAllowingStateLoss()
                }
            }
            AppUpdateDialogTrack.trackDialogClick(getUpdateTypeTitle(updateType))
        }

        binding.titleText.setOnClickListener {
            onDialogCancelButtonClick()
        }

        binding.body2Text.setOnClickListener {
            onDialogConfirmButtonClick()
        }

        binding.originalPriceText.setOnClickListener {
            clickPrimaryButton()
        }

        binding.priceText.setOnClickListener {
            clickSecondaryButton()
        }

        // Dismissal passes the turn to the next queued pop-up.
        dialog.setDisMissListener {
            TriggerManager.next()
        }

        dialog.setDialogShowCallback {
            // The underlying Dialog exists only once shown, so the cancel listener is attached
            // inside the show callback.
            dialog.dialog?.setOnCancelListener {
                if (forceUpdate) {
                    activityRef?.get()?.finish()
                }
            }

            // The gray-scale report is sent only after the dialog has actually been shown.
            if (updateType == 3) {
                reportGrayScaleUpdate(version)
            }
        }

        // Without an activity nothing is shown and no view is tracked.
        activityRef?.get()?.supportFragmentManager?.let {
            dialog.showSafe(it, "")
            AppUpdateDialogTrack.trackDialogView(getUpdateTypeTitle(updateType))
        }
    }

    // A new version that the user may put off: the check-update dialog, in turn with the other pop-ups.
    private fun showCheckUpdateDialog(content: String) {
        // Without an activity nothing is shown or tracked.
        val activity = activityRef?.get() ?: return
        (CheckUpdateDialog.newInstance(content) as DialogOrderInterface).run {
            attachFragmentManager(activity.supportFragmentManager)
            attachTag(CheckUpdateDialog.TAG)
            configurePriority(400)
            setDisMissListener { TriggerManager.next() }
            showDialog()
        }
        AppUpdateDialogTrack.trackDialogView(getUpdateTypeTitle(2))
    }

    /**
     * Returns true whenever forceUpdateVersion scores above the local version, even for a null
     * activity, where no dialog is queued; the caller then skips the gray-scale check. Example:
     * "5.0.0" against 4.7.9 gives true.
     */
    fun checkForceUpdate(activity: AppCompatActivity?): Boolean {
        val updateConfig = getUpdateConfig()
        updateConfig?.forceUpdateVersion?.let {
            if (it.isNotBlank() && LOCAL_VERSION.versionScore() < it.versionScore()) {
                if (activity != null) {
                    val desc = updateConfig.forceUpdateDescription ?: ""
                    triggerUpdateDialog(1, desc)
                }
                return true
            }
        }
        return false
    }

    /**
     * The file name joins the URL's MD5 with the version, as filesDir/update/<md5>-4.8.0.apk, so a
     * new version from the same URL gets a different file.
     */
    fun getApkFile(context: Context, url: String, version: String): File {
        val folderPath = context.filesDir.absolutePath + "/$UPDATE_FOLDER/"
        val md5 = url.md5()

        val apkName = "$md5-$version.apk"
        return File("$folderPath$apkName")
    }

    /**
     * Titles for tracking; an unknown type gives "".
     */
    fun getUpdateTypeTitle(dialogUpdateType: Int): String {
        return when (dialogUpdateType) {
            1 -> MainApplication.context.getString(R.string.force_update)
            2 -> MainApplication.context.getString(R.string.latest_version)
            3 -> MainApplication.context.getString(R.string.wallpaper_app_update_msg)
            else -> ""
        }
    }

    /**
     * The JSON comes from config group "AppVersion", key "AppVersionAndroid"; a blank value or a
     * parse failure gives null, and callers then offer no update.
     */
    fun getUpdateConfig(): UpdateConfigData? {
        // 获取配置
        val remoteVersion = ConfigStore.getInstance().getString(
            "AppVersion",
            "AppVersionAndroid", ""
        )
        if (remoteVersion.isNullOrBlank()) {
            UtilLog.d(TAG, "remote version empty")
            return null
        }
        // 解析配置
        return runCatching {
            UtilGson.fromJson(remoteVersion, UpdateConfigData::class.java).also {
                UtilLog.d(TAG, "remote version $remoteVersion parsed to $it")
            }
        }.onFailure { it.printStackTrace() }.getOrNull()
    }

    /**
     * Each call replaces the stored observer and adds it to this activity's lifecycle; a null
     * activity leaves the previous observer in place.
     */
    fun registerInstallObserver(activity: FragmentActivity?) {
        activity?.let {
            installPermissionObserver = RequestInstallPermissionObserver(it.activityResultRegistry)
            it.lifecycle.addObserver(installPermissionObserver!!)
        }
    }

    /**
     * The reference must be set first because the queued dialogs read it, and the observer must
     * exist before any install needs permission.
     */
    fun startUpdateCheck(activity: AppCompatActivity?) {
        activityRef = WeakReference<AppCompatActivity>(activity)

        registerInstallObserver(activity)

        // When a force update is found, the gray-scale check is skipped, so the trigger condition
        // is finished here instead.
        if (checkForceUpdate(activity)) {
            TriggerManager.finishOneCondition()
            return
        }

        checkGrayscaleUpdate()
    }

    /**
     * A user-started check; it finishes its trigger condition at once and either toasts that the
     * app is up to date or queues the type 2 dialog.
     */
    fun checkLatestVersion(activity: AppCompatActivity?) {
        activityRef = WeakReference<AppCompatActivity>(activity)

        val updateConfig = getUpdateConfig()
        TriggerManager.finishOneCondition()

        updateConfig?.let {
            if (LOCAL_VERSION.isBlank()) {
                return
            }
            val latestVersion = it.latestVersion
            // A missing latestVersion scores 0, so with an activity it always reaches the
            // up-to-date toast.
            val remoteVersionScore = latestVersion?.versionScore() ?: 0L
            val localVersionScore = LOCAL_VERSION.versionScore()

            // Example: latest "4.7.9" against local 4.7.9 is not newer and gives the toast;
            // "4.8.0" goes on to the dialog.
            if (remoteVersionScore <= localVersionScore && activity != null) {
                UtilToast.showSafe(
                    activity.getString(R.string.toast_lastest_version),
                    activity
                )
                return
            }

            if (!latestVersion.isNullOrBlank()) {
                val desc = it.latestDescription ?: ""
                triggerUpdateDialog(2, desc)
            }
        }
    }

    /**
     * Deletes only the files directly inside the update folder; the folder itself stays.
     */
    fun clearUpdateCache(context: Context) {
        // 获取文件夹
        val fileDir = context.filesDir.absolutePath + "/$UPDATE_FOLDER"
        File(fileDir).takeIf { it.exists() }?.listFiles().orEmpty().forEach {
            it.delete()
        }
    }

    /**
     * Example: a download of this same path recorded 23 hours ago counts as recent, while one 25
     * hours ago does not.
     */
    fun isRecentlyDownloaded(apkFile: File): Boolean {
        val store = Store.Config.lastDownloadSuccessTimestamp
        val oneDayInMillis = 24 * 60 * 60 * 1000L
        return store?.filePath == apkFile.absolutePath &&
                (System.currentTimeMillis() - (store?.timestamp ?: 0L)) < oneDayInMillis
    }

    /**
     * The progress notification is cancelled first. From Android R onward the install starts
     * without checking canRequestPackageInstalls; before that, it waits for the permission request
     * to return RESULT_OK, and nothing happens if no observer is registered.
     */
    fun installApk(apkPath: String) {
        val context = MainApplication.context
        downloadNotification.cancelNotification()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || context.packageManager.canRequestPackageInstalls()) {
            startInstall(apkPath)
        } else {
            installPermissionObserver?.requestPermission { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    startInstall(apkPath)
                }
            }
        }
    }

    fun downloadApk(url: String, version: String) {
        val apkFile = getApkFile(MainApplication.context, url, version)
        val fileParentFile = apkFile.parentFile
        // mkdir creates only the update folder itself, under filesDir.
        if (fileParentFile?.exists() == false) {
            fileParentFile.mkdir()
        }

        // The last whole percent shown; the listener captures it so 41.2 and 41.9 both map to 41
        // and trigger only one notification update.
        var percent = 0

        // Launched in GlobalScope, so the download is not tied to any activity's lifecycle.
        val task = QDownload.attach(
            GlobalScope, url, apkFile,
            object : DownloadListener() {
                override fun failed(throwable: Throwable) {
                    super.failed(throwable)
                    UtilLog.d(TAG, "下载failed ${throwable.message}")
                    downloadNotification.showDownloadResult(2, version)
                }

                override fun start() {
                    super.start()
                    UtilLog.d(TAG, "下载start")
                    downloadNotification.showProgressNotification()
                }

                override fun progress(progress: DownloadProgress) {
                    UtilLog.d(TAG, "progress ${progress.percent}")
                    super.progress(progress)
                    val calPercent = progress.percent.toInt()
                    if (calPercent != percent) {
                        percent = calPercent
                        downloadNotification.updateProgress(percent, version)
                    }
                }

                override fun downloadSucceed(file: File) {
                    super.downloadSucceed(file)
                    UtilLog.d(TAG, "下载完成," + file.absolutePath)
                    downloadNotification.showDownloadResult(1, version, file)
                    // Recording the path and time lets isRecentlyDownloaded reuse this file for
                    // the next 24 hours.
                    Store.Config.lastDownloadSuccessTimestamp =
                        DownloadSuccessConfigData(file.absolutePath, System.currentTimeMillis())
                    // Installation starts straight away, without another confirmation dialog.
                    installApk(file.absolutePath)
                }
            }
        )
        task.start(true)
    }
}
