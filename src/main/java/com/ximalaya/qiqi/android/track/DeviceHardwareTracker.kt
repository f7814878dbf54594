/*
 * Collects a snapshot of device hardware and OS build details and reports it as a Trace event with
 * meta id 69937. ensureReported is the entry point. It checks the reported flag, then privacy
 * consent from MainApplication, then calls collectHardwareProfile, and it sets reported only after
 * createTrace() returns. That flag is the only shared state, so repeated calls return true without
 * collecting again.
 */
package com.ximalaya.qiqi.android.track

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.StatFs
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.ting.android.xmtrace.model.Trace

/**
 * 用户硬件配置（仅设备型号/硬件能力等）的采集与上报。
 */
object DeviceHardwareTracker {

    private const val TAG = "DeviceHardwareProfile"
    private const val EVENT_META_ID = 69937
    private const val PROFILE_VERSION = 1
    private const val MAX_FIELD_LENGTH = 128

    /**
     * Volatile so that reads outside the synchronized ensureReported see the latest value. It
     * stays false after any failed attempt, so a later call tries again.
     */
    @JvmField
    @Volatile
    var reported = false

    /**
     * 在用户同意隐私协议后采集一次硬件配置并上报。
     * 每进程最多上报 1 次（静态内存 reported 防重），异常不影响主流程。
     */
    @Synchronized
    fun ensureReported(context: Context, triggerSource: String): Boolean {
        // Consent is checked before any hardware is read. The method returns true if a report was
        // already made or is made now, and false for missing consent, a null profile or a throwing
        // trace.
        UtilLog.d(TAG, "ensureReported called: triggerSource=$triggerSource")
        if (reported) {
            UtilLog.d(TAG, "report skipped: already reported in current process")
            return true
        }
        if (!MainApplication.getInstance().isPolicyAgreed()) {
            UtilLog.d(TAG, "report skipped: privacy policy has not been agreed")
            return false
        }
        val profile = collectHardwareProfile(context) ?: run {
            UtilLog.e(TAG, "report skipped: failed to collect device hardware profile")
            return false
        }
        // runCatching turns any exception from building or creating the trace into a logged
        // failure and a false result, leaving reported unchanged.
        return runCatching {
            UtilLog.d(
                TAG,
                "reporting device hardware profile: metaId=$EVENT_META_ID, triggerSource=$triggerSource, profile=$profile"
            )
            Trace().setMetaId(EVENT_META_ID)
                .setServiceId("others")
                .put("hw_profile_ver", profile.profileVersion.toString())
                .put("hw_manufacturer", profile.manufacturer)
                .put("hw_board", profile.board)
                .put("hw_hardware", profile.hardware)
                .put("hw_soc_model", profile.socModel)
                .put("hw_ram_total_mb", profile.ramTotalMb.toString())
                .put("hw_storage_available_mb", profile.storageAvailableMb.toString())
                .put("android_sdk_int", profile.androidSdkInt.toString())
                .put("android_release", profile.androidRelease)
                .put("android_build_id", profile.androidBuildId)
                .put("android_low_ram_device", profile.lowRamDevice.toFlagString())
                .put("hw_device_64bit", profile.device64Bit.toFlagString())
                .put("hw_process_64bit", profile.process64Bit.toFlagString())
                .put("trigger_source", triggerSource.take(32))
                .createTrace()
            reported = true
            UtilLog.d(TAG, "createTrace completed; marked as reported in current process")
            true
        }.onFailure {
            UtilLog.e(TAG, "report device hardware profile failed", it)
        }.getOrDefault(false)
    }

    /**
     * Returns null only when the activity service is not an ActivityManager. Sizes use integer
     * division by 1024*1024, so 3,900,000,000 bytes of RAM becomes 3719 MB. A StatFs failure gives
     * -1 for storage instead of failing the whole profile.
     */
    fun collectHardwareProfile(context: Context): DeviceHardwareProfile? {
        val appContext = context.applicationContext
        val activityManager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return null
        val memoryInfo = ActivityManager.MemoryInfo().also(activityManager::getMemoryInfo)
        val ramTotalMb = memoryInfo.totalMem / (1024L * 1024L)
        val storageAvailableMb = runCatching {
            val stats = StatFs(appContext.filesDir.absolutePath)
            stats.availableBytes / (1024L * 1024L)
        }.getOrElse { -1L }

        // Build.SOC_MODEL exists only from API 31 (S), so older devices send an empty socModel.
        val socModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Build.SOC_MODEL.orEmpty().take(MAX_FIELD_LENGTH)
        } else {
            ""
        }

        // Text fields are cut with take: to 128 characters for manufacturer, board and hardware,
        // to 32 for the release and to 64 for the build id.
        return DeviceHardwareProfile(
            profileVersion = PROFILE_VERSION,
            manufacturer = Build.MANUFACTURER.orEmpty().take(MAX_FIELD_LENGTH),
            board = Build.BOARD.orEmpty().take(MAX_FIELD_LENGTH),
            hardware = Build.HARDWARE.orEmpty().take(MAX_FIELD_LENGTH),
            socModel = socModel,
            ramTotalMb = ramTotalMb,
            storageAvailableMb = storageAvailableMb,
            androidSdkInt = Build.VERSION.SDK_INT,
            androidRelease = Build.VERSION.RELEASE.orEmpty().take(32),
            androidBuildId = Build.ID.orEmpty().take(64),
            lowRamDevice = activityManager.isLowRamDevice,
            device64Bit = Build.SUPPORTED_64_BIT_ABIS.isNotEmpty(),
            process64Bit = android.os.Process.is64Bit()
        )
    }

    /**
     * Maps true to "1" and false to "0" for the three boolean fields.
     */
    fun Boolean.toFlagString(): String = if (this) "1" else "0"
}

/** The navigation screen reports the hardware profile under this name. */
typealias DeviceProfileReporter = DeviceHardwareTracker
