/*
 * Sends expand-tab page events through XmTrace: link and album clicks and exposures, plus four
 * page-level events that carry only currPage. Each method builds one trace, sets its id and kind,
 * adds fields and sends it at once, with currPage app_expand_tab_page throughout.
 */
package com.ximalaya.qiqi.android.track

import com.ximalaya.ting.android.xmtrace.XmTrace

object ExpandTabTrack {
    // 链接 点击
    fun trackExpandTabLinkView(type: String?, linkUrl: String?) {
        XmTrace.TraceBuilder()
            .click(69595)
            .put("toUrl", "$linkUrl")
            .put("currPage", "app_expand_tab_page")
            .send()
    }

    // 链接 曝光
    fun trackExpandTabLinkSlip(type: String?, linkUrl: String?) {
        XmTrace.TraceBuilder()
            .event(69596)
            .eventType("slipPage")
            .put("toUrl", "$linkUrl")
            .put("currPage", "app_expand_tab_page")
            .send()
    }

    // 专辑 点击
    fun trackExpandAlbumView(type: String?, albumName: String?, albumId: String?) {
        XmTrace.TraceBuilder()
            .click(69597)
            .put("albumName", "$albumName")
            .put("albumID", "$albumId")
            .put("type", "$type")
            .put("currPage", "app_expand_tab_page")
            .send()
    }

    // 专辑 曝光
    fun trackExpandAlbumSlip(type: String?, albumName: String?, albumId: String?) {
        XmTrace.TraceBuilder()
            .event(69598)
            .eventType("slipPage")
            .put("albumName", "$albumName")
            .put("albumID", "$albumId")
            .put("type", "$type")
            .put("currPage", "app_expand_tab_page")
            .send()
    }

    fun trackExpandTabPageView() {
        // The four page-level events 69589 to 69592 send only currPage and differ in trace kind:
        // pageView, pageTrace, click and slipPage event.
        XmTrace.TraceBuilder()
            .pageView(69589, "app_expand_tab_page")
            .put("currPage", "app_expand_tab_page")
            .send()
    }

    fun trackExpandTabPageOpen() {
        XmTrace.TraceBuilder()
            .pageTrace(69590)
            .put("currPage", "app_expand_tab_page")
            .send()
    }

    fun trackExpandTabPageEvent() {
        XmTrace.TraceBuilder()
            .click(69591)
            .put("currPage", "app_expand_tab_page")
            .send()
    }

    fun trackExpandTabPageSlip() {
        XmTrace.TraceBuilder()
            .event(69592)
            .eventType("slipPage")
            .put("currPage", "app_expand_tab_page")
            .send()
    }

    fun trackExpandTabReserved() {

    }
}
