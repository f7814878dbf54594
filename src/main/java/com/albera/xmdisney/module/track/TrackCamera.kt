package com.albera.xmdisney.module.track

import com.albera.xmdisney.module.model.TrackCameraData
import com.ximalaya.ting.android.xmtrace.o_2

/**
 * 拍照页
 */

fun trackCameraShow(data: TrackCameraData?,state:String) {
    // A null data skips the event entirely instead of reporting it with empty fields.
    if(data == null) return
    o_2.m().n(
        43293,
        "photographPage"
    ).q("businessType", data.businessType)
        .q("subjectType", data.subjectType)
        .q("campID", data.campID)
        .q("lessonID", data.lessonID)
        .q("lessonTitle", data.lessonTitle)
        .q("packageID", data.packageID)
        .q("packageVersion", data.packageVersion)
        .q("metaName", "photographPageView").q("state",state).f()
}

/**
 * Click events pass only the id to c(), while view events pass an id and a page name to n().
 */
fun trackCameraClick(data: TrackCameraData?,element: String) {
    if(data == null) return
    o_2.m().c(
        43295
    ).q("businessType", data.businessType)
        .q("subjectType", data.subjectType)
        .q("campID", data.campID)
        .q("lessonID", data.lessonID)
        .q("lessonTitle", data.lessonTitle)
        .q("packageID", data.packageID)
        .q("packageVersion", data.packageVersion)
        .q("metaName", "photographPageClick").q("element",element).f()
}

//------------------------------处理照片场景触点-----------------------------------
fun trackCropViewShow(data: TrackCameraData?) {
    // Same null guard as the other camera events: nothing is reported without data.
    if(data == null) return
    o_2.m().n(
        43296,
        "cutPhotoPage"
    )
        .q("businessType", data.businessType)
        .q("subjectType", data.subjectType)
        .q("campID", data.campID)
        .q("lessonID", data.lessonID)
        .q("lessonTitle", data.lessonTitle)
        .q("packageID", data.packageID)
        .q("packageVersion", data.packageVersion)
        .q("metaName", "cutPhotoPageView").f()
}

/**
 * The element key comes before metaName here; apart from that, the keys match trackCameraClick.
 */
fun trackCropClick(data: TrackCameraData?,element: String) {
    if(data == null) return
    o_2.m().c(
        43298
    ).q("businessType", data.businessType)
        .q("subjectType", data.subjectType)
        .q("campID", data.campID)
        .q("lessonID", data.lessonID)
        .q("lessonTitle", data.lessonTitle)
        .q("packageID", data.packageID)
        .q("packageVersion", data.packageVersion)
        .q("element", element)
        .q("metaName", "cutPhotoPageClick").f()

}
