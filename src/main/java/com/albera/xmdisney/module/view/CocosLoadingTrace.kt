/*
 * Reports course-loading analytics. Each function builds one tracker event, fills its fields and
 * sends it at once. Most of them read the current lesson context (bundle name, lesson id, camp
 * ref, episode status) from shared fields on BaseLoadingView when called, so those fields must be
 * set first. The four functions that share event id 32635 differ in their c_type value and in
 * which fields they add. None of these functions catches tracker exceptions, so a failure reaches
 * the caller.
 */
package com.albera.xmdisney.module.view

import app.core.lib.analytics.api.Tracker
import com.talreto.common.android.lib.util.UtilLog

const val TAG = "traceLoading"

const val FAIL_REASON_NO_FILE = 1
const val FAIL_REASON_NET_ERROR = 2
const val FAIL_REASON_USER_EXIT = 4

const val RETRY = "再试一次"
const val EXIT = "稍后再来"

const val LOADING_STAGE_STEP1 = "0-70"
const val LOADING_STAGE_STEP2 = "70-100"

//加载打开课程耗时
fun trackCocosLoadingOK( time : Long) {
    // Each context field is read once, so the sent event and the log line below report the same
    // values.
    val bundle  = BaseLoadingView.bundleName
    val id  = BaseLoadingView.lessonId
    val campRef = BaseLoadingView.campRef
    val status = BaseLoadingView.episodeStatus
    Tracker.Event().also {
        it.setEventId(32675)
        it.setCategory("others")
        it.put("businessType", bundle)
        it.put("lessonID", id.toString())
        it.put("lessonTitle", "")
        it.put("lessonPointFlag", "")
        it.put("campID", campRef)
        it.put("campus", "")
        it.put("episodeStatus", status)
        it.put("metaName", "enterCourseSuccess")
        it.put("loadTime", time.toString())
        it.send()
    }
    UtilLog.d(TAG, "traceCocosLoadingOK $bundle campRef:$campRef lessonId:$id  episodeStatus:$status time:$time" )
}

//加载打开课程失败
fun trackCocosLoadingFail(time : Long, reason:Int) {
    val bundle  = BaseLoadingView.bundleName
    val id  = BaseLoadingView.lessonId
    val campRef = BaseLoadingView.campRef
    val status = BaseLoadingView.episodeStatus
    Tracker.Event().also {
        it.setEventId(32676)
        it.setCategory("others")
        // The reason is sent as its decimal string, so 2 goes out as "2".
        it.put("failReason", reason.toString())
        it.put("businessType", bundle)
        it.put("lessonTitle", "")
        it.put("lessonID", id.toString())
        it.put("lessonPointFlag", "")
        it.put("campID", campRef)
        it.put("campus", "")
        it.put("episodeStatus", status)
        it.put("metaName", "enterCourseFailed")
        it.put("loadTime", time.toString())
        it.send()
    }
    UtilLog.d(TAG, "traceCocosLoadingFail $bundle campRef:$campRef lessonId:$id  episodeStatus:$status failReason$reason time:$time")
}


//课程加载时间
fun trackLoadingOKDuration(loadingStage: String, isPreload: String, firstOpen:String, time: Long, bundleName: String) {
    // Here the bundle name comes from the parameter and not from BaseLoadingView. Only the lesson
    // id and camp ref are read from the shared fields, and isPreload and firstOpen are sent as
    // given.
    val lessonId = BaseLoadingView.lessonId
    val campID = BaseLoadingView.campRef
    Tracker.Event().also {
        it.setEventId(35731)
        it.setCategory("others")
        it.put("loadingStage", loadingStage) //"0-70" "70-100"
        it.put("isPreload", isPreload)
        // The time is sent as a decimal string, so 1500L goes out as "1500".
        it.put("duration", time.toString())
        it.put("isFirstOpen",firstOpen)
        it.put("bundleName", bundleName)
        it.put("campID",  campID)
        it.put("lessonID", lessonId.toString())
        it.send()
    }

    UtilLog.d(TAG, "name:$bundleName Stage:$loadingStage preload:$isPreload firstOpen:$firstOpen time:$time")
}

//加载弹窗弹出
fun trackLoadingShow() {
    val campRef = BaseLoadingView.campRef
    Tracker.Event().also {
        // The event id and page name are set through pageView, not through setEventId and
        // setCategory as in the id-based events.
        it.pageView(33871, "nativeLoadingPage")
        it.put("lessonID", BaseLoadingView.lessonId.toString())
        it.put("businessType", BaseLoadingView.bundleName)
        it.put("campID", campRef)
        it.put("currPage", "nativeLoadingPage")
        it.send()
    }
}


//弹窗点击
fun trackDialogClick(message: String) {
    Tracker.Event().also {
        // The event is reported through click, and message is sent unchanged as buttonName.
        it.click(33873)
        it.put("lessonID", BaseLoadingView.lessonId.toString())
        it.put("businessType", BaseLoadingView.bundleName)
        it.put("buttonName", message)
        it.put("currPage", "nativeLoadingPage")
        it.send()
    }
}



fun trackCocosDownload(status: String, resName: String?){
    // A null or blank resource name sends nothing.
    if (resName.isNullOrBlank()) return
    Tracker.Event().also {
        it.setEventId(32635)
        it.setCategory("others")
        it.put("c_status", status)
        it.put("c_message", resName)
        // c_type 0 marks download events under the shared id 32635. Lesson, generic and
        // resource-check events use 1, 2 and 3.
        it.put("c_type", "0")
        it.send()
    }
}

fun trackCocosLesson(status: String, message: String?){
    if (message.isNullOrBlank()) return
    Tracker.Event().also {
        it.setEventId(32635)
        it.setCategory("others")
        it.put("c_status", status)
        it.put("c_message", message)
        it.put("c_type", "1")
        it.send()
    }
}

/**
 * Unlike its three siblings, this sends even when message is null or blank, passes message as
 * given, and adds c_step.
 */
fun trackCocosEvent(step: String, status: String, message: String?){
    Tracker.Event().also {
        it.setEventId(32635)
        it.setCategory("others")
        it.put("c_status", status)
        it.put("c_message", message)
        it.put("c_step", step)
        it.put("c_type", "2")
        it.send()
    }
}

fun trackCheckCocosResource(step: String, status: String, message: String?){
    // A null or blank message sends nothing.
    if (message.isNullOrBlank()) return
    Tracker.Event().also {
        it.setEventId(32635)
        it.setCategory("others")
        it.put("c_status", status)
        it.put("c_message", message)
        it.put("c_step", step)
        it.put("c_type", "3")
        it.send()
    }
}

//弹窗展示
fun trackDialogShow() {
    Tracker.Event().also {
        it.setEventId(33874)
        // The category is slipPage here, where the other id-based events use others.
        it.setCategory("slipPage")
        it.put("lessonID", BaseLoadingView.lessonId.toString())
        it.put("businessType",  BaseLoadingView.bundleName)
        it.put("buttonName", "")
        it.put("currPage", "nativeLoadingPage")
        it.send()
    }
}
