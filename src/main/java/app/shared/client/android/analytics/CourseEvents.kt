/*
 * Sends the recommended-course trace events. Show and buy go through one helper that adds camp,
 * business type and price type fields. Close sends only its meta name, all under the "others"
 * service type.
 */
package app.shared.client.android.analytics

import com.ximalaya.ting.android.xmtrace.trace.TraceBuilder

/**
 * Events of the recommended course on the first-meeting page: shown, bought, closed.
 */
object CourseEvents {

    fun trackRecommendShow(campID: String?, businessType: String?, priceType: String?) =
        course("recommendCourseShow", campID, businessType, priceType)

    fun trackBuyClick(campID: String?, businessType: String?, priceType: String?) =
        course("recommendCourseBuy", campID, businessType, priceType)

    fun trackCloseClick() {
        TraceBuilder().serviceType("others").put("metaName", "recommendCourseClose").send()
    }

    /**
     * All three fields are put even when null, so every show and buy event carries the same keys.
     */
    private fun course(metaName: String, campID: String?, businessType: String?, priceType: String?) {
        TraceBuilder()
            .serviceType("others")
            .put("metaName", metaName)
            .put("campID", campID)
            .put("businessType", businessType)
            .put("priceType", priceType)
            .send()
    }
}
