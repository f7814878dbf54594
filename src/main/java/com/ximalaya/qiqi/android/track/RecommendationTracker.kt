/*
 * Records analytics for the playlist detail page, the horizontal recommendation component and
 * album items on a detail page. Each method builds a fresh Trace with click, pageView, pageExit or
 * setMetaId plus the slipPage service id. It then adds caller values and a fixed currPage and
 * calls createTrace(). Album events convert the payment type with
 * AlbumPaymentTrack.paymentTypeName, and playlist and album detail events also read the current
 * account from AccountManager.
 */
package com.ximalaya.qiqi.android.track

import account2.AccountManager
import com.ximalaya.ting.android.xmtrace.model.Trace

object RecommendationTracker {
    fun trackPlayListDetailClick(listenId: String?, listenName: String?) {
        // ?.id.toString() on a missing account yields the text "null" rather than a null value,
        // because Kotlin's toString accepts a nullable receiver; every userId line here behaves
        // the same.
        Trace().pageExit(69499)
            .put("userId", AccountManager.getInstance().getCurrentAccount()?.id.toString())
            .put("listenid", listenId)
            .put("listenName", listenName)
            .put("currPage", "PlayListDetailPage")
            .createTrace()
    }

    fun trackPlayListDetailShow(listenId: String?, listenName: String?) {
        Trace().pageView(69498, "PlayListDetailPage")
            .put("userId", AccountManager.getInstance().getCurrentAccount()?.id.toString())
            .put("listenid", listenId)
            .put("listenName", listenName)
            .put("currPage", "PlayListDetailPage")
            .createTrace()
    }

    /**
     * albumId?.toString() keeps a missing id as null, unlike the userId case, and the raw nullable
     * paymentType goes straight to paymentTypeName.
     */
    fun trackAlbumRecommendClick(albumId: Long?, albumName: String?, paymentType: Int?, componentId: String?) {
        Trace().click(69502)
            .put("albumID", albumId?.toString())
            .put("albumName", albumName)
            .put("albumPaymentType", AlbumPaymentTrack.paymentTypeName(paymentType))
            .put("component_Id", componentId)
            .put("currPage", "Horizontal Recommendation Component")
            .createTrace()
    }

    fun trackAlbumRecommendSlip(albumId: Long?, albumName: String?, paymentType: Int?, componentId: String?) {
        Trace().setMetaId(69503)
            .setServiceId("slipPage")
            .put("albumID", albumId?.toString())
            .put("albumName", albumName)
            .put("albumPaymentType", AlbumPaymentTrack.paymentTypeName(paymentType))
            .put("component_Id", componentId)
            .put("currPage", "Horizontal Recommendation Component")
            .createTrace()
    }

    /**
     * URL items send only the URL and the component id, with the same currPage as the album
     * recommendation events.
     */
    fun trackUrlRecommendClick(url: String?, componentId: String?) {
        Trace().click(69504)
            .put("url", url)
            .put("component_Id", componentId)
            .put("currPage", "Horizontal Recommendation Component")
            .createTrace()
    }

    fun trackUrlRecommendSlip(url: String?, componentId: String?) {
        Trace().setMetaId(69505)
            .setServiceId("slipPage")
            .put("url", url)
            .put("component_Id", componentId)
            .put("currPage", "Horizontal Recommendation Component")
            .createTrace()
    }

    /**
     * Here albumId arrives as a String and is sent as given, and currPage is a fixed Chinese label
     * rather than the English ones above.
     */
    fun trackAlbumDetailClick(albumId: String?, albumName: String?, paymentType: Int?) {
        Trace().click(69500)
            .put("userId", AccountManager.getInstance().getCurrentAccount()?.id.toString())
            .put("albumID", albumId)
            .put("albumName", albumName)
            .put("albumPaymentType", AlbumPaymentTrack.paymentTypeName(paymentType))
            .put("currPage", "听单详情页")
            .createTrace()
    }

    fun trackAlbumDetailSlip(albumId: String?, albumName: String?, paymentType: Int?) {
        Trace().setMetaId(69501)
            .setServiceId("slipPage")
            .put("userId", AccountManager.getInstance().getCurrentAccount()?.id.toString())
            .put("albumID", albumId)
            .put("albumName", albumName)
            .put("albumPaymentType", AlbumPaymentTrack.paymentTypeName(paymentType))
            .put("currPage", "听单详情页")
            .createTrace()
    }
}
