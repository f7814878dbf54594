/*
 * Reports analytics events for the photo-taking page and the photo-cropping page through XmTrace
 * builders. Each function returns without sending anything when its TrackCameraData is null.
 * Otherwise it copies the same seven lesson and package fields from that data, adds a fixed
 * metaName and, for three of the four functions, one caller-supplied field, then sends. View
 * functions build with pageView and a page name, while click functions build with click and an
 * element string that names the tapped control.
 */
package com.albera.xmdisney.module.track

import com.albera.xmdisney.module.model.TrackCameraData
import com.ximalaya.ting.android.xmtrace.XmTrace

/**
 * 拍照页
 */

fun trackCameraShow(data: TrackCameraData?,state:String) {
    // A null data object means no event is sent at all, and the caller gets no sign of that.
    if(data == null) return
    // The state argument is the only extra key on the photo page view, so each exposure carries
    // whatever state string the caller passes.
    XmTrace.TraceBuilder().pageView(
        43293,
        "photographPage"
    ).put("businessType", data.businessType)
        .put("subjectType", data.subjectType)
        .put("campID", data.campID)
        .put("lessonID", data.lessonID)
        .put("lessonTitle", data.lessonTitle)
        .put("packageID", data.packageID)
        .put("packageVersion", data.packageVersion)
        .put("metaName", "photographPageView").put("state",state).send()
}

/**
 * Click events pass only the id to click(), while view events pass an id and a page name to pageView().
 */
fun trackCameraClick(data: TrackCameraData?,element: String) {
    if(data == null) return
    XmTrace.TraceBuilder().click(
        43295
    ).put("businessType", data.businessType)
        .put("subjectType", data.subjectType)
        .put("campID", data.campID)
        .put("lessonID", data.lessonID)
        .put("lessonTitle", data.lessonTitle)
        .put("packageID", data.packageID)
        .put("packageVersion", data.packageVersion)
        .put("metaName", "photographPageClick").put("element",element).send()
}

//------------------------------处理照片场景触点-----------------------------------
fun trackCropViewShow(data: TrackCameraData?) {
    // Unlike the photo page view, the crop page view has no caller-supplied field beyond the
    // shared data fields and its metaName.
    if(data == null) return
    XmTrace.TraceBuilder().pageView(
        43296,
        "cutPhotoPage"
    )
        .put("businessType", data.businessType)
        .put("subjectType", data.subjectType)
        .put("campID", data.campID)
        .put("lessonID", data.lessonID)
        .put("lessonTitle", data.lessonTitle)
        .put("packageID", data.packageID)
        .put("packageVersion", data.packageVersion)
        .put("metaName", "cutPhotoPageView").send()
}

fun trackCropClick(data: TrackCameraData?,element: String) {
    if(data == null) return
    // The element key carries the caller's control name; everything else matches the crop page
    // view except the metaName.
    XmTrace.TraceBuilder().click(
        43298
    ).put("businessType", data.businessType)
        .put("subjectType", data.subjectType)
        .put("campID", data.campID)
        .put("lessonID", data.lessonID)
        .put("lessonTitle", data.lessonTitle)
        .put("packageID", data.packageID)
        .put("packageVersion", data.packageVersion)
        .put("element", element)
        .put("metaName", "cutPhotoPageClick").send()

}
