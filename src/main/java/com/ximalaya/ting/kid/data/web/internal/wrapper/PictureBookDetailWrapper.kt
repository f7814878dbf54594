/*
 * Turns a picture-book album detail payload into the domain PictureBookDetail. The nested Data
 * holds the payload, and its convert builds optional payment info from price, copies the album's
 * labelType into each record, and replaces null strings and lists with empty defaults before
 * calling the domain constructor.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper

import com.ximalaya.ting.kid.domain.model.book.PictureBookDetail
import com.ximalaya.ting.kid.domain.model.payment.AlbumPaymentInfo

class PictureBookDetailWrapper: BaseWrapper<PictureBookDetailWrapper.Data>() {
    data class Data(
            val albumId: Long,
            val albumUid: Long,
            val coverPath: String?,
            val hasFreeTrack: Boolean,
            val isAuthorized: Boolean,
            val albumType: Int,
            val hbType: Int,
            val isFinished: Int,
            val isSubscribe: Boolean,
            val isTryout: Boolean,
            val playCount: Int,
            var richIntro: String,
            val status: Int,
            val subscriptionCount: Long,
            val shortIntro: String?,
            val tagList: List<TagWrapper>?,
            val title: String?,
            val vipType: Int,
            val labelType: Int,
            val price: PictureBookDetail.Price?,
            val recordCount: Long,
            val recordList: ArrayList<PictureBookDetail.Record>?,
            val advertisingPlace: PictureBookDetail.AdvertisingPlace?,
            var shareUrl: String,
            var shareMiniProgramPath: String
    ): Convertible<PictureBookDetail> {
        override fun convert(): PictureBookDetail {
            // An album counts as finished when isFinished is 2
            val info = price?.run {
                // Payment info is built only when price is non-null, so info is null otherwise;
                // rmbPrice and vipRmbPrice come from price, and vipFlag is always set to true.
                AlbumPaymentInfo.Builder()
                        .albumId(albumId)
                        .title(title)
                        .finished(isFinished == 2)
                        .rmbPrice(rmbPrice)
                        .vipFlag(true)
                        .vipRmbPrice(vipRmbPrice)
                        .build()
            }
            // This changes the records in place, and the same list is passed to the result, so the
            // Data's own records end up carrying the album's labelType as well.
            this.recordList?.forEach {
                it.labelType = this.labelType
            }
            // Arguments are positional and must follow the constructor's order, which differs from
            // Data's field order (isTryout comes before albumType); a null tag conversion becomes
            // an empty list.
            return PictureBookDetail(
                    albumId, albumUid, coverPath?: "", hasFreeTrack, isAuthorized, isTryout, albumType, hbType, isFinished, isSubscribe,
                    playCount, richIntro, status, subscriptionCount, shortIntro?:"", BaseWrapper.bulkConvert(tagList) ?: emptyList(),
                    title?:"", vipType, labelType, recordCount,recordList ?: ArrayList(),advertisingPlace,shareUrl,shareMiniProgramPath,info
            )
        }
    }
}
