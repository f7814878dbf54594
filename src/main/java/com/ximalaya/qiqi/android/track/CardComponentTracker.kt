/*
 * Records show and slip analytics events for course list cards and their components. Each Show
 * method opens a Trace with click(id), while its Slip partner uses setMetaId with the next id, the
 * slipPage service id and an extra exploreType pair; both then add bean and caller fields and call
 * createTrace(). The Bck and Reading component methods share ids 69379 and 69380, and the study
 * prepare and reading card methods share 69377 and 69378. The reading versions differ by an added
 * packageID and a businessType passed in instead of read from the bean.
 */
package com.ximalaya.qiqi.android.track

import com.ximalaya.qiqi.android.model.info.BckComponentBean
import com.ximalaya.qiqi.android.model.info.KingKongCardBean
import com.ximalaya.qiqi.android.model.info.ReadingComponentBean
import com.ximalaya.ting.android.xmtrace.model.Trace

object CardComponentTracker {
    /**
     * Maps true to "0" and false to "1", the reverse of DeviceHardwareTracker's toFlagString;
     * every isaddTeacher value in this object goes through it.
     */
    fun Boolean.toNegatedFlagString(): String = if (this) "0" else "1"

    /**
     * isaddTeacher comes from the bean's needAddTeacher() call, so a bean that needs a teacher
     * sends "0" and one that doesn't sends "1".
     */
    fun trackBckComponentShow(data: BckComponentBean, channelPage: String?) {
        Trace().click(69379)
            .put("campID", data.campId)
            .put("SemesterID", data.semesterId)
            .put("channelPage", channelPage)
            .put("businessType", data.businessType)
            .put("isaddTeacher", data.needAddTeacher().toNegatedFlagString())
            .put("currPage", "CardList")
            .createTrace()
    }

    fun trackBckComponentSlip(data: BckComponentBean, channelPage: String?) {
        Trace().setMetaId(69380)
            .setServiceId("slipPage")
            .put("campID", data.campId)
            .put("SemesterID", data.semesterId)
            .put("channelPage", channelPage)
            .put("businessType", data.businessType)
            .put("isaddTeacher", data.needAddTeacher().toNegatedFlagString())
            .put("currPage", "CardList")
            .put("exploreType", "CardList")
            .createTrace()
    }

    /**
     * isaddTeacher is "0" only when studyPreparationDto exists and its addTeacher is false.
     * addTeacher true, or a missing dto, makes the comparison false and sends "1". cardstatus
     * sends one of two fixed labels chosen by hasEquity.
     */
    fun trackStudyPrepareCardShow(data: BckComponentBean, cardType: String, channelPage: String?) {
        Trace().click(69377)
            .put("campID", data.campId)
            .put("SemesterID", data.semesterId)
            .put("businessType", data.businessType)
            .put("channelPage", channelPage)
            .put("isaddTeacher", (data.studyPreparationDto?.addTeacher == false).toNegatedFlagString())
            .put("cardstatus", if (data.hasEquity) "有课" else "无课")
            .put("cardType", cardType)
            .put("currPage", "CardList")
            .createTrace()
    }

    fun trackStudyPrepareCardSlip(data: BckComponentBean, channelPage: String?) {
        Trace().setMetaId(69378)
            .setServiceId("slipPage")
            .put("campID", data.campId)
            .put("SemesterID", data.semesterId)
            .put("businessType", data.businessType)
            .put("channelPage", channelPage)
            .put("isaddTeacher", (data.studyPreparationDto?.addTeacher == false).toNegatedFlagString())
            .put("cardstatus", if (data.hasEquity) "有课" else "无课")
            .put("currPage", "CardList")
            .put("exploreType", "CardList")
            .createTrace()
    }

    /**
     * KingKongCardBean events carry only the item name and channel page with a fixed currPage
     * label. The slip variant below sets exploreType to "1" instead of "CardList".
     */
    fun trackKingKongCardShow(item: KingKongCardBean, channelPage: String?) {
        Trace().click(69386)
            .put("resourceName", item.name)
            .put("channelPage", channelPage)
            .put("currPage", "课程列表页面")
            .createTrace()
    }

    fun trackKingKongCardSlip(item: KingKongCardBean, channelPage: String?) {
        Trace().setMetaId(69387)
            .setServiceId("slipPage")
            .put("resourceName", item.name)
            .put("channelPage", channelPage)
            .put("currPage", "课程列表页面")
            .put("exploreType", "1")
            .createTrace()
    }

    /**
     * businessType here is nullable and comes from the caller, and needAddTeacher is read as a
     * property rather than called as in the Bck methods.
     */
    fun trackReadingComponentShow(data: ReadingComponentBean, channelPage: String?, businessType: String?) {
        Trace().click(69379)
            .put("campID", data.campId)
            .put("SemesterID", data.semesterId)
            .put("packageID", data.packageId)
            .put("channelPage", channelPage)
            .put("businessType", businessType)
            .put("isaddTeacher", data.needAddTeacher.toNegatedFlagString())
            .put("currPage", "CardList")
            .createTrace()
    }

    fun trackReadingComponentSlip(data: ReadingComponentBean, channelPage: String?, businessType: String?) {
        Trace().setMetaId(69380)
            .setServiceId("slipPage")
            .put("campID", data.campId)
            .put("SemesterID", data.semesterId)
            .put("packageID", data.packageId)
            .put("channelPage", channelPage)
            .put("businessType", businessType)
            .put("isaddTeacher", data.needAddTeacher.toNegatedFlagString())
            .put("currPage", "CardList")
            .put("exploreType", "CardList")
            .createTrace()
    }

    /**
     * Unlike the reading component methods, this and trackReadingCardSlip require a non-null
     * businessType, and cardstatus is chosen from hasEquity as in the study prepare card methods.
     */
    fun trackReadingCardShow(
        data: ReadingComponentBean,
        cardType: String,
        channelPage: String?,
        businessType: String
    ) {
        Trace().click(69377)
            .put("campID", data.campId)
            .put("SemesterID", data.semesterId)
            .put("packageID", data.packageId)
            .put("businessType", businessType)
            .put("channelPage", channelPage)
            .put("isaddTeacher", data.needAddTeacher.toNegatedFlagString())
            .put("cardstatus", if (data.hasEquity) "有课" else "无课")
            .put("cardType", cardType)
            .put("currPage", "CardList")
            .createTrace()
    }

    fun trackReadingCardSlip(data: ReadingComponentBean, channelPage: String?, businessType: String) {
        Trace().setMetaId(69378)
            .setServiceId("slipPage")
            .put("campID", data.campId)
            .put("SemesterID", data.semesterId)
            .put("packageID", data.packageId)
            .put("channelPage", channelPage)
            .put("businessType", businessType)
            .put("isaddTeacher", data.needAddTeacher.toNegatedFlagString())
            .put("cardstatus", if (data.hasEquity) "有课" else "无课")
            .put("currPage", "CardList")
            .put("exploreType", "CardList")
            .createTrace()
    }
}
