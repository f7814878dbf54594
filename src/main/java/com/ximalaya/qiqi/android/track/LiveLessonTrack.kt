/*
 * Reports live-lesson card events on the course schedule list. The four track functions each read
 * campId, semesterId and packageId from one LiveLessonEntranceBean and send them with currPage
 * "CardList" and the caller's channelPage. The view and slip events add the teacher id, while the
 * click and status-slip events add the add-teacher flag and a status label from getLiveStatusText
 * instead. getLiveStatusText is the only shared helper and also accepts a null bean.
 */
package com.ximalaya.qiqi.android.track

import com.ximalaya.qiqi.android.model.info.LiveLessonEntranceBean
import com.ximalaya.ting.android.xmtrace.XmTrace

/**
 * 直播课程卡片埋点跟踪器
 */
object LiveLessonTrack {

    /**
     * 直播卡片曝光 - 课程表列表页面
     * [69379]
     */
    fun trackLiveCardView(lesson: LiveLessonEntranceBean, channelPage: String?) {
        // This view event goes through click(), while the slip variant below uses setMetaId().setServiceId("slipPage")
        // and adds exploreType.
        XmTrace.TraceBuilder()
            .click(69379)
            .put("campID", lesson.campId)
            .put("SemesterID", lesson.semesterId)
            .put("packageID", lesson.packageId)
            .put("TeacherOPSID", lesson.teacherId)
            .put("currPage", "CardList")
            .put("channelPage", channelPage)
            .send()
    }

    /**
     * 直播卡片滑动曝光 - 课程表列表页面
     * [69380]
     */
    fun trackLiveCardSlip(lesson: LiveLessonEntranceBean, channelPage: String?) {
        XmTrace.TraceBuilder()
            .setMetaId(69380)
            .setServiceId("slipPage")
            .put("campID", lesson.campId)
            .put("SemesterID", lesson.semesterId)
            .put("packageID", lesson.packageId)
            .put("TeacherOPSID", lesson.teacherId)
            .put("currPage", "CardList")
            .put("exploreType", "CardList")
            .put("channelPage", channelPage)
            .send()
    }

    /**
     * 直播卡片点击 - 课程表列表页面
     * [69377]
     */
    fun trackLiveCardClick(lesson: LiveLessonEntranceBean, element: String, channelPage: String?) {
        // needAddTeacher true is sent as isaddTeacher "0" and false as "1"; the status slip event
        // below uses the same mapping.
        XmTrace.TraceBuilder()
            .click(69377)
            .put("campID", lesson.campId)
            .put("SemesterID", lesson.semesterId)
            .put("packageID", lesson.packageId)
            .put("isaddTeacher", if (lesson.needAddTeacher) "0" else "1")
            .put("LivecardClick", element)
            .put("LivecardStatus", getLiveStatusText(lesson))
            .put("currPage", "CardList")
            .put("channelPage", channelPage)
            .send()
    }


    /**
     * 直播卡片状态滑动曝光 - 课程表列表页面
     * [69378]
     */
    fun trackLiveCardStatusSlip(lesson: LiveLessonEntranceBean, channelPage: String?) {
        XmTrace.TraceBuilder()
            .setMetaId(69378)
            .setServiceId("slipPage")
            .put("campID", lesson.campId)
            .put("SemesterID", lesson.semesterId)
            .put("packageID", lesson.packageId)
            .put("isaddTeacher", if (lesson.needAddTeacher) "0" else "1")
            .put("LivecardStatus", getLiveStatusText(lesson))
            .put("currPage", "CardList")
            .put("channelPage", channelPage)
            .put("exploreType", "CardList")
            .send()
    }

    /**
     * 根据直播状态获取直播卡片状态文案
     */
    fun getLiveStatusText(bean: LiveLessonEntranceBean?): String {
        // A null bean is reported with the same not-started text as a liveStatus 1 card that
        // cannot be entered yet.
        if (null == bean) {
            return "未开播"
        }
        // Only liveStatus 1 consults canEnterLive(); 2 means live, and every other value, 0 or
        // negatives included, falls to "已结束". Example: liveStatus 1 with canEnterLive() true gives
        // "提前10分钟", liveStatus 3 gives "已结束".
        return if (bean.liveStatus == 1) {
            if (bean.canEnterLive()) {
                "提前10分钟"
            } else {
                "未开播"
            }
        } else if (bean.liveStatus == 2) {
            "直播中"
        } else {
            "已结束"
        }
    }
}
