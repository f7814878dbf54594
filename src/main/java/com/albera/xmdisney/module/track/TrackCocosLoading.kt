package com.albera.xmdisney.module.track

import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.activity.CocosInitTimer
import com.albera.xmdisney.module.view.BaseLoadingView
import com.google.gson.JsonObject
import com.ximalaya.ting.android.xmlog.XmLogger
import com.ximalaya.ting.android.xmtrace.o_2
import org.json.JSONObject

private const val COCOS_WARM_PROCESS_META_ID = 69919

private const val COCOS_CODE_CACHE_META_ID = 69920

/**
 * Prefetch and launch share this id and are told apart by the stage value.
 */
private const val COCOS_BUSINESS_DATA_CACHE_META_ID = 69939

/**
 * This array is the allow-list for the native summary. A new native key is ignored until it is
 * added here.
 */
private val COCOS_CODE_CACHE_NATIVE_FIELDS = arrayOf(
    "resourceVersion",
    "codeCacheEnabled",
    "v8CacheVersionTag",
    "abi",
    "mainIndexCodeCacheStatus",
    "cocos2dJsbCodeCacheStatus",
    "d_mainIndexRead",
    "d_mainIndexString",
    "d_mainIndexCompile",
    "d_mainIndexRun",
    "d_mainIndexCodeCacheLookup",
    "d_mainIndexCodeCacheCreate",
    "d_mainIndexCodeCacheWrite",
    "mainIndexCodeCacheBytes",
    "d_cocos2dJsbRead",
    "d_cocos2dJsbString",
    "d_cocos2dJsbCompile",
    "d_cocos2dJsbRun",
    "d_cocos2dJsbCodeCacheLookup",
    "d_cocos2dJsbCodeCacheCreate",
    "d_cocos2dJsbCodeCacheWrite",
    "cocos2dJsbCodeCacheBytes"
)

const val TAG = "traceLoading"

/**
 * The overload without a step uses its own id, 61920, with no c_step; the string overload uses
 * 57745.
 */
fun trackCocosFirstUpdateProgress() {
    o_2.m().t(61920).u("others").f()

}
// 首次更新进度上报
fun trackCocosFirstUpdateProgress(step: String) {
    o_2.m().t(57745).u("others").q("c_step", step).f()
}

fun trackCocosWarmProcess(
    action: String,
    result: String,
    reason: String,
    warmState: String,
    remotePssKb: Int,
    memoryAvailMb: Long,
    keepAfterExit: Boolean,
    warmSource: String
) {
    // Booleans are sent as "1"/"0" and numbers as decimal strings.
    o_2.m()
        .t(COCOS_WARM_PROCESS_META_ID)
        .u("others")
        .q("action", action)
        .q("result", result)
        .q("reason", reason)
        .q("warm_state", warmState)
        .q("remote_pss_kb", remotePssKb.toString())
        .q("memory_avail_mb", memoryAvailMb.toString())
        .q("keep_after_exit", if (keepAfterExit) "1" else "0")
        .q("warm_source", warmSource)
        .f()
}

fun trackCocosCodeCache(
    summaryJson: String,
    timer: CocosInitTimer,
    bundleName: String,
    warmHit: Boolean,
    warmState: String,
    appVersion: String
) {
    // A blank summary returns before parsing, so nothing is reported.
    if (summaryJson.isBlank()) {
        return
    }
    // Unparsable JSON is logged with the raw text and the whole event is dropped, so no event goes
    // out without its native fields.
    val codeCacheObject = try {
        JSONObject(summaryJson)
    } catch (throwable: Throwable) {
        UtilLog.e(TAG, "[CocosCodeCache][trace] invalid summary=$summaryJson", throwable)
        return
    }
    // Both differences are computed before checking. They are reported only when both stamps are
    // positive, otherwise as "0", e.g. tsEngine=1000, tsLoaded=1450 -> "450".
    val dEngine = timer.tsLoaded - timer.tsEngine
    val dTotal = timer.tsLoaded - timer.tsLaunch
    val trace = o_2.m()
        .t(COCOS_CODE_CACHE_META_ID)
        .u("others")
        .q("bundleName", bundleName)
        .q("appVersion", appVersion)
        .q("noUpdate", if (timer.noUpdate) "1" else "0")
        .q("backgrounded", if (timer.backgroundedDuringInit) "1" else "0")
        .q("warm_hit", if (warmHit) "1" else "0")
        .q("warm_state", warmState)
        .q("endStage", "loaded")
        .q("d_engine_loaded", if (timer.tsEngine > 0 && timer.tsLoaded > 0) dEngine.toString() else "0")
        .q("d_total", if (timer.tsLaunch > 0 && timer.tsLoaded > 0) dTotal.toString() else "0")
    // Only names in COCOS_CODE_CACHE_NATIVE_FIELDS are copied. Keys that are absent or JSON null
    // are skipped, and values are stringified, e.g. true -> "true", 2048 -> "2048".
    for (fieldName in COCOS_CODE_CACHE_NATIVE_FIELDS) {
        if (codeCacheObject.has(fieldName) && !codeCacheObject.isNull(fieldName)) {
            val value = codeCacheObject.opt(fieldName)
            if (value != null) {
                trace.q(fieldName, value.toString())
            }
        }
    }
    trace.f()
}

/**
 * This always returns true, so the guards in the two business-data functions pass.
 */
fun isCocosBusinessDataCacheTraceEnabled(): Boolean {
    return true
}

fun trackCocosBusinessDataPrefetch(
    trigger: String,
    result: String,
    reason: String,
    lessonCount: Int,
    successCount: Int,
    duration: Long
) {
    if (!isCocosBusinessDataCacheTraceEnabled()) {
        return
    }
    // Errors while building the event are caught and logged, so tracing cannot throw into the
    // prefetch caller.
    try {
        o_2.m()
            .t(COCOS_BUSINESS_DATA_CACHE_META_ID)
            .u("others")
            .q("stage", "prefetch")
            .q("trigger", trigger)
            .q("result", result)
            .q("reason", reason)
            .q("lesson_count", lessonCount.toString())
            .q("success_count", successCount.toString())
            .q("duration", duration.toString())
            .f()
    } catch (throwable: Throwable) {
        UtilLog.e(TAG, "business data prefetch trace failed", throwable)
    }
}

fun trackCocosBusinessDataLaunch(
    result: String,
    reason: String,
    lessonId: Long?,
    campId: Long?
) {
    if (!isCocosBusinessDataCacheTraceEnabled()) {
        return
    }
    try {
        o_2.m()
            .t(COCOS_BUSINESS_DATA_CACHE_META_ID)
            .u("others")
            .q("stage", "launch")
            .q("result", result)
            .q("reason", reason)
            .q("lessonID", lessonId?.toString() ?: "")
            .q("campID", campId?.toString() ?: "")
            .f()
    } catch (throwable: Throwable) {
        UtilLog.e(TAG, "business data launch trace failed", throwable)
    }
}


/**
 * Events under 32635 are told apart by c_type: "1" here, "4" pre-download, "0" download, "3"
 * resource check, "2" generic event. A null argument prints as "null" inside the message template.
 */
fun trackCocosLesson(status: String, downloadParams: String?, errorDesc: String?) {
    o_2.m().t(32635).u("others").q("c_status", status)
        .q("c_message", "下载参数：$downloadParams 错误描述：$errorDesc").q("c_type", "1").f()
}
/** 上报cocos侧运行日志 */
fun trackCocosCoursePreDownload(step: String,status: String,message: String?){
    // A null message skips the event.
    if (message == null) return
    o_2.m().t(32635).u("others").q("c_status", status)
        .q("c_message", message).q("c_step", step).q("c_type", "4").f()
}

/** 上报cocos侧运行日志 */
fun trackCocosDownload(status: String, message: String?) {
    // Only this 32635 reporter also drops blank messages; the others drop only null.
    if (message == null || message.isBlank()) return
    o_2.m().t(32635).u("others").q("c_status", status)
        .q("c_message", message).q("c_type", "0").f()

}

/** 上报cocos侧运行日志 */
fun trackCheckCocosResource(step: String,status: String,message: String?){
    if (message == null) return
    o_2.m().t(32635).u("others").q("c_status", status)
        .q("c_message", message).q("c_step", step).q("c_type", "3").f()
}


/**
 * The message is passed through even when null.
 */
fun trackCocosEvent(step: String, status: String, message: String?) {
    o_2.m().t(32635).u("others")
        .q("c_status", status)
        .q("c_message", message)
        .q("c_step", step)
        .q("c_type", "2").f()

}

fun trackCommonError(pageFrom: String? = null, status: String? = null, message: String? = null) {
    o_2.m().t(61915).u("others").q("pageFrom", pageFrom)
        .q("c_message", message).q("c_status", status).f()
}









/**
 * 记录cocos的初始化耗时
 */
fun trackCocosInitPerf(
    timer: CocosInitTimer,
    bundleName: String,
    warmHit: Boolean,
    warmState: String,
    remotePssKb: Int,
    warmSource: String,
    warmDecision: String,
    warmReadyAgeBucket: String,
    businessDataProvided: Boolean
) {
    // Returns "0" when either stamp is zero or negative, so a missing stage never shows a negative
    // gap, e.g. diff(1000, 1300) = "300" and diff(0, 1300) = "0".
    fun diff(from: Long, to: Long): String =
        if (from > 0 && to > 0) (to - from).toString() else "0"

    val tsLaunch = timer.tsLaunch
    val tsHotUpdate = timer.tsHotUpdate
    val tsConfig = timer.tsConfig
    val tsDownload = timer.tsDownload
    val tsReady = timer.tsReady
    val tsEngine = timer.tsEngine
    val tsLoaded = timer.tsLoaded
    val noUpdate = timer.noUpdate
    val backgroundedDuringInit = timer.backgroundedDuringInit

    // Measured from the latest earlier stamp that is set: download, then config, then hot update.
    // If tsHotUpdate is also zero, diff gives "0".
    val dDownloadReady = when {
        tsReady > 0 && tsDownload > 0 -> diff(tsDownload, tsReady)
        tsReady > 0 && tsConfig > 0 -> diff(tsConfig, tsReady)
        tsReady > 0 -> diff(tsHotUpdate, tsReady)
        else -> "0"
    }

    UtilLog.d(TAG, "[InitPerf][trace] " +
            "bundleName=$bundleName " +
            "noUpdate=${if (noUpdate) "1" else "0"}" +
            " backgrounded=${if (backgroundedDuringInit) "1" else "0"}" +
            " \n d_launch_hotupdate=${diff(tsLaunch, tsHotUpdate)}" +
            " \n d_hotupdate_config=${diff(tsHotUpdate, tsConfig)}" +
            " \n d_config_download=${diff(tsConfig, tsDownload)}" +
            " \n d_download_ready=$dDownloadReady" +
            " \n d_ready_engine=${diff(tsReady, tsEngine)}" +
            " \n d_engine_loaded=${diff(tsEngine, tsLoaded)}" +
            " \n d_launch_ready=${diff(tsLaunch, tsReady)}" +
            " \n d_ready_loaded=${diff(tsReady, tsLoaded)}" +
            " \n d_total=${diff(tsLaunch, tsLoaded)}" +
            " \n warm_hit=${warmHit}"
    )
    val traceBuilder = o_2.m()
        .t(69893)
        .u("others")
        .q("bundleName", bundleName)
        .q("lessonID", BaseLoadingView.lessonId.toString())
        .q("campus", BaseLoadingView.campus)
        .q("noUpdate", if (noUpdate) "1" else "0")
        .q("backgrounded", if (backgroundedDuringInit) "1" else "0")
        .q("warm_hit", if (warmHit) "1" else "0")
        .q("warm_state", warmState)
        .q("remote_pss_kb", remotePssKb.toString())
        .q("warm_source", warmSource)
        .q("warm_decision", warmDecision)
        .q("warm_ready_age_bucket", warmReadyAgeBucket)
        .q("business_data_cache_provided", if (businessDataProvided) "1" else "0")
        .q("d_launch_hotupdate", diff(tsLaunch, tsHotUpdate))
        .q("d_hotupdate_config", diff(tsHotUpdate, tsConfig))
        .q("d_config_download", diff(tsConfig, tsDownload))
        .q("d_download_ready", dDownloadReady)
        .q("d_ready_engine", diff(tsReady, tsEngine))
        .q("d_engine_loaded", diff(tsEngine, tsLoaded))
        .q("d_launch_ready", diff(tsLaunch, tsReady))
        .q("d_ready_loaded", diff(tsReady, tsLoaded))
        .q("d_total", diff(tsLaunch, tsLoaded))
    // bookCoop is added only when it is non-null, so the key is otherwise absent rather than
    // empty.
    BaseLoadingView.bookCoop?.let { traceBuilder.q("bookCoop", it) }
    traceBuilder.f()
}


/**
 * 页面加载结果上报apm
 */
fun trackCocosPageLoad(pageName: String, warmHit: Boolean, throwable: Throwable? = null) {
    // result 状态码: 0: 成功; -2: 失败
    val code = if (throwable == null) {
        // The code is derived from the throwable alone: 0 when it is null, -2 otherwise. The
        // throwable also fills the message field.
        0
    } else {
        -2
    }

    val jsonObject = JsonObject()
    jsonObject.addProperty("pageName", pageName)
    jsonObject.addProperty("result", code)
    jsonObject.addProperty("throwable", throwable?.message)

    val value = jsonObject.toString()
    XmLogger.log("apm", "page_error_module", value)
}


/** 上报cocos侧数据耗时*/
fun trackCocosLoadingOK(loadTime: Long) {

    val typeId = 32675
    val name = BaseLoadingView.bundleName
    val lessonId = BaseLoadingView.lessonId
    val campId = BaseLoadingView.campRef

    val episodeStatus = BaseLoadingView.episodeStatus
    o_2.m().t(typeId).u("others").q("businessType", name)
        .q("lessonID", lessonId.toString())
        .q("lessonTitle", "")//课程标题
        .q("lessonPointFlag", "")//关卡标识
        .q("campID", campId)
        .q("campus", "")//分期营期
        .q("episodeStatus", episodeStatus)//分期状态
        .q("metaName", "enterCourseSuccess")//事件名称
        .q("loadTime", loadTime.toString())//加载耗时
        .f()
    UtilLog.d(
        TAG,
        "traceCocosLoadingOK ${name} campRef:${campId} lessonId:${lessonId}  episodeStatus:$episodeStatus time:$loadTime"
    )

    /**
     * 上传apm监控
     */
    try {
        // The apm record is written only when loadTime is below 60 * 1000 = 60000. The event above
        // is sent whatever the value.
        if (loadTime < 60 * 1000) {
            val netPerfLog = JSONObject()
            netPerfLog.put("nodeCostTime", loadTime)
            netPerfLog.put("nodeName", "pageEnd")
            netPerfLog.put("traceCostTime", loadTime)
            netPerfLog.put("traceName", "cocos课程进入")
            UtilLog.d(TAG, "traceCocosLoadingOK $netPerfLog")
            XmLogger.log("apm", "strace", netPerfLog.toString())
        }
    } catch (e: Throwable) {
    }
}

/** 上报cocos侧数据耗时*/
fun trackLoadingOKDuration(
    loadingStage: String,
    isPreload: String,
    firstOpen: String,
    duration: Long,
    bundleName: String
) {

    val typeId = 35731
    val campID = BaseLoadingView.campRef
    val lessonId = BaseLoadingView.lessonId
    o_2.m().t(typeId).u("others")
        .q("loadingStage", loadingStage)
        .q("isPreload", isPreload)
        .q("duration", duration.toString())//加载耗时
        .q("isFirstOpen", firstOpen)
        .q("bundleName", bundleName)
        .q("campID", campID)
        .q("lessonID", lessonId.toString())
        .f()

    /**
     * 上传apm监控
     */
    try {
        // This pageStart record has zero costs and is written on every call. It shares its
        // traceName with the pageEnd record in trackCocosLoadingOK.
        val netPerfLog = JSONObject()
        netPerfLog.put("nodeCostTime", 0)
        netPerfLog.put("nodeName", "pageStart")
        netPerfLog.put("traceCostTime", 0)
        netPerfLog.put("traceName", "cocos课程进入")
        UtilLog.d(TAG, "traceCocosLoadingOK $netPerfLog")
        XmLogger.log("apm", "strace", netPerfLog.toString())
    } catch (e: Throwable) {
    }

    UtilLog.d(
        TAG,
        "name:${bundleName} Stage:${loadingStage} preload:${isPreload} firstOpen:${firstOpen} time:${duration}"
    )
}

/**页面加载失败打点
 * @param failReason: 失败原因, 见 FAIL_REASON_*
 * */
fun trackCocosLoadingFail(loadTime: Long, progress: Long, cocosLoadTime: Long, failReason: Int) {
    // failReason is sent as a decimal string of the FAIL_REASON_* value, e.g.
    // FAIL_REASON_NET_ERROR -> "2".
    val typeId = 32676
    val name = BaseLoadingView.bundleName
    val lessonId = BaseLoadingView.lessonId
    val campId = BaseLoadingView.campRef
    val episodeStatus = BaseLoadingView.episodeStatus
    val tempFailReason = failReason
    o_2.m().t(typeId).u("others")
        .q("failReason", failReason.toString())//code
        .q("businessType", name)
        .q("lessonTitle", "")//课程标题
        .q("lessonID", lessonId.toString())
        .q("lessonPointFlag", "")//关卡标识
        .q("campID", campId)
        .q("campus", "")//分期营期
        .q("episodeStatus", episodeStatus)//分期状态
        .q("metaName", "enterCourseFailed")//事件名称
        .q("loadTime", loadTime.toString())//加载耗时
        .q("progress", progress.toString())//加载进度
        .q("cocosLoadTime", cocosLoadTime.toString())//cocos的数据加载时间
        .f()

    UtilLog.d(
        TAG,
        "traceCocosLoadingFail ${name} campRef:${campId} lessonId:${lessonId}  episodeStatus:$episodeStatus failReason${tempFailReason} time:$loadTime"
    )
}



const val EXIT = "稍后再来"
const val RETRY = "再试一次"

/**数据下载失败的标志*/
const val FAIL_REASON_NO_FILE = 1

/**网络异常的标志*/
const val FAIL_REASON_NET_ERROR = 2

/**用户退出*/
const val FAIL_REASON_USER_EXIT = 4


/**数据阶段进度0-70*/
const val LOADING_STAGE_STEP1 = "0-70"

/**数据阶段进度70-100*/
const val LOADING_STAGE_STEP2 = "70-100"


//点击完成打点
fun trackDialogClick(message:String) {
    o_2.m().c(33873)
        .q("lessonID", BaseLoadingView.lessonId.toString())
        .q("businessType", BaseLoadingView.bundleName)
        .q("buttonName", message)
        .q("currPage", "nativeLoadingPage")//当前页面路径
        .f()

}

//弹窗曝光打点
fun trackDialogShow() {
    // buttonName is sent empty, so this event has the same keys as trackDialogClick.
    o_2.m().t(33874).u("slipPage")
        .q("lessonID", BaseLoadingView.lessonId.toString())
        .q("businessType", BaseLoadingView.bundleName)
        .q("buttonName","")
        .q("currPage", "nativeLoadingPage")//当前页面路径
        .f()

}

/**
 * 加载页曝光打点
 */
fun trackLoadingShow() {
    UtilLog.d(TAG, "-------trackLoadingShow ")
    val campId = BaseLoadingView.campRef
    o_2.m().n(33871, "nativeLoadingPage")
        .q("lessonID", BaseLoadingView.lessonId.toString())
        .q("businessType", BaseLoadingView.bundleName)
        .q("campID", campId)
        .q("currPage", "nativeLoadingPage")
        .f()
}
