/*
 * Reports show and click events for the mini player on the listening page. Both functions first
 * log the album id and name, then send the same album fields, the payment type turned into a name
 * by AlbumPaymentTrack.paymentTypeName and the account id from AccountHelper as text. They differ
 * only in the event id and in click() versus setMetaId with "slipPage".
 */
package com.ximalaya.qiqi.android.track

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.tool.AccountHelper
import com.ximalaya.ting.android.xmtrace.XmTrace

/**
 * 迷你播放器数据上报工具
 *
 */
object MiniPlayerTrack {

    /**
     * 迷你播放器曝光
     */
    fun trackMiniPlayerShow(paymentType: Int?, albumId: String?, albumName: String?) {
        UtilLog.d(
            "TrackMiniPlayer",
            "trackMiniPlayerShow: albumID = $albumId, albumName = $albumName"
        )
        XmTrace.TraceBuilder()
            .setMetaId(68064)
            .setServiceId("slipPage")

            //当前专辑id
            .put("albumID", albumId)

            //当前专辑名
            .put("albumName", albumName)

            //	当前专辑付费类型
            .put("albumPaymentType", AlbumPaymentTrack.paymentTypeName(paymentType))

            //用户id
            .put("userId", AccountHelper.getAccountId().toString())

            //当前页面名称
            .put("currPage", "畅听页")
            .send()
    }

    /**
     * 迷你播放器点击
     */
    fun trackMiniPlayerClick(paymentType: Int?, albumId: String?, albumName: String?) {
        UtilLog.d(
            "TrackMiniPlayer",
            "trackMiniPlayerClick: albumID = $albumId, albumName = $albumName"
        )
        // The fields here must stay in step with trackMiniPlayerShow, since both events describe
        // the same album.
        XmTrace.TraceBuilder()
            .click(68063)

            //专辑id
            .put("albumID", albumId)

            //	专辑名
            .put("albumName", albumName)

            //	当前专辑付费类型
            .put("albumPaymentType", AlbumPaymentTrack.paymentTypeName(paymentType))

            //	用户id
            .put("userId", AccountHelper.getAccountId().toString())

            //当前页面名称
            .put("currPage", "畅听页")
            .send()
    }
}
