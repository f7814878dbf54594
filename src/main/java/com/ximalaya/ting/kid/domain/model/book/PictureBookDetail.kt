/*
 * Models a picture-book album's detail, with its audio records, optional ad slot and payment info,
 * and lets it pass between Android components as a Parcelable or be Java-serialized. Each type
 * flattens itself field by field in writeToParcel, and each CREATOR reads the same fields back in
 * exactly that order. Adding, removing or reordering a field on one side only would misread
 * everything after it. Booleans travel as ints 1 or 0, lists as a size followed by their items,
 * and the nullable ad slot sits behind a 0/1 presence flag. The subscription flag is the only
 * top-level value that changes after construction, through setSubscribed.
 */
package com.ximalaya.ting.kid.domain.model.book

import android.os.Parcel
import android.os.Parcelable
import com.ximalaya.ting.kid.data.model.common.Tag
import com.ximalaya.ting.kid.domain.model.payment.AlbumPaymentInfo
import com.ximalaya.ting.kid.domain.model.content.Content
import java.io.Serializable

/**
 * 绘本详情
 */

data class PictureBookDetail(
    val albumId: Long, // 绘本id
    val albumUid: Long, // 绘本uid
    val coverPath: String, // 绘本封面大图
    val hasFreeTrack: Boolean, // 是否包含免费音频
    val isAuthorized: Boolean, // 是否已授权
    val isTryout: Boolean, // 是否可试听
    val albumType: Int, // 绘本类型
    val hbType: Int,    // 绘本所属书系类型，0-单本
    val isFinished: Int,   // 绘本是否已完结
    private var _isSubscribed: Boolean, // 是否订阅
    val playCount: Int, // 播放次数
    val richIntro: String, // 绘本描述-富文本
    val status: Int, // 绘本状态，0已下线
    val subscriptionCount: Long, // 订阅次数
    val shortIntro: String, // 绘本描述-短文本
    val tags: List<Tag>, // 绘本标签,数组
    val title: String, // 绘本标题
    val vipType: Int, // 标签类型，0-免费，1-会员
    val labelType: Int, // 运营标签类型
    val recordCount: Long, // 音频总数量
    val recordList: ArrayList<Record>, // 音频列表
    val advertisingPlace: AdvertisingPlace?, // 绘本广告位
    val shareUrl: String, // 单品分享URL
    val shareMiniProgramPath: String, // 分享小程序的路径
    val albumPaymentInfo: AlbumPaymentInfo?, // 付费相关的产品信息
) : Parcelable, Serializable, Content {

    data class Price(
        val rmbPrice: Long,
        val vipRmbPrice: Long
    ) : Parcelable, Serializable {

        /**
         * Writes both prices as longs; createFromParcel reads them back by position, rmbPrice
         * first.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(rmbPrice)
            parcel.writeLong(vipRmbPrice)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Price> {
            override fun createFromParcel(parcel: Parcel): Price {
                return Price(
                    parcel.readLong(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<Price?> {
                return arrayOfNulls(size)
            }
        }
    }


    data class Record(
        val albumId: Long,  // 绘本id
        val recordId: Long,    // 音频id
        val recordTitle: String?,   // 音频标题
        val coverPath: String?,   // 封面图地址
        val vipType: Int,   // 标签类型，0-免费，1-会员
        var labelType: Int, // 运营标签类型
        val freeType: Int,   // 免费标签
        val freePages: Int,  // 免费页码
        val isTryOut: Boolean,  // 是否可试听
        val isAuthorized: Boolean  // 是否已授权
    ) : Parcelable, Serializable {

        /**
         * This field order is the wire format that createFromParcel below reads; the two strings
         * may be null and the two booleans are stored as 1 or 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(albumId)
            parcel.writeLong(recordId)
            parcel.writeString(recordTitle)
            parcel.writeString(coverPath)
            parcel.writeInt(vipType)
            parcel.writeInt(labelType)
            parcel.writeInt(freeType)
            parcel.writeInt(freePages)
            parcel.writeInt(if (isTryOut) 1 else 0)
            parcel.writeInt(if (isAuthorized) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Record> {
            override fun createFromParcel(parcel: Parcel): Record {
                // Arguments are positional and mirror writeToParcel; any nonzero int reads back as
                // true.
                return Record(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<Record?> {
                return arrayOfNulls(size)
            }
        }
    }


    data class AdvertisingPlace(
        val icon: String?,  // 绘本广告位图标
        val description: String?,  // 绘本广告位描述
        val link: String?  // 绘本广告位跳转地址
    ) : Parcelable, Serializable {

        /**
         * Each of the three strings may be null and is written as such; the reader takes them back
         * in the same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(icon)
            parcel.writeString(description)
            parcel.writeString(link)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AdvertisingPlace> {
            override fun createFromParcel(parcel: Parcel): AdvertisingPlace {
                return AdvertisingPlace(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AdvertisingPlace?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Linear search over recordList; returns null when no record has that id, and the first match
     * if ids repeat.
     */
    fun getRecord(recordId : Long) = recordList.firstOrNull {
        it.recordId == recordId
    }

    /**
     * Reads the private backing field, so the subscription state can change while every other
     * top-level property stays read-only.
     */
    fun isSubscribed() = _isSubscribed

    fun setSubscribed(subscribed: Boolean) {
        _isSubscribed = subscribed
    }

    fun getId() = albumId

    /**
     * vipType 1 means member-only and 0 means free; any other value, say 2, makes both
     * isVipContent and isFreeContent false.
     */
    val isVipContent: Boolean
        get() = vipType == 1

    val isFreeContent: Boolean
        get() = vipType == 0

    fun isSingleBook(): Boolean {
        // hbType为0表示为单本
        return hbType == 0
    }

    fun isSoldOut(): Boolean {
        // status为0，绘本已下架
        // otherwise,在售
        return status == 0
    }

    /**
     * Writes in the same order the CREATOR reads; flags is passed on only to albumPaymentInfo.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(albumId)
        parcel.writeLong(albumUid)
        parcel.writeString(coverPath)
        parcel.writeInt(if (hasFreeTrack)1 else 0 )
        parcel.writeInt(if (isAuthorized) 1 else 0 )
        parcel.writeInt(if (isTryout) 1 else 0 )
        parcel.writeInt(albumType)
        parcel.writeInt(hbType)
        parcel.writeInt(isFinished)
        parcel.writeInt(if (_isSubscribed) 1 else 0)
        parcel.writeInt(playCount)
        parcel.writeString(richIntro)
        parcel.writeInt(status)
        parcel.writeLong(subscriptionCount)
        parcel.writeString(shortIntro)
        // Tags are written as a count followed by one serialized object each, so each Tag must be
        // Serializable; the reader uses the count to know how many to take.
        parcel.writeInt(tags.size)
        tags.forEach {
            parcel.writeSerializable(it)
        }
        parcel.writeString(title)
        parcel.writeInt(vipType)
        parcel.writeInt(labelType)
        parcel.writeLong(recordCount)
        // Records are written inline with Record.writeToParcel rather than writeParcelable, so no
        // class name is written and the reader must call Record.createFromParcel directly.
        parcel.writeInt(recordList.size)
        recordList.forEach {
            it.writeToParcel(parcel,0)
        }
        // A 0/1 presence flag comes before the nullable ad slot; after a 0, nothing else is
        // written for it.
        if (advertisingPlace == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            advertisingPlace.writeToParcel(parcel, 0)
        }
        parcel.writeString(shareUrl)
        parcel.writeString(shareMiniProgramPath)
        // writeParcelable also accepts null here, and the reader's readParcelable turns that back
        // into null.
        parcel.writeParcelable(albumPaymentInfo,flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PictureBookDetail> {
        override fun createFromParcel(parcel: Parcel): PictureBookDetail {
            // Reads arguments in constructor order, which is also the write order above.
            return PictureBookDetail(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()!!,
                mutableListOf<Tag>().apply {
                    // Reads the tag count first; for 3, it takes exactly three serialized objects,
                    // each cast to Tag, and the cast throws ClassCastException on any other type.
                    val tagSize = parcel.readInt()
                    repeat(tagSize) {
                        add(parcel.readSerializable() as Tag)
                    }
                },
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                arrayListOf<Record>().apply {
                    // Uses the same count-then-items scheme as tags, but rebuilds each record in
                    // place from the shared parcel position.
                    val recordSize = parcel.readInt()
                    repeat(recordSize) {
                        add(Record.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    AdvertisingPlace.createFromParcel(parcel)
                },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(PictureBookDetail::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<PictureBookDetail?> {
            return arrayOfNulls(size)
        }
    }
}
