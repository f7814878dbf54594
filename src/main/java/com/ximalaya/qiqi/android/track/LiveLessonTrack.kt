package com.ximalaya.qiqi.android.track

import com.ximalaya.qiqi.android.model.info.LiveLessonEntranceBean
import com.ximalaya.ting.android.xmtrace.o_2.m

/**
 * 直播课程卡片埋点跟踪器
 */
object LiveLessonTrack {

    /**
     * 直播卡片曝光 - 课程表列表页面
     * [69379]
     */
    fun trackLiveCardView(lesson: LiveLessonEntranceBean, channelPage: String?) {
        // This view event goes through c(), while the slip variant below uses t().u("slipPage")
        // and adds exploreType.
        m()
            .c(69379)
            .q("campID", lesson.campId)
            .q("SemesterID", lesson.semesterId)
            .q("packageID", lesson.packageId)
            .q("TeacherOPSID", lesson.teacherId)
            .q("currPage", "CardList")
            .q("channelPage", channelPage)
            .f()
    }

    /**
     * 直播卡片滑动曝光 - 课程表列表页面
     * [69380]
     */
    fun trackLiveCardSlip(lesson: LiveLessonEntranceBean, channelPage: String?) {
        m()
            .t(69380)
            .u("slipPage")
            .q("campID", lesson.campId)
            .q("SemesterID", lesson.semesterId)
            .q("packageID", lesson.packageId)
            .q("TeacherOPSID", lesson.teacherId)
            .q("currPage", "CardList")
            .q("exploreType", "CardList")
            .q("channelPage", channelPage)
            .f()
    }

    /**
     * 直播卡片点击 - 课程表列表页面
     * [69377]
     */
    fun trackLiveCardClick(lesson: LiveLessonEntranceBean, element: String, channelPage: String?) {
        m()
            .c(69377)
            .q("campID", lesson.campId)
            .q("SemesterID", lesson.semesterId)
            .q("packageID", lesson.packageId)
            .q("isaddTeacher", if (lesson.needAddTeacher) "0" else "1")
            .q("LivecardClick", element)
            .q("LivecardStatus", getLiveStatusText(lesson))
            .q("currPage", "CardList")
            .q("channelPage", channelPage)
            .f()
    }


    /**
     * 直播卡片状态滑动曝光 - 课程表列表页面
     * [69378]
     */
    fun trackLiveCardStatusSlip(lesson: LiveLessonEntranceBean, channelPage: String?) {
        m()
            .t(69378)
            .u("slipPage")
            .q("campID", lesson.campId)
            .q("SemesterID", lesson.semesterId)
            .q("packageID", lesson.packageId)
            .q("isaddTeacher", if (lesson.needAddTeacher) "0" else "1")
            .q("LivecardStatus", getLiveStatusText(lesson))
            .q("currPage", "CardList")
            .q("channelPage", channelPage)
            .q("exploreType", "CardList")
            .f()
    }

    /**
     * 根据直播状态获取直播卡片状态文案
     */
    fun getLiveStatusText(bean: LiveLessonEntranceBean?): String {
        // A missing bean is reported as not yet started, not as an error.
        if (null == bean) {
            return "未开播"
        }
        // liveStatus 1 splits on canEnterLive(), and 2 means live. Any other value, including
        // unknown codes, is reported as ended.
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
