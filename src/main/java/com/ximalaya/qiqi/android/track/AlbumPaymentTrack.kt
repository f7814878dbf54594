/*
 * Sends album-detail analytics events through XmTrace, building each trace fresh, filling it with
 * string fields and sending it at once. paymentTypeName turns the numeric payment type into the
 * label every event carries, and AlbumPlayTrack reuses it. The four senders share the same album
 * fields, user id and currPage, and differ in trace kind (pageTrace, click or pageView) and event
 * id.
 */
package com.ximalaya.qiqi.android.track

import account2.AccountManager
import com.ximalaya.ting.android.xmtrace.XmTrace

/**
 * 专辑付费相关埋点
 */
object AlbumPaymentTrack {

    /**
     * 1 畅听派VIP，2、3 付费专辑，其他 免费专辑
     */
    fun paymentTypeName(paymentType: Int?): String {
        // Null and any unlisted value, such as 0 or 4, fall to the free label, so a missing
        // payment type is reported as a free album.
        return when (paymentType) {
            1 -> "畅听派VIP"
            2, 3 -> "付费专辑"
            else -> "免费专辑"
        }
    }

    fun trackFreeAlbumOpen(paymentType: Int?, albumId: String?, albumName: String?) {
        // With no current account the safe call yields null, and Kotlin's toString on null sends
        // the text "null" as userId.
        XmTrace.TraceBuilder()
            .pageTrace(69495)
            .put("albumPaymentType", paymentTypeName(paymentType))
            .put("albumID", albumId)
            .put("albumName", albumName)
            .put("userId", AccountManager.getInstance().currentAccount?.id.toString())
            .put("currPage", "Album details page")
            .send()
    }

    fun trackPaidAlbumOpen(paymentType: Int?, albumId: String?, albumName: String?) {
        XmTrace.TraceBuilder()
            .click(69497)
            .put("albumPaymentType", paymentTypeName(paymentType))
            .put("albumID", albumId)
            .put("albumName", albumName)
            .put("userId", AccountManager.getInstance().currentAccount?.id.toString())
            .put("currPage", "Album details page")
            .send()
    }

    fun trackAlbumButtonEvent(paymentType: Int?, albumId: String?, albumName: String?) {
        XmTrace.TraceBuilder()
            .pageView(69494, "Album details page")
            .put("albumPaymentType", paymentTypeName(paymentType))
            .put("albumID", albumId)
            .put("albumName", albumName)
            .put("userId", AccountManager.getInstance().currentAccount?.id.toString())
            .put("currPage", "Album details page")
            .send()
    }

    /**
     * 专辑详情页 按钮点击
     */
    fun trackPlayButtonClick(
        playButton: String,
        paymentType: Int?,
        albumId: String?,
        albumName: String?
    ) {
        // playButton is passed through unchanged and is the only field beyond those the other
        // album senders also send.
        XmTrace.TraceBuilder()
            .click(69496)
            .put("playButton", playButton)
            .put("albumPaymentType", paymentTypeName(paymentType))
            .put("albumID", albumId)
            .put("albumName", albumName)
            .put("userId", AccountManager.getInstance().currentAccount?.id.toString())
            .put("currPage", "Album details page")
            .send()
    }
}
