/*
 * Sends player and album-detail events through XmTrace, reusing AlbumPaymentTrack.paymentTypeName
 * so payment labels match those events. Each call builds one trace, adds album fields, the user id
 * and a fixed currPage, then sends it.
 */
package com.ximalaya.qiqi.android.track

import account2.AccountManager
import com.ximalaya.ting.android.xmtrace.XmTrace

/**
 * 播放器相关埋点
 */
object AlbumPlayTrack {

    /**
     * 声音播放页
     */
    fun trackSoundPlayback(
        paymentType: Int?,
        playControlType: String?,
        timePerCount: String?,
        albumId: String?,
        albumName: String?
    ) {
        // Only this event adds playback fields: playControlType goes under albumPlaycontrol and
        // timePerCount under setTime, both unchanged, and currPage is the sound playback page
        // rather than album details.
        XmTrace.TraceBuilder()
            .click(69493)
            .put("albumPaymentType", AlbumPaymentTrack.paymentTypeName(paymentType))
            .put("albumPlaycontrol", playControlType)
            .put("setTime", timePerCount)
            .put("albumID", albumId)
            .put("albumName", albumName)
            .put("userId", AccountManager.getInstance().currentAccount?.id.toString())
            .put("currPage", "Sound Playback Page")
            .send()
    }

    /**
     * 专辑详情页
     */
    fun trackAlbumOpen(paymentType: Int?, albumId: String?, albumName: String?) {
        XmTrace.TraceBuilder()
            .pageTrace(69492)
            .put("albumPaymentType", AlbumPaymentTrack.paymentTypeName(paymentType))
            .put("albumID", albumId)
            .put("albumName", albumName)
            .put("userId", AccountManager.getInstance().currentAccount?.id.toString())
            .put("currPage", "Album details page")
            .send()
    }

    /**
     * 专辑详情页 PageView
     */
    fun trackAlbumView(paymentType: Int?, albumId: String?, albumName: String?) {
        // Sends the same fields as trackAlbumOpen; the two differ only in trace kind and id,
        // pageView 69491 here against pageTrace 69492.
        XmTrace.TraceBuilder()
            .pageView(69491, "Album details page")
            .put("albumPaymentType", AlbumPaymentTrack.paymentTypeName(paymentType))
            .put("albumID", albumId)
            .put("albumName", albumName)
            .put("userId", AccountManager.getInstance().currentAccount?.id.toString())
            .put("currPage", "Album details page")
            .send()
    }
}
