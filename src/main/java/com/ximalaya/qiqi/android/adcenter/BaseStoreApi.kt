/*
 * Drives one store's attribution report from trigger to backend. report(type) runs on a shared
 * background coroutine scope and checks shouldReport, the persisted per-type flag and an in-memory
 * in-flight set, in that order. It then takes the subclass's getReportData2 result and passes it
 * to ReportApi.reportActivation. Subclasses supply the channel name, platform code, target
 * channels and data query, and can read store providers through queryProvider or callProvider,
 * which turn provider exceptions into a logged null. The persisted flag is written only after a
 * successful response, so a skipped or failed report can be tried again by a later call.
 */
package com.ximalaya.qiqi.android.adcenter

import account2.GlobalMMKV
import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilProcess
import com.ximalaya.qiqi.android.MainApplication
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 应用商店归因上报 API 基类
 *
 * 提供通用实现：
 * - 基于 ContentProvider 的跨进程数据查询
 * - MMKV 持久化上报标记，防止重复上报
 *
 * 各渠道需实现：
 * - [getChannel]：渠道标识
 * - [getPlatformType]：平台类型码
 * - [getReportData2]：渠道特定的归因数据查询
 * - [getTargetChannels]：目标渠道集合
 */
abstract class BaseStoreApi(
    private val contentResolver: ContentResolver = MainApplication.app.contentResolver
) {

    /**
     * Backs the default needsReferrer, so a subclass that does not override it sends the request
     * even without a referrer.
     */
    private var needReferrer: Boolean = false

    /**
     * Prefixes both the MMKV flag key and the in-flight key, and is sent as the platform field of
     * trace events, so two stores returning the same value would share flags.
     */
    abstract fun getChannel(): String

    /** 平台类型码，传递给后端用于区分上报来源 */
    abstract fun getPlatformType(): Int

    /**
     * shouldReport compares the app's own channel against this set; the store reports only on a
     * match.
     */
    abstract fun getTargetChannels(): Set<String>

    /**
     * report catches any Exception thrown here and falls back to this same empty value.
     */
    open fun getReportData2(): StoreReportData = StoreReportData()

    open fun needsReferrer(): Boolean = needReferrer

    open fun getLogTag(): String = "${getChannel()}StoreApi"

    /**
     * For channel honor and type 7 the key is honor_7_reported; a null MMKV instance reads as
     * false, so the type counts as unreported.
     */
    fun isReportedType(type: Int): Boolean =
        GlobalMMKV.mmkv?.getBoolean("${getChannel()}_${type}_reported", false) ?: false

    /**
     * With a null MMKV instance nothing is stored, and a later report of the same type sends
     * again.
     */
    fun markReportedType(type: Int) {
        GlobalMMKV.mmkv?.putBoolean("${getChannel()}_${type}_reported", true)
    }

    // 记录正在上报中的 (渠道 + type)，防止重复发起上报请求
    private companion object {
        /**
         * Lives in the companion, so all store objects share it; keys have the form channel_type
         * without the _reported suffix.
         */
        val inFlightKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()
        /**
         * SupervisorJob keeps a failure in one launched report from cancelling the scope for the
         * others, and Default keeps provider queries off the caller's thread.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    fun report(type: Int) {
        // report returns at once; every check below runs on a background thread.
        scope.launch {
            if (!shouldReport()) {
                return@launch
            }
            if (isReportedType(type)) {
                UtilLog.d(getLogTag(), "already reported type=$type")
                return@launch
            }

            val key = "${getChannel()}_$type"
            // add returns false while a request for this channel and type is still running. Once
            // the claim is taken, every exit must remove the key, or that pair stays blocked until
            // the process ends.
            if (!inFlightKeys.add(key)) {
                UtilLog.d(getLogTag(), "reporting type=$type")
                return@launch
            }

            // A failed query becomes empty data, which the referrer check below then treats like
            // missing data.
            val reportData = try {
                getReportData2()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(getLogTag(), "getReportData() failed: ${e.message}")
                UtilLog.e(getLogTag(), "get report data failed: ${e.message}")
                StoreReportData()
            }
            // huaweiCursor wins when it is non-null. A store that fills only installReferrer gets
            // that value, and one that fills neither gets null.
            val referrer = reportData.huaweiCursor ?: reportData.installReferrer
            // This exit does not mark the type, so a later call can report once the store provides
            // data. When needsReferrer is false, the request is sent anyway.
            if (referrer.isNullOrEmpty() && needsReferrer()) {
                UtilLog.d(getLogTag(), "referrer is empty, skip report")
                inFlightKeys.remove(key)  // referrer 为空属于提前拦截，此时请求尚未发出
                return@launch
            }

            UtilLog.d(getLogTag(), "installReferrer: ${reportData.installReferrer},installReferrer: ${reportData.huaweiCursor},oaid: ${reportData.oaid}")
            // Only the length is logged, for example length=42, never the referrer text.
            val s = if (referrer.isNullOrEmpty()) "empty" else "length=${referrer.length}"
            UtilLog.d(getLogTag(), "referrer $s")
            // State 2 traces that the request is being started.
            TraceReporter.trackEvent(getChannel(), "$type", "2", "referrer $s")

            // 请求真正发出，finally 统一释放锁
            ReportApi.reportActivation(
                type,
                getPlatformType(),
                reportData.installReferrer,
                reportData.huaweiCursor,
                reportData.oaid,
            )
                .doOnNext { response ->
                    val isSuccess = response.ret == "0" && response.code == "0"
                    // Success needs both ret and code to equal the string 0; anything else is
                    // traced with state -1.
                    val state = if (isSuccess) "3" else "-1"
                    val result = "ret=${response.ret}, code=${response.code}, message=${response.message}"
                    UtilLog.d(getLogTag(), (if (isSuccess) "上报成功" else "上报失败") + " " + result)
                    TraceReporter.trackEvent(getChannel(), "$type", state, result)
                    // 上报标记只代表成功，放在业务成功回调中
                    if (isSuccess) {
                        // This is the only place the persisted flag is set, so errors and failed
                        // responses leave the type unmarked.
                        markReportedType(type)
                    }
                }
                .doOnError { e ->
                    e.printStackTrace()
                    Log.e(getLogTag(), "activate error: ${e.message}")
                    UtilLog.d(getLogTag(), "上报失败 error = ${e.message}")
                    TraceReporter.trackEvent(getChannel(), "$type", "-1", "result = ${e.message}")
                }
                .doFinally {
                    // doFinally runs after completion, error or disposal, releasing the claim
                    // taken above.
                    inFlightKeys.remove(key)
                }
                .subscribe({}, {})
        }
    }

    /** Traces a step of the login-time collection for this store (type 7, the login report). */
    fun report(state: String, message: String) = TraceReporter.trackEvent(getChannel(), "7", state, message)

    /**
     * The String argument to call is always null, so only the method and bundle reach the
     * provider; a permission failure or any other exception yields null.
     */
    fun callProvider(uri: Uri, method: String, bundle: Bundle?): Bundle? {
        return try {
            contentResolver.call(uri, method, null, bundle)
        } catch (e: SecurityException) {
            UtilLog.e(getLogTag(), "no permission: ${e.message}")
            null
        } catch (e: Exception) {
            UtilLog.e(getLogTag(), "call failed: ${e.message}")
            null
        }
    }

    /**
     * Projection, selection and sort order are null, so the provider decides the columns and how
     * the args are used. The caller must close the returned cursor.
     */
    fun queryProvider(uri: Uri, selectionArgs: Array<String>?): Cursor? {
        return try {
            contentResolver.query(uri, null, null, selectionArgs, null)
        } catch (e: SecurityException) {
            UtilLog.e(getLogTag(), "no permission: ${e.message}")
            null
        } catch (e: Exception) {
            UtilLog.e(getLogTag(), "query failed: ${e.message}")
            null
        }
    }

    /**
     * All three conditions must hold. isMainProcess is compared to true, so a null result counts
     * as not being the main process.
     */
    open fun shouldReport(): Boolean {
        val application = MainApplication.app
        val channel = application.getChannel()
        val isMainProcess = UtilProcess.isMainProcess(application) == true
        val isGrant = application.getIsAgreePolicy()
        val isTargetChannel = getTargetChannels().contains(channel)

        val result = isMainProcess && isGrant && isTargetChannel
        UtilLog.d(getLogTag(), "shouldReport channel=$channel, isMainProcess=$isMainProcess, isGrant=$isGrant, isTargetChannel=$isTargetChannel")
        return result
    }

}
