/*
 * Sends loading and performance telemetry for Cocos course launches as XmTrace events, XmLogger
 * APM entries and UtilLog debug lines. Several functions read the current lesson, camp, bundle and
 * episode status from static fields on BaseLoadingView, so those fields must hold the current
 * course's values before these functions are called. The timing functions take a CocosInitTimer
 * and turn pairs of its timestamps into durations, reporting "0" whenever either timestamp is not
 * positive. The business-data functions are gated by isCocosBusinessDataCacheTraceEnabled and
 * catch and log any failure while sending. The code-cache function merges whitelisted fields from
 * a native JSON summary into its event.
 */
package com.albera.xmdisney.module.track

import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.activity.CocosInitTimer
import com.albera.xmdisney.module.view.BaseLoadingView
import com.google.gson.JsonObject
import com.ximalaya.ting.android.xmlog.XmLogger
import com.ximalaya.ting.android.xmtrace.XmTrace
import org.json.JSONObject

/**
 * Meta id for warm-process events, used only by trackCocosWarmProcess.
 */
private const val COCOS_WARM_PROCESS_META_ID = 69919

private const val COCOS_CODE_CACHE_META_ID = 69920

/**
 * Both the prefetch and launch business-data events use this one meta id, and their stage field
 * tells them apart.
 */
private const val COCOS_BUSINESS_DATA_CACHE_META_ID = 69939

/**
 * Whitelist of keys copied from the native summary JSON into the code-cache event. Any other key
 * in the summary is dropped, and listed keys that are missing or null are left out of the event.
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

/**
 * Log tag shared by every UtilLog call in this file.
 */
const val TAG = "traceLoading"

/**
 * This overload sends only the meta id and service id, and it uses a different meta id from the
 * overload that takes a step.
 */
fun trackCocosFirstUpdateProgress() {
    XmTrace.TraceBuilder().setMetaId(61920).setServiceId("others").send()

}
// 首次更新进度上报
fun trackCocosFirstUpdateProgress(step: String) {
    XmTrace.TraceBuilder().setMetaId(57745).setServiceId("others").put("c_step", step).send()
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
    // Numbers are sent as decimal strings and keepAfterExit as "1" or "0", so memoryAvailMb 512
    // and keepAfterExit true become "512" and "1".
    XmTrace.TraceBuilder()
        .setMetaId(COCOS_WARM_PROCESS_META_ID)
        .setServiceId("others")
        .put("action", action)
        .put("result", result)
        .put("reason", reason)
        .put("warm_state", warmState)
        .put("remote_pss_kb", remotePssKb.toString())
        .put("memory_avail_mb", memoryAvailMb.toString())
        .put("keep_after_exit", if (keepAfterExit) "1" else "0")
        .put("warm_source", warmSource)
        .send()
}

fun trackCocosCodeCache(
    summaryJson: String,
    timer: CocosInitTimer,
    bundleName: String,
    warmHit: Boolean,
    warmState: String,
    appVersion: String
) {
    // A blank summary sends nothing, not even the timer fields, so the native summary must be
    // present for any code-cache event.
    if (summaryJson.isBlank()) {
        return
    }
    // Malformed JSON is logged with the raw summary text and the event is dropped.
    val codeCacheObject = try {
        JSONObject(summaryJson)
    } catch (throwable: Throwable) {
        UtilLog.e(TAG, "[CocosCodeCache][trace] invalid summary=$summaryJson", throwable)
        return
    }
    // The differences are always computed but reported only when both ends are positive. For
    // example, tsEngine 1200 and tsLoaded 1500 give "300", while tsEngine 0 gives "0" instead of
    // 1500.
    val dEngine = timer.tsLoaded - timer.tsEngine
    val dTotal = timer.tsLoaded - timer.tsLaunch
    // The builder is kept in a variable so the loop below can add native fields before the single
    // send.
    val trace = XmTrace.TraceBuilder()
        .setMetaId(COCOS_CODE_CACHE_META_ID)
        .setServiceId("others")
        .put("bundleName", bundleName)
        .put("appVersion", appVersion)
        .put("noUpdate", if (timer.noUpdate) "1" else "0")
        .put("backgrounded", if (timer.backgroundedDuringInit) "1" else "0")
        .put("warm_hit", if (warmHit) "1" else "0")
        .put("warm_state", warmState)
        .put("endStage", "loaded")
        .put("d_engine_loaded", if (timer.tsEngine > 0 && timer.tsLoaded > 0) dEngine.toString() else "0")
        .put("d_total", if (timer.tsLaunch > 0 && timer.tsLoaded > 0) dTotal.toString() else "0")
    for (fieldName in COCOS_CODE_CACHE_NATIVE_FIELDS) {
        // JSONObject.isNull is true for an explicit JSON null, so such entries are skipped rather
        // than sent as the text "null".
        if (codeCacheObject.has(fieldName) && !codeCacheObject.isNull(fieldName)) {
            val value = codeCacheObject.opt(fieldName)
            if (value != null) {
                // Values are sent in their string form, so a JSON true becomes "true" and a number
                // like 2048 becomes "2048".
                trace.put(fieldName, value.toString())
            }
        }
    }
    trace.send()
}

/**
 * Gate checked by both business-data functions. As written it returns true, so neither of them
 * returns early.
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
    // Any exception while building or sending is logged under TAG and not rethrown, so prefetch
    // tracing cannot break the caller.
    try {
        XmTrace.TraceBuilder()
            .setMetaId(COCOS_BUSINESS_DATA_CACHE_META_ID)
            .setServiceId("others")
            .put("stage", "prefetch")
            .put("trigger", trigger)
            .put("result", result)
            .put("reason", reason)
            .put("lesson_count", lessonCount.toString())
            .put("success_count", successCount.toString())
            .put("duration", duration.toString())
            .send()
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
        XmTrace.TraceBuilder()
            .setMetaId(COCOS_BUSINESS_DATA_CACHE_META_ID)
            .setServiceId("others")
            .put("stage", "launch")
            .put("result", result)
            .put("reason", reason)
            .put("lessonID", lessonId?.toString() ?: "")
            .put("campID", campId?.toString() ?: "")
            .send()
    } catch (throwable: Throwable) {
        UtilLog.e(TAG, "business data launch trace failed", throwable)
    }
}


/**
 * Both arguments are folded into one message through string templates, so a null downloadParams
 * appears as the literal text "null" inside c_message.
 */
fun trackCocosLesson(status: String, downloadParams: String?, errorDesc: String?) {
    // The five functions using meta id 32635 differ by c_type: download "0", lesson "1", event
    // "2", resource check "3", pre-download "4".
    XmTrace.TraceBuilder().setMetaId(32635).setServiceId("others").put("c_status", status)
        .put("c_message", "下载参数：$downloadParams 错误描述：$errorDesc").put("c_type", "1").send()
}
/** 上报cocos侧运行日志 */
fun trackCocosCoursePreDownload(step: String,status: String,message: String?){
    // A null message skips the event, but a blank message is still sent, unlike
    // trackCocosDownload.
    if (message == null) return
    XmTrace.TraceBuilder().setMetaId(32635).setServiceId("others").put("c_status", status)
        .put("c_message", message).put("c_step", step).put("c_type", "4").send()
}

/** 上报cocos侧运行日志 */
fun trackCocosDownload(status: String, message: String?) {
    // Both null and blank messages are skipped here.
    if (message == null || message.isBlank()) return
    XmTrace.TraceBuilder().setMetaId(32635).setServiceId("others").put("c_status", status)
        .put("c_message", message).put("c_type", "0").send()

}

/** 上报cocos侧运行日志 */
fun trackCheckCocosResource(step: String,status: String,message: String?){
    if (message == null) return
    XmTrace.TraceBuilder().setMetaId(32635).setServiceId("others").put("c_status", status)
        .put("c_message", message).put("c_step", step).put("c_type", "3").send()
}


/**
 * The message is not checked, so this event is sent even when the message is null.
 */
fun trackCocosEvent(step: String, status: String, message: String?) {
    XmTrace.TraceBuilder().setMetaId(32635).setServiceId("others")
        .put("c_status", status)
        .put("c_message", message)
        .put("c_step", step)
        .put("c_type", "2").send()

}

/**
 * Every parameter defaults to null, so callers may pass only the fields they have.
 */
fun trackCommonError(pageFrom: String? = null, status: String? = null, message: String? = null) {
    XmTrace.TraceBuilder().setMetaId(61915).setServiceId("others").put("pageFrom", pageFrom)
        .put("c_message", message).put("c_status", status).send()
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
    // Local helper for one duration. For example, from 1000 and to 1450 give "450", either value 0
    // gives "0", and a to earlier than from gives a negative number.
    fun diff(from: Long, to: Long): String =
        if (from > 0 && to > 0) (to - from).toString() else "0"

    // Timer values are read once into locals, so the debug log and the event report the same
    // numbers.
    val tsLaunch = timer.tsLaunch
    val tsHotUpdate = timer.tsHotUpdate
    val tsConfig = timer.tsConfig
    val tsDownload = timer.tsDownload
    val tsReady = timer.tsReady
    val tsEngine = timer.tsEngine
    val tsLoaded = timer.tsLoaded
    val noUpdate = timer.noUpdate
    val backgroundedDuringInit = timer.backgroundedDuringInit

    // The start of the ready interval falls back from download to config to hot update. For
    // example, tsDownload 0, tsConfig 800 and tsReady 2000 give "1200". If tsReady is 0, the
    // result is "0".
    val dDownloadReady = when {
        tsReady > 0 && tsDownload > 0 -> diff(tsDownload, tsReady)
        tsReady > 0 && tsConfig > 0 -> diff(tsConfig, tsReady)
        tsReady > 0 -> diff(tsHotUpdate, tsReady)
        else -> "0"
    }

    // The debug line mirrors the event's durations, one per line, but leaves out the warm and
    // memory fields.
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
    // lessonID and campus come from BaseLoadingView rather than the timer, so they reflect
    // whatever course was last stored there.
    val traceBuilder = XmTrace.TraceBuilder()
        .setMetaId(69893)
        .setServiceId("others")
        .put("bundleName", bundleName)
        .put("lessonID", BaseLoadingView.lessonId.toString())
        .put("campus", BaseLoadingView.campus)
        .put("noUpdate", if (noUpdate) "1" else "0")
        .put("backgrounded", if (backgroundedDuringInit) "1" else "0")
        .put("warm_hit", if (warmHit) "1" else "0")
        .put("warm_state", warmState)
        .put("remote_pss_kb", remotePssKb.toString())
        .put("warm_source", warmSource)
        .put("warm_decision", warmDecision)
        .put("warm_ready_age_bucket", warmReadyAgeBucket)
        .put("business_data_cache_provided", if (businessDataProvided) "1" else "0")
        .put("d_launch_hotupdate", diff(tsLaunch, tsHotUpdate))
        .put("d_hotupdate_config", diff(tsHotUpdate, tsConfig))
        .put("d_config_download", diff(tsConfig, tsDownload))
        .put("d_download_ready", dDownloadReady)
        .put("d_ready_engine", diff(tsReady, tsEngine))
        .put("d_engine_loaded", diff(tsEngine, tsLoaded))
        .put("d_launch_ready", diff(tsLaunch, tsReady))
        .put("d_ready_loaded", diff(tsReady, tsLoaded))
        .put("d_total", diff(tsLaunch, tsLoaded))
    // bookCoop is added only when non-null, so the key is absent from the event rather than empty.
    BaseLoadingView.bookCoop?.let { traceBuilder.put("bookCoop", it) }
    traceBuilder.send()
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

    // The APM entry is a Gson JSON string holding the page name, the numeric result and the
    // throwable's message.
    val jsonObject = JsonObject()
    jsonObject.addProperty("pageName", pageName)
    jsonObject.addProperty("result", code)
    jsonObject.addProperty("throwable", throwable?.message)

    val value = jsonObject.toString()
    XmLogger.log("apm", "page_error_module", value)
}


/** 上报cocos侧数据耗时*/
fun trackCocosLoadingOK(loadTime: Long) {

    // lessonTitle, lessonPointFlag and campus are sent as empty strings, and the remaining course
    // fields come from BaseLoadingView.
    val typeId = 32675
    val name = BaseLoadingView.bundleName
    val lessonId = BaseLoadingView.lessonId
    val campId = BaseLoadingView.campRef

    val episodeStatus = BaseLoadingView.episodeStatus
    XmTrace.TraceBuilder().setMetaId(typeId).setServiceId("others").put("businessType", name)
        .put("lessonID", lessonId.toString())
        .put("lessonTitle", "")//课程标题
        .put("lessonPointFlag", "")//关卡标识
        .put("campID", campId)
        .put("campus", "")//分期营期
        .put("episodeStatus", episodeStatus)//分期状态
        .put("metaName", "enterCourseSuccess")//事件名称
        .put("loadTime", loadTime.toString())//加载耗时
        .send()
    UtilLog.d(
        TAG,
        "traceCocosLoadingOK ${name} campRef:${campId} lessonId:${lessonId}  episodeStatus:$episodeStatus time:$loadTime"
    )

    /**
     * 上传apm监控
     */
    try {
        // The APM entry is written only for load times under 60000 ms. A 75000 ms load still sends
        // the trace event above but no APM entry.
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

    // campID is taken from BaseLoadingView.campRef, the same field the success and failure events
    // use.
    val typeId = 35731
    val campID = BaseLoadingView.campRef
    val lessonId = BaseLoadingView.lessonId
    XmTrace.TraceBuilder().setMetaId(typeId).setServiceId("others")
        .put("loadingStage", loadingStage)
        .put("isPreload", isPreload)
        .put("duration", duration.toString())//加载耗时
        .put("isFirstOpen", firstOpen)
        .put("bundleName", bundleName)
        .put("campID", campID)
        .put("lessonID", lessonId.toString())
        .send()

    /**
     * 上传apm监控
     */
    try {
        // This pageStart node with zero cost shares its traceName with the pageEnd node written by
        // trackCocosLoadingOK.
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
    val typeId = 32676
    val name = BaseLoadingView.bundleName
    val lessonId = BaseLoadingView.lessonId
    val campId = BaseLoadingView.campRef
    val episodeStatus = BaseLoadingView.episodeStatus
    val tempFailReason = failReason
    // failReason carries one of the FAIL_REASON_* codes and is sent as its decimal string, for
    // example "2" for a network error.
    XmTrace.TraceBuilder().setMetaId(typeId).setServiceId("others")
        .put("failReason", failReason.toString())//code
        .put("businessType", name)
        .put("lessonTitle", "")//课程标题
        .put("lessonID", lessonId.toString())
        .put("lessonPointFlag", "")//关卡标识
        .put("campID", campId)
        .put("campus", "")//分期营期
        .put("episodeStatus", episodeStatus)//分期状态
        .put("metaName", "enterCourseFailed")//事件名称
        .put("loadTime", loadTime.toString())//加载耗时
        .put("progress", progress.toString())//加载进度
        .put("cocosLoadTime", cocosLoadTime.toString())//cocos的数据加载时间
        .send()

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
    // Click event for a button on the native loading page dialog, where buttonName carries the
    // caller's label text.
    XmTrace.TraceBuilder().click(33873)
        .put("lessonID", BaseLoadingView.lessonId.toString())
        .put("businessType", BaseLoadingView.bundleName)
        .put("buttonName", message)
        .put("currPage", "nativeLoadingPage")//当前页面路径
        .send()

}

//弹窗曝光打点
fun trackDialogShow() {
    // The dialog exposure is sent through setMetaId with the slipPage service rather than
    // pageView, and buttonName is always empty.
    XmTrace.TraceBuilder().setMetaId(33874).setServiceId("slipPage")
        .put("lessonID", BaseLoadingView.lessonId.toString())
        .put("businessType", BaseLoadingView.bundleName)
        .put("buttonName","")
        .put("currPage", "nativeLoadingPage")//当前页面路径
        .send()

}

/**
 * 加载页曝光打点
 */
fun trackLoadingShow() {
    UtilLog.d(TAG, "-------trackLoadingShow ")
    val campId = BaseLoadingView.campRef
    // Page exposure for the native loading page, built with pageView and using the same currPage
    // value as the dialog events.
    XmTrace.TraceBuilder().pageView(33871, "nativeLoadingPage")
        .put("lessonID", BaseLoadingView.lessonId.toString())
        .put("businessType", BaseLoadingView.bundleName)
        .put("campID", campId)
        .put("currPage", "nativeLoadingPage")
        .send()
}
