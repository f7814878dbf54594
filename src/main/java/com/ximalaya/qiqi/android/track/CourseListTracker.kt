/*
 * Records course list analytics for the order popup, two order guides, the first lesson guide and
 * the attend-lesson button. All methods live in a companion object named CourseListEvents. Kotlin
 * therefore calls them as CourseListTracker.trackX, while Java, without @JvmStatic, goes through
 * CourseListTracker.CourseListEvents. Each View method uses setMetaId with the slipPage service id
 * and each Click method uses click, and a view and its click always have adjacent ids.
 */
package com.ximalaya.qiqi.android.track

import com.ximalaya.ting.android.xmtrace.model.Trace

class CourseListTracker {
    companion object  CourseListEvents {

        /**
         * abPopupType is supplied by the caller, while abTestID is the fixed value NewUserPurchase
         * in both popup events.
         */
        fun trackOrderPopupClick(abPopupType: String) {
            Trace().click(35896)
                .put("abPopupType", abPopupType)
                .put("metaName", "orderPopupClick")
                .put("currPage", "课程列表页面")
                .put("abTestID", "NewUserPurchase")
                .createTrace()
        }

        fun trackOrderPopupView(abPopupType: String) {
            Trace().setMetaId(35895)
                .setServiceId("slipPage")
                .put("abPopupType", abPopupType)
                .put("metaName", "orderPopupView")
                .put("currPage", "课程列表页面")
                .put("abTestID", "NewUserPurchase")
                .createTrace()
        }

        /**
         * The two order guide pairs carry no caller data, only metaName and currPage.
         */
        fun trackOrderGuideTwoClick() {
            Trace().click(35894)
                .put("metaName", "orderGuideTwoClick")
                .put("currPage", "课程列表页面")
                .createTrace()
        }

        fun trackOrderGuideTwoView() {
            Trace().setMetaId(35893)
                .setServiceId("slipPage")
                .put("metaName", "orderGuideTwoView")
                .put("currPage", "课程列表页面")
                .createTrace()
        }

        fun trackOrderGuideOneClick() {
            Trace().click(35892)
                .put("metaName", "orderGuideOneClick")
                .put("currPage", "课程列表页面")
                .createTrace()
        }

        fun trackOrderGuideOneView() {
            Trace().setMetaId(35891)
                .setServiceId("slipPage")
                .put("metaName", "orderGuideOneView")
                .put("currPage", "课程列表页面")
                .createTrace()
        }

        fun trackLessonGuideOneView(campID: String) {
            Trace().setMetaId(35897)
                .setServiceId("slipPage")
                .put("metaName", "lessonGuideOneView")
                .put("campID", campID)
                .put("currPage", "课程列表页面")
                .createTrace()
        }

        fun trackLessonGuideOneClick(campID: String) {
            Trace().click(35898)
                .put("metaName", "lessonGuideOneClick")
                .put("campID", campID)
                .put("currPage", "课程列表页面")
                .createTrace()
        }

        /**
         * The campId parameter is sent under the key campID, matching the lesson guide events,
         * together with lessonID.
         */
        fun trackAttendLessonClick(campId: String, lessonID: String) {
            Trace().click(35899)
                .put("metaName", "attendLessonClick")
                .put("campID", campId)
                .put("lessonID", lessonID)
                .put("currPage", "课程列表页面")
                .createTrace()
        }
    }
}
