/*
 * Sends redemption-code analytics: a guide page view and slip, plus a page view, tab view, tab
 * click and button click on the redemption page. The guide functions send directly, while the four
 * redemption-page functions wrap building and sending in try/catch, log the name under TAG when
 * sending succeeds and log any Exception instead of passing it to the caller. Each call stands
 * alone; nothing is stored between calls.
 */
package com.ximalaya.qiqi.android.track

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.android.xmtrace.XmTrace

/**
 * 埋点工具类，提供兑换码相关页面、按钮的埋点统计功能
 * 支持页面浏览、Tab曝光、按钮点击、引导页曝光
 */
object RedemptionTrack {

    private const val TAG = "TrackRedemptionEvent"

    /**
     * 兑换码引导页曝光
     * @param url 跳转链接
     */
    fun trackBookCodeGuideView(url:String?){
        // url.toString() turns a null url into the text "null" rather than leaving the field out.
        XmTrace.TraceBuilder()
            .click(69564)

            //跳转链接
            .put("toUrl", url.toString())

            //当前页面名称
            .put("currPage", "bookCodeGuidePage")

            .send()
    }


    /**
     * 兑换码引导页滑动事件
     */
    fun trackBookCodeGuideSlip(buttonName:String){
        XmTrace.TraceBuilder()
            .setMetaId(69565)
            .setServiceId("slipPage")
            //当前页面名称
            .put("currPage", "bookCodeGuidePage")
            .send()
    }

    /**
     * 兑换码页面浏览埋点
     * @param pageName 页面名称
     */
    fun trackRedemptionPageView(pageName: String) {
        // An Exception raised while building or sending is caught below and logged, so it does not
        // propagate to the screen that called this.
        try {
            XmTrace.TraceBuilder()
                .pageView(30001, "redemption_page")
                .put("page_name", pageName)
                //当前页面名称
                .put("currPage", "redemption")
                .send()
            // This line logs only after send() returns, so it marks a report that was handed off
            // without throwing.
            UtilLog.d(TAG, "trackPageView: $pageName")
        } catch (e: Exception) {
            UtilLog.e(TAG, e)
        }
    }

    /**
     * 兑换码Tab曝光埋点
     * @param tabName Tab名称
     */
    fun trackRedemptionTabView(tabName: String) {
        try {
            XmTrace.TraceBuilder()
                .setMetaId(30003)
                .setServiceId("tabView")
                .put("tab_name", tabName)
                //当前页面名称
                .put("currPage", "redemption")
                .send()
            // The log labels, such as "trackTabShow" here, differ from the function names, so logs
            // must be searched by those labels.
            UtilLog.d(TAG, "trackTabShow: $tabName")
        } catch (e: Exception) {
            UtilLog.e(TAG, e)
        }
    }

    /**
     * 兑换码按钮点击埋点
     * @param buttonName 按钮名称
     */
    fun trackRedemptionButtonClick(buttonName: String) {
        try {
            XmTrace.TraceBuilder()
                .click(30004)
                .put("button_name", buttonName)
                //当前页面名称
                .put("currPage", "redemption")
                .send()
            UtilLog.d(TAG, "trackButtonClick: $buttonName")
        } catch (e: Exception) {
            UtilLog.e(TAG, e)
        }
    }

    /**
     * 兑换码Tab点击埋点
     * @param tabName Tab名称
     */
    fun trackRedemptionTabClick(tabName: String) {
        try {
            XmTrace.TraceBuilder()
                .click(30002)
                .put("tab_name", tabName)
                //当前页面名称
                .put("currPage", "redemption")
                .send()
            UtilLog.d(TAG, "trackTabClick: $tabName")
        } catch (e: Exception) {
            UtilLog.e(TAG, e)
        }
    }
}
